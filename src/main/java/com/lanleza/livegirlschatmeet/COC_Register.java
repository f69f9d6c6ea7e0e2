/*
 * Registers a new account. The user picks a profile picture from the camera or the gallery and
 * types a name and password, which are checked locally first. A shallow GET of the user list then
 * tells whether the name is taken. If it is free, the value from `COC_Util.hashPassword` is stored
 * under the name and the picked image is uploaded to Firebase Storage; its download URL is then
 * saved with the name as a `COC_Upload`, both in the shared `COC_Util.COCUploads` list and under
 * `user_uploads` in the database. `selectedImage` links the picker results to `uploadFile`, so a
 * picture must be returned through `onActivityResult` before registering for any upload to happen.
 */
package com.lanleza.livegirlschatmeet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.firebase.client.Firebase;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class COC_Register extends Activity {
    /**
     * Both request codes are matched in `onActivityResult` to tell a camera capture from a gallery
     * pick.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_PICK_IMAGE = 1;
    EditText username, password;
    private String userChoosenTask;
    /**
     * Static, so the last gallery bitmap stays reachable from other classes after this activity is
     * gone.
     */
    public static Bitmap gallery_SelectedBitmap;
    CircleImageView userProfile;
    ImageView registerButton, registrationTitle, login,show_password,hide_password;
    String user, pass;
    private ImageView back;
    /**
     * Set by either picker result. `uploadFile` does nothing while it is null.
     */
    private Uri selectedImage;
    /**
     * The camera writes its picture to this file URI, and the result handler reads the image back
     * from here rather than from the returned intent.
     */
    private Uri outPutfileUri;
    /**
     * Fixed once in `onCreate`, so every capture made during one activity instance reuses the same
     * file name and overwrites the previous picture.
     */
    String timeStamp;
    public static Uri gallery_imgPath, cemera_imgPath;
    /**
     * Filled only by gallery picks; a camera capture leaves them unchanged.
     */
    public static int w, h;
    /**
     * Receives the percentage text from the upload progress listener and is dismissed when an
     * upload fails.
     */
    ProgressDialog progressDialog;
    private StorageReference storageReference;
    private DatabaseReference mDatabase;
    String path;
    private RelativeLayout profile_layout;
    /**
     * Visible while an upload is running, and hidden again on success or failure.
     */
    LinearLayout ProgessView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coc_activity_register);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        back = (ImageView) findViewById(R.id.imageViewBack);
        userProfile = (CircleImageView) findViewById(R.id.userProfile);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        registerButton = (ImageView) findViewById(R.id.registerButton);
        registrationTitle = (ImageView) findViewById(R.id.registration_title);
        login = (ImageView) findViewById(R.id.login);
        show_password=(ImageView)findViewById(R.id.show_password);
        hide_password=(ImageView)findViewById(R.id.hide_password);
        profile_layout=(RelativeLayout)findViewById(R.id.profile_layout);
        ProgessView=(LinearLayout)findViewById(R.id.ProgessView);

        show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_password.setVisibility(View.GONE);
                hide_password.setVisibility(View.VISIBLE);
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });



        hide_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_password.setVisibility(View.GONE);
                show_password.setVisibility(View.VISIBLE);
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
                back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        // The legacy Firebase client must receive a context before any `Firebase` reference is
        // created, as happens later in `onResponse`.
        Firebase.setAndroidContext(this);

        progressDialog = new ProgressDialog(this);
        storageReference = FirebaseStorage.getInstance().getReference();
        // Registration records are pushed under this node by `uploadFile`.
        mDatabase = FirebaseDatabase.getInstance().getReference("user_uploads/");

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goLogin = new Intent(COC_Register.this,COC_Login.class);
                startActivity(goLogin);
            }
        });
        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        profile_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only checks that the avatar view shows some drawable, not that `selectedImage`
                // was set. Without a picked image, `uploadFile` silently skips the upload.
                final Drawable drawable = userProfile.getDrawable();

                if (drawable == null) {
                    Toast.makeText(COC_Register.this, "Please Choose UserIocn ", Toast.LENGTH_SHORT).show();

                } else {

                    user = username.getText().toString();
                    pass = password.getText().toString();

                    // The rules run in order and only the first failure is reported. For example,
                    // "ab" passes the pattern but fails the length check, while "ab_c" fails the
                    // pattern first. Since the pattern forbids spaces, the `trim()` applied later
                    // in `uploadFile` never changes a name that passed here.
                    if (user.equals("")) {
                        username.setError("can't be blank");
                    } else if (pass.equals("")) {
                        password.setError("can't be blank");
                    } else if (!user.matches("[A-Za-z0-9]+")) {
                        username.setError("only alphabet or number allowed");
                    } else if (user.length() < 4) {
                        username.setError("at least 4 characters long");
                    } else if (pass.length() < 6) {
                        password.setError("at least 6 characters long");
                    } else {

                        final ProgressDialog pd = new ProgressDialog(COC_Register.this);
                        pd.setMessage("Loading...");
                        pd.show();


                        // A shallow query returns only the top-level keys, each mapped to true.
                        // The body is therefore the text "null" when no users exist, or a JSON
                        // object keyed by username.
                        String url = "https://app-db.example/user.json?shallow=true";

                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Firebase reference = new Firebase("https://app-db.example/user");

                                // "null" means the user node is empty, so any name is free.
                                if (s.equals("null")) {
                                    // This write is fire-and-forget and runs alongside the upload.
                                    // The password record exists even if the image upload later
                                    // fails.
                                    reference.child(user).child("password").setValue(COC_Util.hashPassword(pass));
                                    ProgessView.setVisibility(View.VISIBLE);
                                    uploadFile();

                                    Toast.makeText(COC_Register.this, "registration successful1111111", Toast.LENGTH_LONG).show();
                                    Toast.makeText(COC_Register.this, "response" + s, Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        JSONObject obj = new JSONObject(s);

                                        // `has` is an exact, case-sensitive key match, so "Alice"
                                        // and "alice" count as different users.
                                        if (!obj.has(user)) {
                                            reference.child(user).child("password").setValue(COC_Util.hashPassword(pass));
                                            ProgessView.setVisibility(View.VISIBLE);
                                            uploadFile();
                                            Toast.makeText(COC_Register.this, "registration successful22222", Toast.LENGTH_LONG).show();
                                        } else {

                                            Toast.makeText(COC_Register.this, "username already exists", Toast.LENGTH_LONG).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Reached after either branch, including after a `JSONException`,
                                // so the loading dialog closes on every path that returns
                                // normally.
                                pd.dismiss();
                            }


                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                // Only a `ServerError` that carries a response body is reported to
                                // the user. Timeouts and connection errors just close the dialog.
                                pd.dismiss();
                                NetworkResponse response = volleyError.networkResponse;

                                if(volleyError instanceof ServerError && response!=null){
                                    try {
                                        String res = new String(response.data,
                                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                        // Parsed only to detect a non-JSON error body
                                        JSONObject obj = new JSONObject(res);
                                        Log.e("Register", "NetworkResponse Error response" + res);
                                        Toast.makeText(COC_Register.this," NetworkResponse Error response"+res, Toast.LENGTH_SHORT).show();
                                    } catch (UnsupportedEncodingException e1) {
                                        // Couldn't properly decode data to string
                                        Log.e("Register", "UnsupportedEncodingException Error response"+e1.getMessage());
                                        Toast.makeText(COC_Register.this," UnsupportedEncodingException Error response"+e1.getMessage(), Toast.LENGTH_SHORT).show();
                                        e1.printStackTrace();
                                    } catch (JSONException e2) {
                                        // returned data is not JSONObject?

                                        Log.e("Register", "JSONException Error response"+e2.getMessage());
                                        Toast.makeText(COC_Register.this," Error response"+e2.getMessage(), Toast.LENGTH_SHORT).show();
                                        e2.printStackTrace();
                                    }
                                }

                            }
                        });

                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                0,
                                -1,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        RequestQueue rQueue = Volley.newRequestQueue(COC_Register.this);
                        rQueue.add(stringRequest);
                    }
                }
            }
        });


        // Must run after the views above are found, because it replaces their layout params.
        popuplayout_main();
    }

    /**
     * Offers camera or gallery in a small untitled dialog. Each choice dismisses the dialog before
     * launching its intent, and both paths end in `onActivityResult`.
     */
    public void selectImage() {

        final Dialog d_open = new Dialog(this);
        d_open.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_open.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT); //make transparent rounded corner
        d_open.setContentView(R.layout.coc_select_image_popup_layout);

        ImageView img_camera = (ImageView) d_open.findViewById(R.id.img_camera);
        ImageView img_gallery = (ImageView) d_open.findViewById(R.id.img_gallery);

        img_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d_open.dismiss();
                cameraIntent();
            }
        });
        img_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d_open.dismiss();
                galleryIntent();
            }
        });

        d_open.show();

    }


    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file goes in the external storage root, named from `timeStamp`. The same URI is kept
        // in `outPutfileUri` for the result handler.
        outPutfileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "MyCapture_" + timeStamp + ".jpg"));
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }

    private void galleryIntent() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chooser lets the user pick which gallery app answers; the result arrives with
        // `REQUEST_PICK_IMAGE`.
        startActivityForResult(Intent.createChooser(pickPhoto, getString(R.string.select_open_source_title)), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Any other result code, such as a cancel, is ignored, and `selectedImage` keeps its
        // previous value.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            selectedImage = data.getData();
            gallery_imgPath = selectedImage;
            try {

                // The resolved path is only logged; uploads use the URI itself.
                path = COC_Util.getPath(getApplicationContext(), gallery_imgPath);
                Log.e("Register-Gallery", "user-icon-path:" + path);

                gallery_SelectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                COC_Util.gallery_selected = gallery_SelectedBitmap;

                userProfile.setImageBitmap(COC_Util.gallery_selected);

                // Width and height are taken from the fully decoded bitmap, not from a scaled
                // preview.
                w = gallery_SelectedBitmap.getWidth();
                h = gallery_SelectedBitmap.getHeight();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            try {
                // `selectedImage` is set before decoding, so even if decoding throws, a later
                // upload still uses the camera file URI.
                selectedImage = outPutfileUri;
                Log.e("uri-:", outPutfileUri + "");

                cemera_imgPath = outPutfileUri;

                Bitmap captureBitmaps = MediaStore.Images.Media.getBitmap(getContentResolver(), outPutfileUri);

                path = COC_Util.getPath(getApplicationContext(), cemera_imgPath);
                Log.e("Register-Camera", "user-icon-path:" + path);

                COC_Util.camera_selected = captureBitmaps;
                userProfile.setImageBitmap(COC_Util.camera_selected);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Prefers the MIME type the resolver reports, e.g. "image/png" gives "png". When the resolver
     * reports none, the extension is parsed from the end of the URI text, e.g. a name ending in
     * ".jpg" gives "jpg".
     */
    public String getFileExtension(Uri uri) {
        ContentResolver cr = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = cr.getType(uri);
        return type != null ? mime.getExtensionFromMimeType(type) : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }

    public void uploadFile() {
        if (selectedImage != null) {

            // The object name is the current time in milliseconds plus the extension, so
            // successive uploads get distinct names.
            final StorageReference fileReferance = storageReference.child("user_uploads/" + System.currentTimeMillis() + "." + getFileExtension(selectedImage));
            StorageTask<UploadTask.TaskSnapshot> uploadTask = fileReferance.putFile(selectedImage).addOnSuccessListener(
                    new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The download URL exists only after the upload completes, so the
                            // database record is written from inside this nested callback.
                            taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {

                                    Log.e("COC_MainActivity", "getDownloadUrl" + uri);

                                    // The name is read from the field again when the callback
                                    // fires and is trimmed. If the field was edited during the
                                    // upload, the record gets the new text.
                                    COC_Upload upload = new COC_Upload(username.getText().toString().trim(), uri.toString());
                                    COC_Util.COCUploads.add(upload);
                                    // Sorts by name with `String.compareTo`, which is
                                    // case-sensitive: uppercase sorts before lowercase, so "Zed"
                                    // comes before "amy".
                                    Collections.sort(COC_Util.COCUploads, new Comparator<COC_Upload>() {
                                        @Override
                                        public int compare(COC_Upload t1, COC_Upload t2) {
                                            return t1.getName().compareTo(t2.getName());
                                        }
                                    });

                                    // `push()` generates a unique key for the new child, so
                                    // records never overwrite each other.
                                    String uploadId = mDatabase.push().getKey();
                                    Log.e("COC_MainActivity", "uploadId" + uploadId);
                                    Log.e("COC_MainActivity", "uploadId" + upload);
                                    mDatabase.child(uploadId).setValue(upload);

                                }
                            });


                            // The progress view is hidden once the upload succeeds, before the
                            // download URL and the database write have finished.
                            ProgessView.setVisibility(View.GONE);
                            login.setVisibility(View.VISIBLE);
                        }});
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    progressDialog.dismiss();
                    ProgessView.setVisibility(View.GONE);
                    login.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                    // For example, 512 of 2048 bytes gives 25.0 and shows "Uploaded 25%...". If
                    // the total is 0, the division gives NaN and the cast to int shows 0%.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    progressDialog.setMessage("Uploaded " + ((int) progress) + "%...");

                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent(COC_Register.this,COC_Login.class);
        // `CLEAR_TASK` together with `NEW_TASK` empties the current task, so the login screen
        // becomes its only activity and back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Sizes three views as fractions of a 1080x1920 reference. For example, on a 720x1280 screen
     * the register button becomes 471*720/1080 = 314 by 96*1280/1920 = 64 px. The margins are raw
     * pixels and are not scaled.
     */
    void popuplayout_main(){
        // A fresh params object replaces whatever the layout file set, so any margins or gravity
        // declared there are lost.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(471* getResources().getDisplayMetrics().widthPixels / 1080,96 * getResources().getDisplayMetrics().heightPixels / 1920);
        layoutParams.setMargins(0, 0, 0, 0);
        registerButton.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams_1 = new LinearLayout.LayoutParams(566 * getResources().getDisplayMetrics().widthPixels / 1080,70 * getResources().getDisplayMetrics().heightPixels / 1920);
        layoutParams_1.setMargins(0, 0, 0, 80);
        layoutParams_1.gravity=Gravity.CENTER_HORIZONTAL;
        registrationTitle.setLayoutParams(layoutParams_1);
        LinearLayout.LayoutParams layoutParams_2 = new LinearLayout.LayoutParams(395* getResources().getDisplayMetrics().widthPixels / 1080,50 * getResources().getDisplayMetrics().heightPixels / 1920);
        layoutParams_2.setMargins(0, 40, 0, 0);
        layoutParams_2.gravity=Gravity.CENTER_HORIZONTAL;
        login.setLayoutParams(layoutParams_2);
    }

    public String getBodyContentType() {
        return "application/json";
    }


}
