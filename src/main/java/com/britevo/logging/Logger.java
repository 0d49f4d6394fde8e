/*
 * Named loggers that fan every message out to a process-wide list of outputs. Each Logger holds
 * only its identity, while the static outputs list is shared by all of them. getLogger seeds that
 * list with a logcat output if it is still empty. Outputs that report isRaw receive a formatted
 * text line through write; the others receive the matching leveled call.
 */
package com.britevo.logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Logger {
    public static final int TRACE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;

    private String identity;
    /**
     * If addOutput is called before the first getLogger, no logcat output is ever added, since
     * seeding happens only on an empty list.
     */
    private static List<LogOutput> outputs = new ArrayList<LogOutput>();

    public static Logger getLogger(String loggerName) {
        if(outputs.size() == 0) addOutput(new LogCatLogOutput());
        return new Logger(loggerName);
    }

    public static Logger getLogger(Class loggingClass) {
        if(outputs.size() == 0) addOutput(new LogCatLogOutput());
        return new Logger(loggingClass.getName());
    }

    /**
     * Asks every registered output to send what it has buffered; for the raw HTTP output this
     * posts the pending batch.
     */
    public static void flush() {
        for(LogOutput logOutput : outputs) logOutput.flush();
    }

    public static void addOutput(LogOutput output) {
        outputs.add(output);
    }

    private Logger(String loggerName) {
        identity = loggerName;
    }

    private void printFormattedMessage(int level, String message) {
        // For raw outputs the line is written piece by piece, e.g.
        // "12:04:05:123\tINFO\tGame\tstarted\n"; the time pattern is hours, minutes, seconds and
        // milliseconds.
        Date date = new Date(System.currentTimeMillis());
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
        for(LogOutput logOutput : outputs) {
            if(logOutput.isRaw()) {
                logOutput.write(formatter.format(date));
                // A level outside 1 to 5 writes no tag here, and in the leveled branch below it
                // reaches no output at all.
                switch(level) {
                    case TRACE: logOutput.write("\tTRACE\t"); break;
                    case DEBUG: logOutput.write("\tDEBUG\t"); break;
                    case INFO: logOutput.write("\tINFO\t"); break;
                    case WARN: logOutput.write("\tWARN\t"); break;
                    case ERROR: logOutput.write("\tERROR\t"); break;
                }
                logOutput.write(identity);
                logOutput.write("\t");
                logOutput.write(message);
                logOutput.write("\n");
            } else {
                switch(level) {
                    case TRACE: logOutput.trace(identity, message); break;
                    case DEBUG: logOutput.debug(identity, message); break;
                    case INFO: logOutput.info(identity, message); break;
                    case WARN: logOutput.warn(identity, message); break;
                    case ERROR: logOutput.error(identity, message); break;
                }
            }
        }
    }

    public void trace(String message) { printFormattedMessage(TRACE, message);}

    public void debug(String message) { printFormattedMessage(DEBUG, message);}

    public void info(String message) { printFormattedMessage(INFO, message); }

    public void warn(String message) { printFormattedMessage(WARN, message); }

    public void error(String message) { printFormattedMessage(ERROR, message); }
}
