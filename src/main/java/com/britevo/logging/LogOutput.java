/*
 * Contract for a log destination: either leveled calls per message, or raw text through write and
 * flush, as chosen by isRaw.
 */
package com.britevo.logging;

public interface LogOutput {
    void trace(String identity, String message);
    void debug(String identity, String message);
    void info(String identity, String message);
    void warn(String identity, String message);
    void error(String identity, String message);
    boolean isRaw();
    void write(String message);
    void flush();
}
