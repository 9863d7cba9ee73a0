/*
 * Builds a log file path under a LumberJack folder of a base directory and creates that folder
 * first; fileExists treats null as missing.
 */
package unnamed;

import java.io.File;

public final class LogFiles
{
  static String buildLogPath(File baseDir, String fileName)
  {
    String path = baseDir.getAbsolutePath() + File.separator + "LumberJack" + File.separator + fileName;
    File logFile = new File(path);
    logFile.getParentFile().mkdirs();
    return fileExists(logFile.getParentFile()) ? logFile.getAbsolutePath() : path;
  }

  static boolean fileExists(File file)
  {
    return (file != null) && (file.exists());
  }
}
