/*
 * Stand-in for the Firebase client (com.firebase.client): the served client speaks only Firebase's
 * own socket protocol, so this one writes through the replacement server's REST shape instead.
 */
package com.firebase.client;

import android.content.Context;

import replacement.ServerClient;

public class Firebase {
    private final String url;

    public Firebase(String url) {
        this.url = url.replaceFirst("/+$", "");
    }

    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String path) {
        return new Firebase(url + "/" + path);
    }

    public void setValue(Object value) {
        ServerClient.setValue(url, value);
    }
}
