/*
 * Stand-in for the Google Play services Tasks API (not to be had here): a task runs its work on a
 * worker thread and hands the result or the failure to its listeners on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Unlike the Play services Task, which is abstract and comes from TaskCompletionSource or Tasks,
 * this one is built from a Callable and runs it at once on a new thread of its own.
 */
public class Task<TResult> {
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public Task(final Callable<TResult> work) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                TResult value = null;
                Exception failure = null;
                try {
                    value = work.call();
                } catch (Exception e) {
                    failure = e;
                }
                final TResult finalValue = value;
                final Exception finalFailure = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        complete = true;
                        result = finalValue;
                        exception = finalFailure;
                        notifyListeners();
                    }
                });
            }
        }).start();
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        successListeners.add(listener);
        notifyListeners();
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        notifyListeners();
        return this;
    }

    private void notifyListeners() {
        if (!complete) {
            return;
        }
        if (exception == null) {
            for (OnSuccessListener<? super TResult> listener : successListeners) {
                listener.onSuccess(result);
            }
        } else {
            for (OnFailureListener listener : failureListeners) {
                listener.onFailure(exception);
            }
        }
        successListeners.clear();
        failureListeners.clear();
    }
}
