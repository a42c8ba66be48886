/*
 * Adapts a log4j Logger to the avalon Logger interface by wrapping it in avalon's own adapter.
 * Each call goes, with the same arguments, to the adapter's method of the same name. The level
 * checks therefore answer as the wrapped log4j logger is configured.
 */
package pt.iknow.util;

import org.apache.avalon.framework.logger.Logger;

/**
 * The avalon Logger over a log4j Logger, as FOP's Driver takes it. Hands on to avalon's own
 * Log4JLogger, which is final.
 */
public class Log4JLogger implements Logger {
    /**
     * Typed as the avalon interface, and it always holds the adapter built in the constructor.
     */
    private final Logger logger;

    public Log4JLogger(org.apache.log4j.Logger logger) {
        // The wrapping happens once, here, and every later call reuses the same adapter.
        this.logger = new org.apache.avalon.framework.logger.Log4JLogger(logger);
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void debug(String message, Throwable throwable) {
        logger.debug(message, throwable);
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public void info(String message) {
        logger.info(message);
    }

    public void info(String message, Throwable throwable) {
        logger.info(message, throwable);
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void warn(String message, Throwable throwable) {
        logger.warn(message, throwable);
    }

    public boolean isWarnEnabled() {
        return logger.isWarnEnabled();
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(String message, Throwable throwable) {
        logger.error(message, throwable);
    }

    public boolean isErrorEnabled() {
        return logger.isErrorEnabled();
    }

    public void fatalError(String message) {
        logger.fatalError(message);
    }

    public void fatalError(String message, Throwable throwable) {
        logger.fatalError(message, throwable);
    }

    public boolean isFatalErrorEnabled() {
        return logger.isFatalErrorEnabled();
    }

    public Logger getChildLogger(String name) {
        // The child comes straight from avalon's adapter, so this class does not wrap it.
        return logger.getChildLogger(name);
    }
}
