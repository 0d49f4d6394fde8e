/*
 * Forwards leveled log calls to Android logcat, tagging each with the logger identity, and prints
 * trace at ASSERT priority. Because isRaw returns false, Logger never sends raw text here, so
 * write and flush do nothing.
 */
package com.britevo.logging;

import android.util.Log;

public class LogCatLogOutput implements LogOutput {
    @Override public void trace(String identity, String message) {
        Log.println(android.util.Log.ASSERT, identity, message);
    }
    @Override public void debug(String identity, String message) {
        Log.d(identity, message);
    }
    @Override public void info(String identity, String message) {
        Log.i(identity, message);
    }
    @Override public void warn(String identity, String message) {
        Log.w(identity, message);
    }
    @Override public void error(String identity, String message) {
        Log.e(identity, message);
    }
    @Override public boolean isRaw() {return false;}
    @Override public void write(String message) { }
    @Override public void flush() { }

}
