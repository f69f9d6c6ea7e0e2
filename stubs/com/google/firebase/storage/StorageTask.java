/*
 * Stand-in for Firebase Storage (com.google.firebase.storage): a task whose listeners run on the
 * main thread once it ends, progress first on success; one added after the end runs at once.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<T> {
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super T>> progressListeners = new ArrayList<>();
    private boolean ended;
    private T result;
    private Exception failure;

    public StorageTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        successListeners.add(listener);
        return endIfEnded();
    }

    public StorageTask<T> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return endIfEnded();
    }

    public StorageTask<T> addOnProgressListener(OnProgressListener<? super T> listener) {
        progressListeners.add(listener);
        return endIfEnded();
    }

    /** Called on the main thread: result on success, else failure. */
    void end(T result, Exception failure) {
        this.ended = true;
        this.result = result;
        this.failure = failure;
        endIfEnded();
    }

    private StorageTask<T> endIfEnded() {
        // Progress listeners are called only once, at a successful end, with the final snapshot.
        // In Firebase Storage they are also called while the transfer runs.
        if (ended && failure == null) {
            for (OnProgressListener<? super T> listener : progressListeners) {
                listener.onProgress(result);
            }
            for (OnSuccessListener<? super T> listener : successListeners) {
                listener.onSuccess(result);
            }
        } else if (ended) {
            for (OnFailureListener listener : failureListeners) {
                listener.onFailure(failure);
            }
        }
        if (ended) {
            successListeners.clear();
            failureListeners.clear();
            progressListeners.clear();
        }
        return this;
    }
}
