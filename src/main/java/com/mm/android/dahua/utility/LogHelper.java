/*
 * Static logging helper: every d, e, i, v and w call funnels into log, which drops the message
 * unless setLogMode turned logging on and the tag is not in the filter list. When a stack element
 * is given, log prefixes the caller's class, method and line, then sends the message to logcat, to
 * a per-day text file under logDesPath, or to both. The switches, path and filter list are shared
 * static state set by the setters, so they should be set before logging starts. delFile prunes day
 * files dated before the cutoff from getDateBefore.
 */
package com.mm.android.dahua.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日志打印工具类
 * 支持查看、调试、信息、警告、错误五类日志的打印； 支持日志源tag的黑名单过滤；
 * 支持全局的日志写入文本文件；
 */
public class LogHelper {
    /** 是否启用 LOG 功能 */
    private static Boolean enableLog = false;
    /** 是否启用强制文件存储 */
    private static Boolean enableWriteToFile = false;
    /** 是否打印到控制台 */
    private static Boolean enablePrint = false;

    /** 当前打印LOG的级别 */
    private static LogType outPutLogType = LogType.VERBOSE;

    /** delFile removes the log files dated before this many days ago */
    private static int days = 0;

    /** LOG时间显示格式 */
    private static SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** LOG日志文件名的日期格式 */
    private static SimpleDateFormat logFile = new SimpleDateFormat("yyyy-MM-dd");
    /** LOG日志的名称 */
    private static final String LOG_FILE_NAME = "Log.txt";

    /** LOG日志过滤的tag，即设置的Tag在黑名单中，将不打印 */
    private static ArrayList<String> filterTagList = new ArrayList<String>();

    /** LOG输出路径：默认为SD卡路径 */
    private static String logDesPath = Environment.getExternalStorageDirectory().getPath();

    /** LOG类型枚举 */
    private static enum LogType {
        /**
         * log compares types only by equality with outPutLogType and VERBOSE, so the order
         * declared here has no effect on filtering.
         */
        ERROR, WARN, DEBUG, INFO, VERBOSE;
    }

    /**
     * 递归创建路径
     * 
     * @param file 新路径分支父路径
     * @param path 新路径
     */
    private static boolean createFilePath(File file, String path) {
        // Segments are created one by one. For "/a/b/", the leading slash is dropped,
        // "a" is created, and then "b/" is handled by recursion.
        int sp = path.indexOf("/");
        // sp is the first slash. For "logs/app" it is 4, so "logs" is made first and "app" is
        // passed on with the new directory as parent.
        if (sp != -1) {
            // A leading slash is stripped once; if no other slash remains, the recursive call
            // takes the single-segment branch below.
            if (sp == 0) {
                path = path.substring(sp + 1, path.length());
                sp = path.indexOf("/");
                if (sp == -1) {
                    return createFilePath(file, path);
                }
            }
            String newFileName = path.substring(0, sp);
            File newFile = null;
            if (file == null) {
                newFile = new File(newFileName);
            } else {
                newFile = new File(file.getPath() + "/" + newFileName);
            }
            // An existing directory counts as success, so repeated calls on the same path change
            // nothing; a failed mkdir makes the whole call return false.
            if (newFile.exists() || newFile.mkdir()) {
                // A trailing slash leaves nothing after sp, so no further segment is created.
                if (sp < path.length() - 1) {
                    String newPathName = path.substring(sp + 1, path.length());
                    createFilePath(newFile, newPathName);
                }
            } else {
                return false;
            }
        } else {
            // A path with no "/" is the last segment and is created here; an empty rest needs nothing.
            File newFile = file == null ? new File(path) : new File(file.getPath() + "/" + path);
            return path.length() == 0 || newFile.exists() || newFile.mkdir();
        }
        return true;
    }

    /*
     * 以下为重载的日志方法，message 为 Object 时取其 toString()
     * 
     * @param tag 日志源Tag (日志的开头，通常写T+类名，一目了然)
     * 
     * @param message 日志内容(需要在log中打印的内容)
     * 
     * @param traceElement 调用者的堆栈信息，可为 null
     */
    public static void d(String tag, Object message, StackTraceElement traceElement) {
        // toString is called before any enable check, so a null Object message throws
        // NullPointerException even when logging is off.
        log(tag, message.toString(), LogType.DEBUG, traceElement);
    }

