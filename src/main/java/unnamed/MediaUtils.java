/*
 * Byte-copy helpers working in 1024-byte chunks. They copy one file to another, or stage one of
 * the app's bundled raw videos as a cache file whose path is returned as a Uri.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.cysatro.android.mycontrol.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class MediaUtils {
    /**
     * Reads until read returns 0 or -1, then closes both streams; FileOutputStream creates or
     * overwrites the destination.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(destFile);
        byte[] buf = new byte[1024];
        while (true) {
            int len = in.read(buf);
            if (len > 0) {
                out.write(buf, 0, len);
            } else {
                in.close();
                out.close();
                return;
            }
        }
    }

    // Copies a randomly chosen bundled video into a temp file in the cache dir
    public static Uri randomVideoUri(Context context) {
        // There are seven raw resources, and nextInt(size) picks each with equal chance, so adding
        // an entry widens the choice with no other change.
        List<Integer> videos = new ArrayList<>();
        videos.add(R.raw.img_activation);
        videos.add(R.raw.img_arming);
        videos.add(R.raw.img_fireguard);
        videos.add(R.raw.img_maintenance);
        videos.add(R.raw.img_new_device);
        videos.add(R.raw.img_unauthorized_access);
        videos.add(R.raw.img_peripheral_tampering);
        Random random = new Random();
        try {
            InputStream in = context.getResources().openRawResource(videos.get(random.nextInt(videos.size())));
            // Each call creates a new uniquely named "tempvideo…mp4" file in the cache directory.
            File videoCacheTemp = File.createTempFile("tempvideo", ".mp4", context.getCacheDir());
            OutputStream out = new FileOutputStream(videoCacheTemp);
            byte[] buf = new byte[1024];
            try {
                while (true) {
                    int len = in.read(buf);
                    if (len <= 0) {
                        break;
                    }
                    out.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                    out.close();
                    // The Uri is parsed from a bare filesystem path, so it has no scheme.
                    return Uri.parse(videoCacheTemp.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            // Failing to open the resource or create the temp file gives null, as does a close
            // that throws.
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
