/*
 * A serializable record of one recording: its file path, title, timestamp and stream info.
 */
package unnamed;

import com.priveria.shc.mediastream.StreamInfo;

import java.io.Serializable;

public final class MediaItem implements Serializable {
	
	public String path;
	public String title;
	public long timestamp;
	
	public StreamInfo streamInfo;
}
