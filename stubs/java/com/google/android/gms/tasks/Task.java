/*
 * Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Task): the result of an
 * asynchronous call of the stand-in SDKs. This one is created already complete with its result;
 * success listeners are called on the main thread, after the caller returns, as in the real API.
 * Only the members the app calls.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // Never fails, unlike a real Task.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
