/*
 * Appends text to files in FileUtil's log directory. logDated also echoes the message to LogUtil
 * and writes it under a timestamp header into a file named from DateUtil.date() and the type.
 */
package com.melronia.carbot.util;

import com.baidu.speech.utils.LogUtil;

public class LogFile {
    public static void log(String type, String msg) {
        FileUtil.saveFile(FileUtil.getLogDir(), type + ".log", msg, true);
    }

    public static void logDated(String type, String msg) {
        LogUtil.i("[" + type + "]" + msg);

        msg = DateUtil.datetime() + "\r\n" + msg;
        log(DateUtil.date() + type, msg + "\r\n");
    }
}
