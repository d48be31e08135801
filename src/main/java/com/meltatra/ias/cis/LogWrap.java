package com.meltatra.ias.cis;

import java.util.logging.Logger;

/**
 * Holds the logger of the CIS layer, whose messages are keys of the
 * LogStrings resource bundle beside this class.
 */
public class LogWrap {

    /** the logger that the CIS classes log to */
    public static Logger logger =
        Logger.getLogger("com.meltatra.ias.cis", "com.meltatra.ias.cis.LogStrings");
}
