/*
 * Stores login and profile values for the app in one private SharedPreferences file through paired
 * getters and setters. A single editor, created in the constructor, is shared by every setter, and
 * each setter commits at once, so a value read right after its setter returns the new value.
 * Getters fall back to null for strings and false for booleans when a key was never written.
 * clearSession wipes the whole file.
 */
package com.lanleza.livegirlschatmeet;

import android.content.Context;
import android.content.SharedPreferences;

public class COC_SessionManager {

    private static String TAG = COC_SessionManager.class.getSimpleName();

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public static final String PREF_NAME = "LiveChatApp";

    // All Shared Preferences Keys
    public String volume = "ringtone_volume";
    /**
     * The stored key strings differ from the field names, for example the logged user goes under
     * "theme_video_path" and the login flag under "is_from". Any code reading this file directly
     * must use these strings.
     */
    public String logged_user = "theme_video_path";
    public String logged_user_pic = "description";
    public String status_description = "status_description";
    public String is_login = "is_from";
    public String password = "logged_password";
    public String user_status = "user_status";


    // Constructor
    public COC_SessionManager(Context context) {
        this._context = context;
        // Every getter and setter works on the file named "Location" opened here.
        pref = _context.getSharedPreferences("Location", PRIVATE_MODE);
        // This one editor is reused by all setters. Because each setter commits right away, no
        // pending edits carry over from one call to the next.
        editor = pref.edit();
    }


    // Shared Preferences
    public SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;


    /**
     * Removes every key in the file, not only the login values, so volume and status settings
     * reset to their defaults too.
     */
    public void clearSession() {
        editor.clear();
        editor.commit();
    }

    public boolean getVolume() {
        return pref.getBoolean(volume, false);
    }

    public void setVolume(boolean volume) {
        editor.putBoolean(this.volume, volume);
        editor.commit();
    }



    public String getLoggedUser() {
        // Returns null until setLoggedUser has stored a value or after clearSession.
        return pref.getString(logged_user, null);
    }

    public void setLoggedUser(String user) {
        editor.putString(logged_user, user);
        editor.commit();
    }

    public String getLoggedPassword() {
        return pref.getString(password, null);
    }

    public void setLoggedPassword(String password) {
        editor.putString(this.password, password);
        editor.commit();
    }

    public String getLoggedUserPic() {
        return pref.getString(logged_user_pic, null);
    }

    public void setLoggedUserPic(String pic) {
        editor.putString(logged_user_pic, pic);
        editor.commit();
    }


    public boolean getStatus() {
        return pref.getBoolean(user_status, false);
    }

    public void setStatus(boolean status) {
        editor.putBoolean(user_status, status);
        editor.commit();
    }


    public String getStatusDescription() {
        return pref.getString(status_description, null);

    }

    public void setStatusDescription(String status_description) {
        editor.putString(this.status_description, status_description);
        editor.commit();
    }

    public boolean getIsLogin() {
        return pref.getBoolean(is_login, false);
    }
    public void setIsLogin(boolean login) {
        editor.putBoolean(is_login, login);
        editor.commit();
    }

}
