/*
 * Gates log calls on one shared static level that any code in the package can change through
 * setLogLevel. Each method compares the configured level's ordinal with the ordinal of its own
 * level.
 */
package com.ixbelix.smartcam;

// Log output is disabled; the methods only compare the configured level.
public class NableLog {
    /**
     * Starts at LS_VERBOSE, so every check below passes until setLogLevel changes it.
     */
    static CallManager.LogLevel mLogLevel = CallManager.LogLevel.LS_VERBOSE;

    static void setLogLevel(CallManager.LogLevel logLevel) {
        mLogLevel = logLevel;
    }

    static void v(String tag, String msg) {
        // Passes only when the configured level's ordinal is at most LS_VERBOSE's; with LS_WARNING
        // set, v and i fail while w and e pass.
        if (mLogLevel.ordinal() <= CallManager.LogLevel.LS_VERBOSE.ordinal()){
        }
    }

    static void i(String tag, String msg) {
        if (mLogLevel.ordinal() <= CallManager.LogLevel.LS_INFO.ordinal()){
        }
    }

    static void w(String tag, String msg) {
        if (mLogLevel.ordinal() <= CallManager.LogLevel.LS_WARNING.ordinal()){
        }
    }

    static void e(String tag, String msg) {
        if (mLogLevel.ordinal() <= CallManager.LogLevel.LS_ERROR.ordinal()){
        }
    }

    static void sc(String tag, String msg) {
        if (mLogLevel.ordinal() <= CallManager.LogLevel.LS_SC.ordinal()){
        }
    }

}
