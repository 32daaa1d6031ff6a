package com.valmeto;

/**
 * Prints a message when its level is within the current one: 1 for errors, 3 for info and
 * request tracing, 4 for setting details. Level 0 prints nothing.
 */
public class Log {
    private static final int LOG_NONE = 0;
    private static final int LOG_ERROR = 1;
    private static final int LOG_INFO = 3;

    public static int logLevel = Defined.LOGLEVEL;

    public static void SetLogFor(int level) {
        logLevel = level;
    }

    public static void SetLogForNone() {
        SetLogFor(LOG_NONE);
    }

    public static void SetLogForError() {
        SetLogFor(LOG_ERROR);
    }

    public static void SetLogForInfo() {
        SetLogFor(LOG_INFO);
    }

    public static void LogOut(int level, String msg) {
        if (level <= logLevel)
            System.out.println(msg);
    }

    public static void InfoOut(String msg) {
        LogOut(LOG_INFO, msg);
    }
}
