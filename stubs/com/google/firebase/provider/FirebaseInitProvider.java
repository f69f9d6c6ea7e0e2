/*
 * Stand-in for Firebase's start-up provider (com.google.firebase.provider): declared in the
 * manifest, it hands the app's Context to the database and storage stand-ins, as the real SDK's
 * does, and finds the server they use in the string resource firebase_database_url.
 */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {
    public static Context context;

    public static String databaseUrl() {
        return context.getString(context.getResources().getIdentifier("firebase_database_url", "string",
                context.getPackageName()));
    }

    @Override
    public boolean onCreate() {
        context = getContext().getApplicationContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
