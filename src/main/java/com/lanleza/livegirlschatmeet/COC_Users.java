/*
 * Shows a list of other users read from a presence feed, each with a status and an optional
 * picture URL. onCreate sizes and spins a full-screen progress overlay, loads a banner and an
 * interstitial ad, then starts DisplayUsers. DisplayUsers queues a Volley GET whose listener fills
 * the parallel lists userNames, statuses and icon, binds them to COC_OnlineUserListAdapter, hides
 * the overlay and clears is_back. Back and logout both show the interstitial first when one is
 * loaded and act once it closes. getjson with parseJson, and doOnSuccess, are other ways to load
 * the same kind of feed; they use the ProgressDialog pd instead of the overlay.
 */
package com.lanleza.livegirlschatmeet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class COC_Users extends Activity {

    ListView usersList;
    /**
     * user_name shows the name held by COC_SessionManager, which logout then clears.
     */
    TextView noUsersText,user_name;
    /**
     * userNames, statuses and icon are filled for the same users in the same order, so index i in
     * each refers to the same user; icon holds that user's upload URL, or "" when the user has none.
     */
    ArrayList<String> userNames = new ArrayList<>();
    ArrayList<String> statuses = new ArrayList<>();
    ArrayList<String> icon = new ArrayList<>();

    /**
     * Counts every key in the response, including the logged-in user's own, which userNames skips.
     */
    int totalUsers = 0;
    /**
     * Dialog for getjson, parseJson and doOnSuccess; DisplayUsers uses the relative_progress
     * overlay instead.
     */
    ProgressDialog pd;
    ImageView logout,back;
    COC_SessionManager sessionManager;
    private Firebase mFirebaseRef;
    private COC_OnlineUserListAdapter COCOnlineUserListAdapter;
    /**
     * Filled only by doOnSuccess, through populateList.
     */
    private ArrayList<COC_ImageModel> COCImageModelArrayList;

    private int[] myImageList = new int[]{R.drawable.ic_launcher_background};

    /**
     * GET target for DisplayUsers; the parsers expect a JSON object with one key per user name,
     * each value an object holding a "status" string.
     */
    String presenceUrl = "https://chat-presence.example/presences.json";

    ImageView img_progress,refreshing_progress;
    RelativeLayout relative_progress;
    TextView tv_progress;

    AdView adView;

    DisplayMetrics metrics;
    /**
     * Screen size in pixels, read once in onCreate and used only to scale img_progress.
     */
    int screenheight, screenwidth;

    /**
     * Stays true until the presence request has ended, with a response or an error. Until then back
     * only shows "Please wait".
     */
    boolean is_back = true;

    /**
     * Loaded in onCreate; logout and back show it only once isLoaded() is true, and otherwise act
     * at once.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coc_activity_users);

        // Runs before any listener is set, so interstitialAd is non-null by the time logout or
        // back can be tapped.
        loadInterstitial();

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_progress = (RelativeLayout)findViewById(R.id.relative_progress);
        img_progress = (ImageView) findViewById(R.id.img_progress);
        tv_progress = (TextView) findViewById(R.id.tv_progress);

        // Scales a 225-pixel size from a 1080x1920 reference screen, truncating. On a 720x1280
        // screen this gives 720*225/1080 = 150 wide and 1280*225/1920 = 150 high. The cast needs
        // img_progress to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) img_progress.getLayoutParams();
        layoutParams1.width = (screenwidth * 225 / 1080);
        layoutParams1.height = (screenheight * 225 / 1920);
        img_progress.setLayoutParams(layoutParams1);
        img_progress.setImageResource(R.drawable.processing);

        // Pivots at half its own width and height, so it turns about its centre: one full turn
        // every 3000 ms, at constant speed and without end.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3000);
        img_progress.setAnimation(anim);
        img_progress.startAnimation(anim);

        // getjson makes a new dialog only when pd is null, so it reuses this one.
        pd = new ProgressDialog(COC_Users.this);
        pd.setMessage("Loading");

        // adscode
        adView = (AdView)findViewById(R.id.adView);
        // The request comes from ConsentSDK.getAdRequest, as it does for the interstitial.
        loadBanner();

        sessionManager = new COC_SessionManager(COC_Users.this);

        usersList = (ListView) findViewById(R.id.usersList);
        noUsersText = (TextView) findViewById(R.id.noUsersText);
        user_name = (TextView) findViewById(R.id.textView2);
        refreshing_progress = (ImageView)findViewById(R.id.refreshing_progress);

        user_name.setText(sessionManager.getLoggedUser());

        // onCreate already runs on the UI thread, so this takes effect at once. Only the end of
        // the request in DisplayUsers, a response or an error, hides the overlay again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relative_progress.setVisibility(View.VISIBLE);
            }
        });

        // doInBackground only queues the request. Volley does the network work on its own threads
        // and calls the listeners on the main thread, which is why those listeners can touch
        // views.
        new DisplayUsers().execute();

        refreshing_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing restarts the activity rather than reloading in place. The parsers
                // append to userNames, statuses and icon, so reuse would duplicate rows.
                Intent intent = new Intent(COC_Users.this, COC_Users.class);
                startActivity(intent);
                finish();
            }
        });

        logout = (ImageView) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored credentials and login flag are cleared before any ad is shown, so
                // they are gone even if the ad is never closed.
                sessionManager.setLoggedUser("");
                sessionManager.setLoggedPassword("");
                sessionManager.setIsLogin(false);

                // With a loaded ad, the move to COC_Login waits for onAdClosed; otherwise it
                // happens at once. finish() keeps this screen off the back stack in both cases.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(COC_Users.this, COC_Login.class));
                            finish();
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    startActivity(new Intent(COC_Users.this, COC_Login.class));
                    finish();
                }
            }
        });

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The on-screen back icon goes through the same is_back check and ad as the system
                // back button.
                onBackPressed();
            }
        });


        usersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes userNames directly, which holds because the adapter was built
                // on that same list. The tap only stores the name in the static
                // COC_UserDetails.chatWith and starts nothing here.
                COC_UserDetails.chatWith = userNames.get(position);
            }
        });

        // Must come after logout and back are looked up above, as it sets layout params on both.
        popuplayout_main();
    }

    /**
     * A body of exactly "null" means no data: it shows a toast, yet still builds the icon list and
     * adapter from the lists as they are, and dismisses pd.
     */
    public void parseJson(String response) {
        JSONObject obj;

        if (response.equals("null")) {
            Toast.makeText(COC_Users.this, "user not found", Toast.LENGTH_LONG).show();
        } else {
            try {
                obj = new JSONObject(response);

                Iterator i = obj.keys();
                String key = "";

                // Each key is one user, and the logged-in user's own key is skipped but still
                // counted. With keys alice, bob and me, and username me, userNames gains [alice,
                // bob] and totalUsers rises by 3.
                while (i.hasNext()) {
                    key = i.next().toString();
                    if (!key.equals(COC_UserDetails.username)) {
                        Log.e("COC_Users","profile-path-obj"+obj);
                        userNames.add(key);
                        Log.e("COC_Users","profile-path-al"+userNames);
                        // Throws JSONException if the value is not an object with a "status"
                        // string. The catch then ends the loop, keeping what was added up to that
                        // point.
                        String status = obj.getJSONObject(key).getString("status");
                        statuses.add(status);
                        Log.e("COC_Users","profile-path-obj"+status);
                        Log.e("COC_Users","profile-path-af"+statuses);
                    }
                    totalUsers++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Adds one URL per listed user, in the order of userNames: the first upload under that name,
        // or "" when the user has none.
        for (String name : userNames){
            int index = getIndex(name);
            // With COC_Util.COCUploads [bob] and userNames [alice, bob], icon gains ["", bob's
            // URL].
            icon.add(index == -1 ? "" : COC_Util.COCUploads.get(index).getUrl());
            Log.e("User","icon-"+icon);
        }

        Log.e("User","icon-"+icon);

        // The adapter is given the lists themselves, so later appends to them also change what it
        // holds.
        COCOnlineUserListAdapter = new COC_OnlineUserListAdapter(COC_Users.this, userNames, statuses, icon);
        usersList.setAdapter(COCOnlineUserListAdapter);
        Log.e("COC_Users","profile-path-new"+userNames);
        Log.e("COC_Users","profile-path-new"+statuses);
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Shows pd, which can't be cancelled, then GETs url. On a response, parseJson builds the list
     * and dismisses pd; on an error, a toast is shown and pd is dismissed here.
     */
    public void getjson(String url) {
        if (pd == null) {
            pd = new ProgressDialog(COC_Users.this);
        }
        pd.setMessage("Loading....");
        pd.setCancelable(false);
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String s) {
                Log.e("json", s + "");
                parseJson(s);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(COC_Users.this, "Some error occurred!!", Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });
        // Each call makes and starts a new RequestQueue just for this one request.
        RequestQueue rQueue = Volley.newRequestQueue(COC_Users.this);
        rQueue.add(stringRequest);
    }

    /**
     * Linear search of COC_Util.COCUploads by exact, case-sensitive name. It returns the first
     * match, or -1 when there is none or the list is empty; with uploads [bob, alice],
     * getIndex("alice") returns 1.
     */
    public int getIndex(String name) {

        for (int i=0;i<COC_Util.COCUploads.size();i++){
            if (name.equals(COC_Util.COCUploads.get(i).getName())){
                return i;
            }

        }

        return -1;    // not in the list


    }


    /**
     * Queues the presence GET, whose listener only appends users and statuses. The add is
     * asynchronous, so the lines after it run at once and build the model list and adapter from
     * the lists as they stand when this is called, then dismiss pd.
     */
    public void doOnSuccess(String s) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://chat-presence.example/presences.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JSONObject obj;
                        if (s.equals("null")) {
                            Toast.makeText(COC_Users.this, "user not found", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                obj = new JSONObject(s);

                                Iterator i = obj.keys();
                                String key = "";

                                while (i.hasNext()) {
                                    key = i.next().toString();
                                    if (!key.equals(COC_UserDetails.username)) {
                                        userNames.add(key);
                                        String status = obj.getJSONObject(key).getString("status");
                                        statuses.add(status);
                                    }
                                    totalUsers++;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // An error only logs and dismisses pd, with no toast.
                        System.out.println("" + volleyError);
                        pd.dismiss();
                    }
                });

        RequestQueue rQueue = Volley.newRequestQueue(COC_Users.this);
        rQueue.add(stringRequest);
        COCImageModelArrayList = populateList();

        COCOnlineUserListAdapter = new COC_OnlineUserListAdapter(COC_Users.this, userNames, statuses, icon);
        usersList.setAdapter(COCOnlineUserListAdapter);

        pd.dismiss();
    }

    /**
     * Pairs the i-th name in userNames with the entry at the same index in statuses, which must be
     * at least as long as userNames, and with that user's upload URL, or "" when the user has none.
     */
    private ArrayList<COC_ImageModel> populateList(){

        ArrayList<COC_ImageModel> list = new ArrayList<>();

        for(int i = 0; i < userNames.size(); i++){
            COC_ImageModel COCImageModel = new COC_ImageModel();
            COCImageModel.setName(userNames.get(i));
            COCImageModel.setImage_drawable(statuses.get(i));
            int index = getIndex(userNames.get(i));
            COCImageModel.setImage_drawable(index == -1 ? "" : COC_Util.COCUploads.get(index).url);
            list.add(COCImageModel);
        }

        return list;
    }

    /**
     * Gives logout and back each a 100x100 size from a 1080x1920 reference; a 1440x2560 screen
     * gives 1440*100/1080 = 133 by 2560*100/1920 = 133. Each params type has to match the layout
     * that holds that icon.
     */
    void popuplayout_main() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 100 / 1080, getResources().getDisplayMetrics().heightPixels * 100 / 1920);
        layoutParams.setMargins(0, 0, 10, 0);
        logout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 100 / 1080, getResources().getDisplayMetrics().heightPixels * 100 / 1920);
        layoutParam.setMargins(15, 0, 15, 0);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        back.setLayoutParams(layoutParam);
    }

    /**
     * All of the screen's UI work is done in the request listeners. onPostExecute runs once the
     * request is queued, which is normally before any reply, so it cannot depend on the lists
     * being filled.
     */
    public class DisplayUsers extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Parses the feed in the same way as parseJson, but ends by hiding the overlay and
            // clearing is_back instead of dismissing pd.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, presenceUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            JSONObject obj;
                            // On a "null" body the lists stay as they were, yet the adapter is
                            // still set and the overlay is still hidden below.
                            if (s.equals("null")) {
                                Toast.makeText(COC_Users.this, "user not found", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    obj = new JSONObject(s);

                                    Iterator i = obj.keys();
                                    String key = "";

                                    while (i.hasNext()) {
                                        key = i.next().toString();
                                        if (!key.equals(COC_UserDetails.username)) {
                                            Log.e("COC_Users","profile-path-obj"+obj);
                                            userNames.add(key);
                                            Log.e("COC_Users","profile-path-al"+userNames);
                                            String status = obj.getJSONObject(key).getString("status");
                                            statuses.add(status);
                                            Log.e("COC_Users","profile-path-obj"+status);
                                            Log.e("COC_Users","profile-path-af"+statuses);
                                        }
                                        // Counts the skipped own key too, as in parseJson.
                                        totalUsers++;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Same icon pass as in parseJson: one URL per listed user, in the
                            // order of userNames, or "" for a user with no upload.
                            for (String name : userNames){
                                int index = getIndex(name);
                                icon.add(index == -1 ? "" : COC_Util.COCUploads.get(index).getUrl());
                                Log.e("User","icon-"+icon);
                            }

                            Log.e("User","icon-"+icon);

                            COCOnlineUserListAdapter = new COC_OnlineUserListAdapter(COC_Users.this, userNames, statuses, icon);
                            usersList.setAdapter(COCOnlineUserListAdapter);
                            Log.e("COC_Users","profile-path-new"+userNames);
                            Log.e("COC_Users","profile-path-new"+statuses);

                            // The error listener below does the same after a failed request.
                            relative_progress.setVisibility(View.GONE);
                            // From here on, back closes the screen instead of showing "Please
                            // wait".
                            is_back = false;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    System.out.println("" + volleyError);
                    Toast.makeText(COC_Users.this, "Some error occurred!!", Toast.LENGTH_SHORT).show();
                    relative_progress.setVisibility(View.GONE);
                    is_back = false;
                }
            });

            // Creating the queue here runs on the AsyncTask's worker thread; the listeners still
            // run on the main thread.
            RequestQueue rQueue = Volley.newRequestQueue(COC_Users.this);
            rQueue.add(stringRequest);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * The screen closes only after the presence request has ended. finish() alone does the
     * closing, and the intent built here is not started.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            // is_back is checked only when the ad closes, so a request that ends while the ad is
            // on screen still lets the screen close. If it has not ended by then, the user sees
            // "Please wait" after the ad.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    if (!is_back) {
                        Intent intent = new Intent(COC_Users.this, COC_Users.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                    }
                    else{
                        Toast.makeText(COC_Users.this,"Please wait",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            interstitialAd.show();
        }
        else {
            if (!is_back) {
                Intent intent = new Intent(COC_Users.this, COC_Users.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
            }
            else{
                Toast.makeText(COC_Users.this,"Please wait",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadBanner() {
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Loading is asynchronous, so isLoaded() stays false until it finishes, and taps made before
     * that skip the ad. Each call makes a new ad object with the unit id from
     * R.string.fullscreen_id.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
