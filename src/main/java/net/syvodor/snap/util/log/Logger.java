/*
 * Lets SDK code log without knowing whether DebugLog or the call-dropping StubLogger is active.
 */
package net.syvodor.snap.util.log;

/**
 * The SDK's logging calls. LoggerProvider holds the one in use.
 */
public interface Logger {
    void i(String tag, String message);

    void e(String tag, String message);

    void logException(Throwable throwable);

    /**
     * Logs the name of the method that calls it.
     */
    void logMethod();
}