    public static void e(String tag, Object message, StackTraceElement traceElement) {
        log(tag, message.toString(), LogType.ERROR, traceElement);
    }

    public static void i(String tag, Object message, StackTraceElement traceElement) {
        log(tag, message.toString(), LogType.INFO, traceElement);
    }

    public static void v(String tag, Object message, StackTraceElement traceElement) {
        log(tag, message.toString(), LogType.VERBOSE, traceElement);
    }

    public static void w(String tag, Object message, StackTraceElement traceElement) {
        log(tag, message.toString(), LogType.WARN, traceElement);
    }

    /*
     * 以下为重载的日志方法，message 为 String
     * 
     * @param tag 日志源Tag (日志的开头，通常写T+类名，一目了然)
     * 
     * @param message 日志内容(需要在log中打印的内容)
     * 
     * @param traceElement 调用者的堆栈信息，可为 null
     */
    public static void d(String tag, String message, StackTraceElement traceElement) {
        log(tag, message, LogType.DEBUG, traceElement);
    }

    public static void e(String tag, String message, StackTraceElement traceElement) {
        log(tag, message, LogType.ERROR, traceElement);
    }

    public static void i(String tag, String message, StackTraceElement traceElement) {
        log(tag, message, LogType.INFO, traceElement);
    }

    public static void v(String tag, String message, StackTraceElement traceElement) {
        log(tag, message, LogType.VERBOSE, traceElement);
    }

    public static void w(String tag, String message, StackTraceElement traceElement) {
        log(tag, message, LogType.WARN, traceElement);
    }

    /**
     * 日志打印方法，打印对应的日志，并根据设置将日志内容写入文本文件
     * 
     * @param tag 日志源Tag (日志的开头，通常写T+类名，一目了然)
     * @param message 日志内容(需要在log中打印的内容)
     * @param type 日志类型
     */
    private static void log(String tag, String message, LogType type, StackTraceElement traceElement) {
        // A disabled logger or a blacklisted tag returns before the caller prefix is built;
        // contains matches by equals.
        if (enableLog && !filterTagList.contains(tag)) {
            // getCaller gives an empty string for a null element, so the message stays as given;
            // otherwise the prefix is joined to it with no separator.
            message = getCaller(traceElement) + message;
            // With outPutLogType at its initial VERBOSE, each type takes its own branch; a type
            // whose condition fails ends in the final else.
            if (LogType.ERROR == type && (LogType.ERROR == outPutLogType || LogType.VERBOSE == outPutLogType)) {
                if (enablePrint) {
                    Log.e(tag, message);
                }
                // File writing is independent of enablePrint, so with printing off a message can
                // still reach the file.
                if (enableWriteToFile) {
                    writeLogtoFile(String.valueOf(type), tag, message, traceElement);
                }

            } else if (LogType.WARN == type && (LogType.WARN == outPutLogType || LogType.VERBOSE == outPutLogType)) {
                if (enablePrint) {
                    Log.w(tag, message);
                }
                if (enableWriteToFile) {
                    writeLogtoFile(String.valueOf(type), tag, message, traceElement);
                }
            } else if (LogType.DEBUG == type && (LogType.DEBUG == outPutLogType || LogType.VERBOSE == outPutLogType)) {
                if (enablePrint) {
                    Log.d(tag, message);
                }
                if (enableWriteToFile) {
                    writeLogtoFile(String.valueOf(type), tag, message, traceElement);
                }
            } else if (LogType.INFO == type && (LogType.INFO == outPutLogType || LogType.VERBOSE == outPutLogType)) {
                if (enablePrint) {
                    Log.i(tag, message);
                }
                if (enableWriteToFile) {
                    writeLogtoFile(String.valueOf(type), tag, message, traceElement);
                }
            } else {
                // The file line still carries the original type name, even when a non-VERBOSE
                // message lands here.
                if (enablePrint) {
                    Log.v(tag, message);
                }
                if (enableWriteToFile) {
                    writeLogtoFile(String.valueOf(type), tag, message, traceElement);
                }
            }
        }
    }

