/*
 * Captures this process's logcat output into timestamped text files under an external-storage log
 * folder, using a background loop that repeats every few minutes. Each pass of the loop prunes old
 * dated folders, then calls dumpLogcat. dumpLogcat gets a file from createLogFile, which frees
 * space when the disk runs low, and then clears the logcat buffer so the next pass only sees new
 * lines. cleanOldLogs and dumpLogcat are static synchronized, so they share the class lock and
 * never run at the same time. The enabled flag decides whether startLogThread does anything.
 */
package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;

public class LogManager {

    private static String TAG = LogManager.class.getSimpleName();

    private static boolean enabled = false;

    private static String logDir = NetworkUtils.getExternalStorageDirPath() + File.separator + "CamApp_log";

    private static String exLogDir = NetworkUtils.getExternalStorageDirPath() + File.separator + "CamApp_exlog";

    /**
     * Worked values: 1000*60*10 is 600000 ms, so 10 minutes normally, and 1000*60*3 is 180000 ms,
     * so 3 minutes while the live screen is the current context.
     */
    private static int sleepIntervalMs = 1000 * 60 /* min */ * 10; // log capture interval
    private static int liveSleepIntervalMs = 1000 * 60 /* min */ * 3; // live logcat capture interval

    /**
     * 1024*1024*20 = 20971520 bytes; createLogFile compares usable space against this with <=, so
     * exactly 20 MB free still counts as too little.
     */
    private static long minStorageSpace = 1024 * 1024 * 20; // 최소 디스크 가용 공간(20MB)

    /**
     * 1000*60*60*48 = 172800000 ms, which still fits in an int before it is widened to long.
     */
    private static long maxLogAgeMs = 1000 * 60 * 60 * 48; // 2일이 지난 로그는 삭제

    private static Thread logThread = null;

    /**
     * On log start.
     */
    public static void onLogStart() {

    }

    /**
     * On log resume.
     */
    public static void onLogResume() {

    }

    /**
     * On log pause.
     */
    public static void onLogPause() {

    }

    /**
     * On log stop.
     */
    public static void onLogStop() {

    }


