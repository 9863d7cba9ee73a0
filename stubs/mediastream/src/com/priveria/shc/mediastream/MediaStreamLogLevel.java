/* Stand-in for the native media-stream library's log levels (see MediaStreamCallback). */
package com.priveria.shc.mediastream;

public enum MediaStreamLogLevel { MediaStreamLogLevelVerbose }
