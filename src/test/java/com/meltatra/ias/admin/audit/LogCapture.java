/*
 * A java.util.logging Handler that attaches itself to a named logger, opens that logger to every
 * level, and keeps each record it is given in arrival order so tests can read the latest.
 */
package com.meltatra.ias.admin.audit;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Collects what a logger writes, at every level. */
class LogCapture extends Handler {
    final List<LogRecord> records = new ArrayList<>();
    final Logger logger;

    LogCapture(String name) {
        logger = Logger.getLogger(name);
        logger.setLevel(Level.ALL);
        logger.addHandler(this);
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been captured yet.
     */
    LogRecord last() {
        return records.get(records.size() - 1);
    }

    public void publish(LogRecord r) { records.add(r); }
    public void flush() { }
    public void close() { }
}
