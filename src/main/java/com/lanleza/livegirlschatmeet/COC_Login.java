/*
 * Logs a user in by comparing the typed password with the hash in the record fetched under that
 * name, or goes straight ahead when the stored session says a login already happened. Both paths
 * fill the static COC_UserDetails name and password and then call openHome. openHome starts the
 * home menu only after the uploads request answers. Every request goes through get, whose error
 * handler dismisses the progress dialog and shows a toast, so a failed fetch leaves the user on
 * this screen.
 */
package com.lanleza.livegirlschatmeet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the user name and password against the hash in that user's own record, which
 * COC_Register writes, keeps the session, loads every user's upload and opens the home menu. A kept
 * session skips the check.
 */
public class COC_Login extends Activity {
    EditText username, password;
    ImageView loginButton, register;
    String user, pass;
    COC_SessionManager sessionManager;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coc_activity_login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        loginButton = (ImageView) findViewById(R.id.loginButton);
        register = (ImageView) findViewById(R.id.register);
        sessionManager = new COC_SessionManager(this);
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");

        // A kept session is taken at its word: no password check is made, and the form below is
        // still wired up until the uploads answer closes this screen.
        if (sessionManager.getIsLogin()) {
            COC_UserDetails.username = sessionManager.getLoggedUser();
            COC_UserDetails.password = sessionManager.getLoggedPassword();
            openHome();
        }

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COC_Login.this, COC_Register.class));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user = username.getText().toString();
                pass = password.getText().toString();

                // Blank name is checked before blank password, so one press flags one field; with
                // both empty only the name field gets the error.
                if (user.equals("")) {
                    username.setError("can't be blank");
                } else if (pass.equals("")) {
                    password.setError("can't be blank");
                } else {
                    // Uri.encode in the URL below keeps a name holding slashes or other reserved
                    // characters inside a single path segment of the record URL.
                    pd.show();
                    get("https://app-db.example/user/" + Uri.encode(user) + ".json", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            pd.dismiss();
                            try {
                                // A missing record comes back as the literal text null, which is
                                // told apart from a wrong password.
                                if (s.equals("null")) {
                                    Toast.makeText(COC_Login.this, "user not found", Toast.LENGTH_LONG).show();
                                } else if (!COC_Util.checkPassword(pass, new JSONObject(s).getString("password"))) {
                                    Toast.makeText(COC_Login.this, "incorrect password", Toast.LENGTH_LONG).show();
                                } else {
                                    // Only a matching hash reaches here; the session keeps the
                                    // plain password, not the hash, and a later launch restores it
                                    // from there.
                                    COC_UserDetails.username = user;
                                    COC_UserDetails.password = pass;
                                    sessionManager.setLoggedUser(user);
                                    sessionManager.setLoggedPassword(pass);
                                    sessionManager.setIsLogin(true);
                                    openHome();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a record without a password field is only
                                // logged: the dialog is already dismissed and no toast appears.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills COC_Util.COCUploads afresh from the user_uploads records, sorted by name as
     * COC_Register sorts them, then opens the home menu and closes this screen.
     */
    void openHome() {
        get("https://app-db.example/user_uploads.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Clearing first means a second call in the same process replaces the list instead
                // of adding duplicates.
                COC_Util.COCUploads.clear();
                try {
                    // An empty user_uploads node answers null and leaves the list empty; otherwise
                    // each key holds one record with name and url.
                    if (!s.equals("null")) {
                        JSONObject obj = new JSONObject(s);
                        Iterator<String> keys = obj.keys();
                        while (keys.hasNext()) {
                            JSONObject upload = obj.getJSONObject(keys.next());
                            COC_Util.COCUploads.add(new COC_Upload(upload.getString("name"), upload.getString("url")));
                        }
                    }
                } catch (JSONException e) {
                    // A bad record stops the loop there, but records already added are kept and
                    // sorted, and the home menu still opens.
                    e.printStackTrace();
                }
                // String.compareTo orders by character code, so for example Zed sorts before amy
                // because uppercase letters come first.
                Collections.sort(COC_Util.COCUploads, new Comparator<COC_Upload>() {
                    @Override
                    public int compare(COC_Upload t1, COC_Upload t2) {
                        return t1.getName().compareTo(t2.getName());
                    }
                });
                startActivity(new Intent(COC_Login.this, COC_intermediateActivity.class));
                finish();
            }
        });
    }

    /**
     * Each call builds a new Volley request queue; the listener runs on the main thread and only
     * for a successful response.
     */
    private void get(String url, Response.Listener<String> listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                Toast.makeText(COC_Login.this, "Some error occurred!!", Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
