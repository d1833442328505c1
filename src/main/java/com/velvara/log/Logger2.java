/*
 * Writes tagged debug, info, warn and error messages to the Android log and, when file logging is
 * also on, appends timestamped copies to a log file under logDir. Every public method first checks
 * debugEnabled, replaces an empty tag with TAG, then hands the formatted entry to writeToFile.
 * writeToFile shares the static file, stream and byte count across all callers and opens a fresh
 * stream once more than 100 KB has been written. ensureDirectory creates the log directory one
 * path segment at a time, on the first write that finds it missing.
 */
package com.velvara.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于调试程序的日志工具
 */
public class Logger2
{
    /**
     * Default tag for empty tags and, with useFixedName, the log file's base name, giving
     * /sdcard/DSS/log/DSS.log with the values here.
     */
    private static String TAG = "DSS";
    /**
     * Both start false; debugEnabled gates every output and fileLogEnabled additionally gates the
     * file copy.
     */
    private static boolean debugEnabled = false, fileLogEnabled = false;
    private static String logDir = "/sdcard/DSS/log/";
    /**
     * Bytes written through the current logStream; reset to zero whenever the stream is rolled
     * over.
     */
    private static long fileSize = 0;
    private static File logFile = null;
    private static FileOutputStream logStream = null;
    private static boolean useFixedName = true;

    /**
     * 获取日志文件名称
     * 
     * @return String 日志文件名称
     */
    private static String getLogFileName()
    {
        // With useFixedName every call returns the same path, so a rollover reopens the same file;
        // otherwise the name is the current time in milliseconds followed by .log.
        return useFixedName ? logDir + TAG + ".log" : (logDir + System.currentTimeMillis() + ".log");
    }

    /**
     * 输出日志到文件
     * 
     * @param strLog
     *            日志字符串
     */
    private static synchronized void writeToFile(String strLog)
    {
        // 设置日志文件
        if (Logger2.logFile == null)
        {
            // The file and directory are resolved only once, on the first write; later writes
            // reuse logFile until a rollover replaces it.
            String filePath = getLogFileName();
            File file = new File(logDir);
            if (!file.exists())
            {
                // Runs only when logDir is missing; a directory that can't be made surfaces as the
                // exception caught below when the stream is opened.
                ensureDirectory(null, logDir);
            }
            Logger2.logFile = new File(filePath);
        }
        try
        {
            // 如果大小超过100KB则创建新文件
            if (Logger2.fileSize > 100L * 1024L)
            {
                // Reaching here means more than 102400 bytes were written; since the check runs
                // before writing, a file can pass that size by one entry.
                if (logStream != null)
                {
                    logStream.close();
                }
                Logger2.logFile = new File(getLogFileName());
                logStream = null;
                Logger2.fileSize = 0;
            }
            if (logStream == null)
            {
                // Opening without append replaces any existing content, both on the first write of
                // a run and, with the fixed name, after each rollover.
                logStream = new FileOutputStream(Logger2.logFile);
            }
            // 设置日志内容
            SimpleDateFormat logFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Each entry is the formatted time, a tab, then the caller's text, such as tag:Net, a
            // tab, log:connected and a newline.
            String logStr = logFormat.format(new Date(System.currentTimeMillis())) + "\t" + strLog;
            // getBytes uses the platform default charset, and fileSize counts these encoded bytes,
            // not characters.
            byte[] logBytes = logStr.getBytes();
            logStream.write(logBytes);
            Logger2.fileSize += logBytes.length;
        }
        catch (Exception e)
        { // 文件操作出错
            // An I/O failure is only printed; that message is dropped and the stream state is left
            // as it was.
            e.printStackTrace();
        }
    }

    /**
     * 输出调试日志
     * 
     * @param strTag
     *            日志标签名称
     * @param strLog
     *            日志内容字符串
     */
    public static void debug(String strTag, String strLog)
    {
        // Delegates with no throwable.
        Logger2.debug(strTag, strLog, null);
    }

