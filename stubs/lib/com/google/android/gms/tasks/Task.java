package com.google.android.gms.tasks;

import android.app.Activity;

/** Stand-in for Play services' Task: already complete, delivers its result on the activity's UI thread. */
public class Task<T> {
    private final T result;

    /**
     * Play services' Task has no public constructor.
     */
    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(Activity activity, final OnSuccessListener<? super T> listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