    /**
     * Stops the capture thread before deleting, so the loop is told to stop before both folders
     * are removed. Both the normal log folder and the exception log folder are removed whole,
     * whatever the age of their contents.
     */
    public static void disableAndClearLogs() {
        enabled = false;

        stopLogThread();

        // 로그 폴더 삭제
        clearLogs(false);
        clearLogs(true);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the top-level entries of the log folder are checked, which are normally the per-day
     * folders. A day folder whose lastModified is more than 48 hours old is removed with
     * everything in it.
     */
    public static synchronized void cleanOldLogs() {
        File dir = new File(logDir);
        if (dir.exists()) {
            File[] list = dir.listFiles();
            if (list != null) {
                for (File f : list) {
                    boolean delete = (System.currentTimeMillis() - f.lastModified() > maxLogAgeMs);
                    if (delete) {
                        deleteRecursively(f);
                    }
                }
            }
        }
    }

    private static void clearLogs(boolean excepLog) {
        File f;
        if (excepLog) {
            f = new File(exLogDir);
        } else {
            f = new File(logDir);
        }

        if (f.exists()) {
            deleteRecursively(f);
        }
    }

    /**
     * Acts only when root is an existing directory; a plain file passed directly as root is left
     * in place. Children are deleted depth-first so that each directory is empty by the time
     * root.delete() is called on it.
     */
    private static void deleteRecursively(File root) {
        if (root != null && root.exists() && root.isDirectory()) {
            File[] list = root.listFiles();
            if (list != null) {
                for (File a : list) {
                    if (a != null && a.exists()) {
                        if (a.isDirectory()) {
                            deleteRecursively(a);
                        } else {
                            a.delete();
                        }
                    }
                }
            }
            root.delete();
        }
    }

    /**
     * Returns the file for this capture inside a per-day folder named yyyy-MM-dd, with a file name
     * of the form yyyyMMdd_HHmmss.txt. Both names come from one currentTime value, so the folder
     * and the file always agree on the date. Returns null when free space stays at or below 20 MB.
     */
    private static File createLogFile() {
        File logFileRoot = new File(logDir);
        if (!logFileRoot.exists()) {
            logFileRoot.mkdirs(); // create dir
            logFileRoot.setReadable(true);
            logFileRoot.setWritable(true);
            logFileRoot.setExecutable(true, true);
        }

        final long currentTime = System.currentTimeMillis(); // system time

        String dirName = new SimpleDateFormat("yyyy-MM-dd").format(currentTime);
        File dir = new File(logFileRoot, dirName);
        if (!dir.exists()) {
            dir.mkdirs(); // create dir
            dir.setReadable(true);
            dir.setWritable(true);
            dir.setExecutable(true, true);
        }

        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(currentTime) + ".txt";
        File file = new File(dir, fileName);

        /** 공간이 부족하면 로그 삭제 */
        long freeSpace = dir.getUsableSpace();
        // Low-space cleanup: the top-level entries are walked in listFiles order and each folder
        // is deleted. Free space is measured again after each entry, and the loop stops as soon as
        // it rises above the 20 MB threshold.
        if (freeSpace <= minStorageSpace) {
            new StringBuilder().append("MIN_STORAGE_SPACE = ").append(minStorageSpace).toString();
            for (File a : logFileRoot.listFiles()) { // 상위 디렉터리
                if (a.isDirectory()) {
                    new StringBuilder().append("delete = ").append(a.getAbsolutePath()).toString();
                    deleteRecursively(a);
                }

                freeSpace = dir.getUsableSpace();

                if (freeSpace > minStorageSpace) {
                    break;
                }
            }
        }

        // A final check after the cleanup; a null return makes dumpLogcat skip the capture for
        // this pass.
        if (dir.getUsableSpace() <= minStorageSpace) {
            return null;
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
                file.setReadable(true);
                file.setWritable(true);
                file.setExecutable(true, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        new StringBuilder().append("getAbsolutePath = ").append(file.getAbsolutePath()).toString();

        return file;
    }

    public static void flushLog() {
    }

    public static void log() {
    }

    public static void logLevel() {
    }

    public static void debug() {
    }

    public static void info() {
    }

    public static void error() {
    }

    public static void warn() {
    }

    public static void logDebug() {
    }

    public static void logError() {
    }

    public static void logResumeLogin() {
    }

    public static void startLogThread() {
        // At most one capture thread exists. A call is ignored while the flag is off or while the
        // previous thread is still alive.
        if (enabled && !isLogThreadAlive()) {
            logThread = new Thread(new Runnable() {

                @Override
                public final void run() {
                    while (true) {
                        cleanOldLogs();

                        dumpLogcat();

                        // Defaults to the 10-minute interval. The current XMPP context is
                        // compared, by exact runtime class, with one activity class looked up by
                        // name, and the 3-minute interval is used when they match. Any exception
                        // from that lookup keeps the default.
                        int sleepTime = sleepIntervalMs;

                        try {
                            Context context = XmppControl.getInstance().context;
                            if (context != null && context.getClass().equals(Class.forName("com.priveria.shc.main.live.MediaLive"))) {
                                sleepTime = liveSleepIntervalMs;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        "startWriteLog sleepTime = ".concat(String.valueOf(sleepTime));
                        flushLog();

                        /** 다음 로그 생성 시간 까지 대기 */
                        long time = sleepTime;

                        try {
                            Thread.sleep(time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            logThread.start();
        }
    }

    public static void stopLogThread() {
        if (isLogThreadAlive()) {
            // Clearing the reference lets a later startLogThread create a fresh thread.
            logThread.interrupt();
            logThread = null;
        }
    }

    private static boolean isLogThreadAlive() {
        return logThread != null && logThread.isAlive();
    }

    /**
     * Matching ignores case, so lines containing "FATAL" or "AndroidRuntime" count as error lines.
     * A blank line is never treated as one.
     */
    private static boolean isErrorLine(String line) {
        boolean error = false;
        if (!NetworkUtils.isBlank(line)) {
            try {
                String lowLine = line.toLowerCase();

                String[] errors = {
                        "fatal",
                        "androidruntime"
                };

                for (String a : errors) {
                    if (lowLine.contains(a)) {
                        error = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return error;
    }

    public static synchronized void dumpLogcat() {
        File logFile = null;
        Process pressLogcat = null;
        BufferedReader br = null;

        StringBuilder buffer = new StringBuilder();

        try {
            logFile = createLogFile();
            if (logFile == null) {
                return;
            }

            // The -d flag makes logcat print its current buffer and exit, so the readLine loop
            // below ends. The "time" format puts a timestamp on each line.
            pressLogcat = Runtime.getRuntime().exec("/system/bin/logcat -d -v time *:V");

            br = new BufferedReader(new InputStreamReader(pressLogcat.getInputStream()));

            String line;
            String lineSeparator = System.getProperty("line.separator");

            String myPid = "" + android.os.Process.myPid();

            while ((line = br.readLine()) != null) {
                // Keeps a line when the pid digits appear anywhere in it, as a plain substring
                // test, or when it is a crash line, which can come from any process.
                if (line.contains(myPid) || isErrorLine(line)) {
                    buffer.append(line);
                    buffer.append(lineSeparator);
                }
            }

            byte[] b = buffer.toString().getBytes();

            // The file is opened in append mode, so output is added to the end of the file
            // returned by createLogFile.
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(logFile,
                    ParcelFileDescriptor.MODE_READ_WRITE |
                            ParcelFileDescriptor.MODE_CREATE |
                            ParcelFileDescriptor.MODE_APPEND);

            FileOutputStream fos = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);

            fos.write(b, 0, b.length);
            fos.flush();
            fos.close();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (pressLogcat != null) {
                try {
                    pressLogcat.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Clearing the buffer after a successful dump means each file only holds lines logged
            // since the previous pass. When createLogFile returns null, the early return skips
            // this step, so those lines stay in the buffer for the next pass.
            Process clearLogcat = Runtime.getRuntime().exec("/system/bin/logcat -c");
            try {
                clearLogcat.waitFor();
            } finally {
                clearLogcat.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
