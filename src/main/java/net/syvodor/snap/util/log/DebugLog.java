/*
 * Sends the SDK's log calls to logcat. i and e pass the caller's tag through unchanged, while
 * logException and logMethod use the package-name tag stored at construction.
 */
package net.syvodor.snap.util.log;

import android.content.Context;
import android.util.Log;

/**
 * Writes to logcat, tagged with the application's package name where no tag is given.
 */
public class DebugLog implements Logger {

    private final String tag;

    public DebugLog(Context context) {
        this.tag = context.getPackageName();
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void logException(Throwable throwable) {
        // The throwable is passed as the third argument, so logcat prints its stack trace along
        // with the message.
        Log.e(tag, throwable.getMessage(), throwable);
    }

    @Override
    public void logMethod() {
        // Frame 0 is getStackTrace, 1 is this method, 2 is the caller.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
        // Logs at debug level, unlike the other calls. Index 2 names the direct caller, so calling
        // this through another helper would log that helper instead.
        Log.d(tag, caller.getClassName() + "." + caller.getMethodName());
    }
}
