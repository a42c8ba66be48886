/*
 * Stand-in for the maker's repackaged FOP 0.20.5 build pt.iknow.org.apache.fop0205 (not served): the
 * members the project calls, handing on to the served FOP 1.1 (the real FOP 0.20.5 cannot share a
 * JVM with it).
 */
package pt.iknow.org.apache.fop0205.messaging;

import org.apache.avalon.framework.logger.Logger;

/**
 * FOP 1.1 reports its messages through commons-logging, so these settings have nothing to act on.
 */
public class MessageHandler {
    /** The output method that writes messages to the screen logger. */
    public static final int SCREEN = 0;

    public static void setOutputMethod(int method) {
    }

    public static void setScreenLogger(Logger logger) {
    }
}
