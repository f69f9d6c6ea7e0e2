/*
 * Entry screen that offers a video call or a random chat. On start it asks, in a single request,
 * for storage, camera and microphone access if any of these is missing. Each button opens
 * COC_RealCallActivity or COC_Users, going through the interstitial first when one has loaded.
 * Back leads to COC_RateusActivity.
 */
package com.lanleza.livegirlschatmeet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class COC_intermediateActivity extends AppCompatActivity {

    ImageView videoCall, randomChat;
    /**
     * All three are requested together under request code 1.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
    };

    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate);

        loadInterstitial();

        videoCall = (ImageView) findViewById(R.id.videoCall);
        randomChat = (ImageView) findViewById(R.id.randomChat);

        // The permission request is asynchronous: onCreate goes on, and the buttons work whatever
        // the user answers.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        videoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This screen is not finished, so it stays under the screen that opens, which
                // leaves it there when the user backs out.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(getApplicationContext(), COC_RealCallActivity.class));
                        }
                    });
                    interstitialAd.show();
                }
                else{
                    startActivity(new Intent(getApplicationContext(), COC_RealCallActivity.class));
                }
            }
        });

        randomChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(getApplicationContext(), COC_Users.class));
                        }
                    });
                    interstitialAd.show();
                }
                else{
                    startActivity(new Intent(getApplicationContext(), COC_Users.class));
                }
            }
        });
    }

    /**
     * Returns false at the first permission not granted. It returns true below Android 6.0 (API
     * 23), where permissions are granted at install, and also when the context or array is null or
     * the array is empty.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always leaves for COC_RateusActivity and finishes this screen, after the ad when
        // one has loaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(COC_intermediateActivity.this, COC_RateusActivity.class));
                    finish();
                }
            });
            interstitialAd.show();
        }
        else {
            startActivity(new Intent(COC_intermediateActivity.this, COC_RateusActivity.class));
            finish();
        }
    }

    /**
     * Same loading as in COC_Users: the load is asynchronous and uses the unit id from
     * R.string.fullscreen_id.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
