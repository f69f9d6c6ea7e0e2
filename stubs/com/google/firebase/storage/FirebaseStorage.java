/*
 * Stand-in for Firebase Storage (com.google.firebase.storage): files are kept by the replacement
 * server in stubs/replacement, beside the database.
 */
package com.google.firebase.storage;

import replacement.ServerClient;

public class FirebaseStorage {
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(ServerClient.serverUrl());
    }
}
