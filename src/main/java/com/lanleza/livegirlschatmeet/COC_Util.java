package com.lanleza.livegirlschatmeet;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class COC_Util {
    /**
     * Every user's upload, sorted by name: filled at login and added to by registration.
     */
    public static ArrayList<COC_Upload> COCUploads = new ArrayList<>();
    public static Bitmap gallery_selected, camera_selected;

    /**
     * The file path behind a file or content Uri, or null when the Uri has none.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