    public static void debug(String strTag, String strLog, Throwable tr)
    {
        if (debugEnabled)
        {
            if (TextUtils.isEmpty(strTag))
            {
                strTag = TAG;
            }
            Log.d(strTag, strLog, tr);
            if (fileLogEnabled)
            {
                String strOther = "tag:" + strTag + "\t" + "log:" + strLog + "\n";
                // Log.getStackTraceString returns an empty string for a null throwable, so plain
                // messages add nothing after the newline.
                strOther += Log.getStackTraceString(tr);
                writeToFile(strOther);
            }
        }
    }

    /**
     * 创建文件文夹
     * 
     * @param file
     * @param name
     * @return boolean true创建文件夹成功,false创建文件夹失败,
     */
    private static boolean ensureDirectory(File file, String name)
    {
        // Creates one segment per call and recurses on the rest; only segments followed by a slash
        // are made, so "a/b" creates a and then returns false on the call for "b".
        int iSepPos = name.indexOf("/");
        if (iSepPos == -1)
        {
            return false;
        }
        if (iSepPos == 0)
        {
            // A leading slash is dropped before splitting, so "/sdcard/DSS/log/" is handled as
            // "sdcard/DSS/log/".
            name = name.substring((iSepPos + 1), name.length());
            iSepPos = name.indexOf("/");
        }
        String realName = name.substring(0, iSepPos);
        File nextFile = null;
        if (file == null)
        {
            // With no parent the first segment is used as a path by itself; later calls join each
            // segment onto the parent's path.
            nextFile = new File(realName);
        }
        else
        {
            nextFile = new File(file.getPath() + "/" + realName);
        }
        // 判断是否存在文件目录
        if (!nextFile.exists())
        {
            // 创建文件夹
            if (!nextFile.mkdir())
            {
                // Fails only when the segment is missing and mkdir can't create it; an existing
                // segment counts as success.
                return false;
            }
        }
        // Recurse only if text follows the separator: "DSS/log/" recurses on "log/", whose
        // separator is its last character, so the chain ends there.
        if (iSepPos < name.length() - 1)
        {
            name = name.substring((iSepPos + 1), name.length());
            ensureDirectory(nextFile, name);
        }
        return true;
    }

    /**
     * 提醒信息
     * 
     * @param strTag
     *            日志标签名称
     * @param strLog
     *            提醒内容字符串
     */
    public static void info(String strTag, String strLog)
    {
        Logger2.info(strTag, strLog, null);
    }

    public static void info(String strTag, String strLog, Throwable tr)
    {
        if (debugEnabled)
        {
            if (TextUtils.isEmpty(strTag))
            {
                strTag = TAG;
            }
            Log.i(strTag, strLog, tr);
            if (fileLogEnabled)
            {
                String strOther = "tag:" + strTag + "\t" + "log:" + strLog + "\n";
                strOther += Log.getStackTraceString(tr);
                writeToFile(strOther);
            }
        }
    }

    /**
     * 错误信息
     * 
     * @param strTag
     *            日志标签名称
     * @param strLog
     *            错误内容字符串
     */
    public static void error(String strTag, String strLog)
    {
        Logger2.error(strTag, strLog, null);
    }

    public static void error(String strTag, String strLog, Throwable tr)
    {
        if (debugEnabled)
        {
            if (TextUtils.isEmpty(strTag))
            {
                strTag = TAG;
            }
            Log.e(strTag, strLog, tr);
            if (fileLogEnabled)
            {
                String strOther = "tag:" + strTag + "\t" + "log:" + strLog + "\n";
                strOther += Log.getStackTraceString(tr);
                writeToFile(strOther);
            }
        }
    }


    /**
     * Short form of debug.
     */
    public static void d(String strTag, String strLog)
    {
        // Same as debug(strTag, strLog).
        Logger2.debug(strTag, strLog, null);
    }

    public static void warn(String strTag, String strLog)
    {
        if (debugEnabled)
        {
            if (TextUtils.isEmpty(strTag))
            {
                strTag = TAG;
            }
            // Unlike the other levels, warn takes no throwable, so its file entry has no stack
            // trace part.
            Log.w(strTag, strLog);
            if (fileLogEnabled)
            {
                writeToFile("tag:" + strTag + "\t" + "log:" + strLog + "\n");
            }
        }
    }

}
