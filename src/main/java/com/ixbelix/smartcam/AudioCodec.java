/*
 * Holds an audio codec's bitrate and channel count on top of the id, name, format and options kept
 * by Codec.
 */
package com.ixbelix.smartcam;

public class AudioCodec extends Codec
{
  public int mBitrate = 0;
  public int mChannels = 0;
  
  public AudioCodec()
  {
    this.mBitrate = 0;
    this.mChannels = 0;
  }
  
  public AudioCodec(int id, String name, int format, int bitrate, int channels, int options)
  {
    super(id, name, format, options);
    this.mBitrate = bitrate;
    this.mChannels = channels;
  }
}
