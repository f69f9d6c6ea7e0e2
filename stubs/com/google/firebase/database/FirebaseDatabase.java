/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database): a client of
 * the replacement server in stubs/replacement.
 */
package com.google.firebase.database;

import replacement.ServerClient;

public class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(ServerClient.serverUrl());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url).child(path);
    }
}
