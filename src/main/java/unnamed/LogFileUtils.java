/*
 * Truncates the app's "remoteLogs" file in internal storage and replaces its content with a
 * timestamp line followed by a dashed separator.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogFileUtils {
    private static int pid = android.os.Process.myPid();
    static private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    static public void resetLogFile(Context context) {
        new BufferedLogger("[IND]fileUtils", context);
        File file = new File(context.getFilesDir(),"remoteLogs" );
        // Only an existing file is rewritten, and a missing one stays absent. FileWriter with
        // append=false discards the earlier content, and any write error is swallowed.
        if(file.exists()) {
            String newLine = dateFormat.format(new Date()) + "\n----------------------------------\n";
            try {
                FileWriter writer = new FileWriter(file, false);
                writer.append(newLine);
                writer.flush();
                writer.close();

            } catch (Exception e) {
                // a failed reset is ignored
            }
        }
    }

}
