/*
 * Guards main-thread-only code by comparing the calling thread's Looper with the main Looper. A
 * thread with no Looper gets null from myLooper, so it also fails the check and throws.
 */
package net.syvodor.snap.util.thread;

import android.os.Looper;

/**
 * Thread checks for code that must run on a particular thread.
 */
public class ExecutionUtils {

    private ExecutionUtils() {
    }

    /**
     * @throws IllegalStateException when called off the main thread.
     */
    public static void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread, not on " + Thread.currentThread().getName());
        }
    }
}
