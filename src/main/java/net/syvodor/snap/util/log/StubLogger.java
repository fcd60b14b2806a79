/*
 * Implements every Logger call as a no-op, so code can log without checks. LoggerProvider starts
 * out with an instance of it.
 */
package net.syvodor.snap.util.log;

/**
 * The logger used when logging is off: every call is dropped.
 */
public class StubLogger implements Logger {
    @Override
    public void i(String tag, String message) {
    }

    @Override
    public void e(String tag, String message) {
    }

    @Override
    public void logException(Throwable throwable) {
    }

    @Override
    public void logMethod() {
    }
}
