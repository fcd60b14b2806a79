/*
 * Stand-in for the Google Play services Tasks API (not to be had here): a task runs its work on a
 * worker thread and hands the result or the failure to its listeners on the main thread.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
