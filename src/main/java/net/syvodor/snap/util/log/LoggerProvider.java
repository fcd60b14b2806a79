/*
 * Keeps one static Logger for the whole SDK. The field is volatile, so a logger set on one thread
 * is seen by getLogger on every other thread.
 */
package net.syvodor.snap.util.log;

/**
 * Holds the SDK-wide logger. Until GalleroSDKInitializer sets one, a StubLogger answers.
 */
public class LoggerProvider {

    private static volatile Logger logger = new StubLogger();

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        LoggerProvider.logger = logger;
    }
}
