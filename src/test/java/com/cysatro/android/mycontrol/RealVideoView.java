package com.cysatro.android.mycontrol;

import android.net.Uri;
import android.widget.VideoView;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowVideoView only records its calls and never prepares a clip; this empty shadow (robolectric.properties)
 * takes its place, so Android's own VideoView runs: on its surface it gives the clip to a MediaPlayer, prepares it and
 * tells its listeners. Robolectric's MediaPlayer plays a source only when told its length: {@link #clip} is the device's
 * media framework, which reads the clip (from its server, a file or the app's resources) and its MP4 header's length.
 */
@Implements(VideoView.class)
public class RealVideoView extends ShadowSurfaceView {
    /** The clip's length from its movie header (mvhd), or null (the player reports an error) for what is no MP4 movie. */
    public static ShadowMediaPlayer.MediaInfo clip(DataSource source) {
        String at = ReflectionHelpers.getField(source, "dataSource");
        try (InputStream in = at.startsWith("http") ? new URL(at).openStream() : at.startsWith("/") ? new java.io.FileInputStream(at)
                : RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(at))) {
            byte[] b = in.readAllBytes();
            for (int i = 4; i + 32 < b.length; i++)
                if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                    ByteBuffer h = ByteBuffer.wrap(b, i + 4, b.length - i - 4);
                    boolean v1 = h.get() == 1;
                    h.position(h.position() + 3 + (v1 ? 16 : 8));
                    long scale = h.getInt() & 0xffffffffL, length = v1 ? h.getLong() : h.getInt() & 0xffffffffL;
                    return new ShadowMediaPlayer.MediaInfo((int) (length * 1000 / scale), 0);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