    /**
     * 将日志写入到文件中
     * 
     * 
     * @param type 日志类型
     * @param tag 日志源Tag (日志的开头，通常写T+类名，一目了然)
     * @param message 日志内容(需要在log中打印的内容)
     */
    private static synchronized void writeLogtoFile(String type, String tag, String message, StackTraceElement traceElement) {

        // One Date feeds both formats, so a line's timestamp and the file it lands in always
        // agree, even around midnight.
        Date nowtime = new Date();
        String needWriteFile = logFile.format(nowtime);
        String needWriteMessage = logSdf.format(nowtime) + "    " + type + "    " + tag + "    " + message;
        // The directory is ensured on every write; if it cannot be made, opening the writer below
        // fails and the IOException is printed rather than thrown.
        createFilePath(null, logDesPath);

        // Names have the shape yyyy-MM-ddLog.txt, one file per day; delFile relies on exactly this
        // shape.
        File file = new File(logDesPath, needWriteFile + LOG_FILE_NAME);
        FileWriter filerWriter = null;
        BufferedWriter bufWriter = null;
        try {
            filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
        } catch (IOException e) {
            // Write failures are only printed, so a logging call never passes an IOException to
            // its caller.
            e.printStackTrace();
        } finally {
            try {
                if (bufWriter != null) {
                    // Closing the buffered writer flushes the line to the file; without it the
                    // text could stay in the buffer.
                    bufWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (filerWriter != null) {
                    filerWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到调用者的类名、方法名以及所在行数
     * 
     * @param traceElement traceElement
     * @return StackTrace String
     */
    public static String getCaller(StackTraceElement traceElement) {

        String returnStr = "";
        if (traceElement == null) {
            return returnStr;
        } else {
            String className = traceElement.getClassName();
            String methodName = traceElement.getMethodName();
            int lineNumber = traceElement.getLineNumber();
            // Produces text such as 类名：com.x.Foo,方法名：bar,行数：42; getLineNumber is negative when the
            // element has no line information.
            returnStr = "类名：" + className + ",方法名：" + methodName + ",行数：" + lineNumber;
        }
        return returnStr;
    }

    /**
     * 设置日志打印模式
     * 
     * @param enable 开启或关闭所有的日志打印
     * @param enablePrint 打开控制台的打印输出
     * @param enableWriteToFile 将日志信息写入到文本文档中
     */
    public static void setLogMode(boolean enable, boolean enablePrint, boolean enableWriteToFile) {
        // Takes effect for later calls at once; enable false silences both outputs whatever the
        // other two flags say.
        LogHelper.enableLog = enable;
        LogHelper.enablePrint = enablePrint;
        LogHelper.enableWriteToFile = enableWriteToFile;
    }

    /**
     * 设置Log信息的输出文件路径，可以不设置，则默认写入到SD卡的根目录
     * 
     * @param filePath 设置Log信息的输出文件路径
     */
    public static void setLogSavePath(String filePath) {
        // delFile also uses this path, so changing it changes where old files are looked for.
        logDesPath = filePath;
    }

    /**
     * 设置日志打印过滤的tag集合，在该tag集合中的标记将不进行log输出，默认不过滤
     * 
     * @param list 需要过滤的tag集合
     */
    public static void setFilterTagList(ArrayList<String> list) {
        // A null list is ignored and the previous filter stays. A non-null list is kept by
        // reference, so later changes to it change the filtering.
        if (list != null) {
            filterTagList = list;
        }
    }

    private static Date getDateBefore() {
        Date d = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // A lenient Calendar carries an out-of-range day back into earlier months; with days at 0
        // the result is simply the current moment.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - days);
        return now.getTime();
    }

    /**
     * 删除过期日志。
     */
    public static synchronized void delFile() {
        // Every log file dated before the day days ago is removed; that day's file and later
        // ones, today's included, are kept. The "yyyy-MM-dd" names sort by date.
        String needDelFiel = logFile.format(getDateBefore());
        // listFiles returns null when the path is not a readable directory, and the loop condition
        // then stops before touching anything.
        File[] files = new File(logDesPath).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            // Only 17-character names count: ten for the date plus seven for Log.txt. The cutoff
            // day's own name starts with the cutoff string but is longer, so compareTo is positive
            // and that file is kept.
            if (name.length() == needDelFiel.length() + LOG_FILE_NAME.length()
                    && name.endsWith(LOG_FILE_NAME) && name.compareTo(needDelFiel) < 0) {
                // The result of delete is ignored; a file that cannot be removed is simply left in
                // place.
                files[i].delete();
            }
        }
    }
}
