/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database): a client of
 * the replacement server in stubs/replacement.
 */
package com.google.firebase.database;

import com.google.firebase.provider.FirebaseInitProvider;

public class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(FirebaseInitProvider.databaseUrl());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url).child(path);
    }
}
