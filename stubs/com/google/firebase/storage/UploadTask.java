/*
 * Stand-in for Firebase Storage (com.google.firebase.storage): uploads the bytes it reads from a
 * Uri through the app's ContentResolver to the replacement server.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

import replacement.ServerClient;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(StorageReference reference, Uri uri) {
        byte[] bytes;
        try (InputStream in = ServerClient.application().getContentResolver().openInputStream(uri)) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            bytes = null;
            end(null, e);
        }
        if (bytes != null) {
            final TaskSnapshot snapshot = new TaskSnapshot(reference, bytes.length);
            ServerClient.put(reference.url, bytes, new Consumer<Exception>() {
                @Override
                public void accept(Exception failure) {
                    end(failure == null ? snapshot : null, failure);
                }
            });
        }
    }

    public static class TaskSnapshot {
        private final StorageReference storage;
        private final long bytes;

        TaskSnapshot(StorageReference storage, long bytes) {
            this.storage = storage;
            this.bytes = bytes;
        }

        public StorageReference getStorage() {
            return storage;
        }

        /**
         * Always equal to the total here, as a snapshot is made only for a finished upload; in
         * Firebase Storage this count grows while the upload runs.
         */
        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}
