/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database): a location on
 * the replacement server, written by PUT of its JSON.
 */
package com.google.firebase.database;

import java.util.concurrent.atomic.AtomicLong;

import replacement.ServerClient;

public class DatabaseReference {
    private static final AtomicLong PUSHED = new AtomicLong();
    private final String url;

    DatabaseReference(String url) {
        this.url = url.replaceFirst("/+$", "");
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(url + "/" + path);
    }

    /** A child under a new key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(String.format("-%013d-%06d", System.currentTimeMillis(), PUSHED.incrementAndGet()));
    }

    public String getKey() {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        ServerClient.setValue(url, value);
    }
}
