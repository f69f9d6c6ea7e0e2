/*
 * Stand-in for Firebase Storage (com.google.firebase.storage): a file's place on the replacement
 * server, whose URL is also its download URL.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {
    final String url;

    StorageReference(String url) {
        this.url = url.replaceFirst("/+$", "");
    }

    public StorageReference child(String path) {
        return new StorageReference(url + "/" + path);
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    public Task<Uri> getDownloadUrl() {
        return Tasks.forResult(Uri.parse(url));
    }
}
