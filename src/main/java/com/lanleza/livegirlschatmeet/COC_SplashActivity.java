/*
 * Runs the launch screen. On first launch it shows a full-screen policy dialog read from an asset,
 * and closing that dialog without pressing OK ends the app. It checks connectivity and, when
 * consent is not yet recorded and the user is in the EEA, runs the ConsentSDK check before loading
 * ads; otherwise it loads them at once. goToMain fills the interstitialAd field that the start
 * button reads, and it loads a banner and a native ad into the placeholder frame. The other
 * buttons share the app, open more apps, rate it or show the privacy screen.
 */
package com.lanleza.livegirlschatmeet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.IOException;
import java.io.InputStream;

public class COC_SplashActivity extends Activity {

    AdView adView;
    ImageView start,more_app,rate_app,privacy_app,share_app;
    FrameLayout frameLayout;
    InterstitialAd interstitialAd;


    private ConsentSDK consentSDK;
    /**
     * Name of the preferences file that holds the "isfirst" flag, separate from the "consentpreff"
     * file used for consent.
     */
    String  MY_PREFS_NAME="save";
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private UnifiedNativeAd nativeAd;
    Dialog policyDialog;
    /**
     * Set to 0 when the dialog opens and to 1 only by the OK button. The dismiss listener reads it
     * to decide whether to close the app.
     */
    int accept=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coc_splash_activity);
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Defaults to true, so the dialog keeps appearing on every launch until OK writes false.
        Boolean isfirst = prefs.getBoolean("isfirst", true);
        if (isfirst) {

            // show() does not block, so onCreate goes on wiring the screen and loading ads behind
            // the open dialog.
            showPolicyDialog();
        }
        start = (ImageView) findViewById(R.id.start);
        frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        share_app = (ImageView) findViewById(R.id.share_app);
        more_app = (ImageView) findViewById(R.id.more_app);
        rate_app = (ImageView) findViewById(R.id.rate_app);
        privacy_app = (ImageView) findViewById(R.id.privacy_app);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rrr);
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device may lack either network. The background is set only when wifi or mobile is
        // connected; otherwise only a toast is shown.
        if ((networkInfo != null && networkInfo.isConnected())
                || (mobNetInfo != null && mobNetInfo.isConnected())) {
            mainLayout.setBackground(getResources().getDrawable(R.drawable.registration_activity_bg));
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // Must run before the consent check below, which calls methods on consentSDK.
        initConsentSDK(this);

        // All three conditions must hold for the consent flow. The stored flag is tested first, so
        // once consent is recorded no network or location check is made. In every other case ads
        // load right away.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Whatever boolean the callback receives, consent is recorded so later
                    // launches skip this branch. Then the SDK's dialog is closed and the ads are
                    // loaded.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a loaded interstitial, login opens only after the ad is closed; otherwise
                // it opens at once, also while the consent check has not yet made the ad. Both
                // paths finish the splash, so back does not return here.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            startActivity(new Intent(COC_SplashActivity.this, COC_Login.class));
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(COC_SplashActivity.this, COC_Login.class));
                    finish();
                }
            }
        });
        share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The package name is appended directly after the shareapp string, with no
                // separator added here.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.shareapp) + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share Using"));
            }
        });
        more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" string resource is opened as a URI by whatever app handles
                // ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more)));
                startActivity(intent);
            }
        });
        rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateApp(getApplicationContext());
            }
        });

        privacy_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COC_SplashActivity.this, COC_Privacy_Policy.class));
                // The splash is finished, so leaving the privacy screen does not come back here.
                finish();
            }
        });
        // Runs last, after every button has been looked up, because it sets layout params on each
        // of them.
        popuplayout_main();
    }

    /**
     * Tries the Play Store app first and falls back to the web listing if no activity handles the
     * market URI. Both need NEW_TASK, because the rate button passes the application context.
     */
    public static void RateApp(Context ctx) {
        // app_share_value is used as the package id in both the market URI and the web fallback.
        Uri uri = Uri.parse("market://details?id=" + ctx.getResources().getString(R.string.app_share_value));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The store screen is kept out of history and opened as a separate document task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            ctx.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getResources().getString(R.string.app_share_value)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
    /**
     * Sizes the five buttons in proportion to a 1080x1920 reference screen, multiplying before the
     * integer division so little precision is lost. On a 720x1280 screen, start becomes
     * 720*200/1080 = 133 by 1280*295/1920 = 196 pixels. Each of the other four becomes
     * 720*244/1080 = 162 by 1280*123/1920 = 82. On a 1080x1920 screen the numbers come out exactly
     * as written.
     */
    void popuplayout_main() {

        LinearLayout.LayoutParams layoutParam5 = new LinearLayout.LayoutParams(
                (COC_SplashActivity.this.getResources().getDisplayMetrics().widthPixels * 200) / 1080, (getResources().getDisplayMetrics().heightPixels * 295) / 1920);
        layoutParam5.setMargins(0, 0, 0, 0);
        start.setLayoutParams(layoutParam5);

        LinearLayout.LayoutParams layoutParam22 = new LinearLayout.LayoutParams(
                (COC_SplashActivity.this.getResources().getDisplayMetrics().widthPixels * 244) / 1080, (getResources().getDisplayMetrics().heightPixels * 123) / 1920);
        layoutParam22.setMargins(0, 0, 0, 0);
        share_app.setLayoutParams(layoutParam22);
        LinearLayout.LayoutParams layoutParam23 = new LinearLayout.LayoutParams(
                (COC_SplashActivity.this.getResources().getDisplayMetrics().widthPixels * 244) / 1080, (getResources().getDisplayMetrics().heightPixels * 123) / 1920);
        layoutParam23.setMargins(0, 0, 0, 0);
        more_app.setLayoutParams(layoutParam23);
        LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(
                (COC_SplashActivity.this.getResources().getDisplayMetrics().widthPixels * 244) / 1080, (getResources().getDisplayMetrics().heightPixels * 123) / 1920);
        layoutParam3.setMargins(0, 0, 0, 0);
        rate_app.setLayoutParams(layoutParam3);
        LinearLayout.LayoutParams layoutParam4 = new LinearLayout.LayoutParams(
                (COC_SplashActivity.this.getResources().getDisplayMetrics().widthPixels * 244) / 1080, (getResources().getDisplayMetrics().heightPixels * 123) / 1920);
        layoutParam4.setMargins(0, 0, 0, 0);
        privacy_app.setLayoutParams(layoutParam4);


    }

    @Override
    public void onBackPressed() {
        // Finishes the splash directly rather than relying on the default back handling.
        finish();
    }


    /**
     * Creates a new interstitial on every call. The start button handler reads this field, which
     * stays null until this has run.
     */
    private void loadInterstitial() {

        // Replaces any earlier instance, so the start button always sees the latest ad. Its
        // isLoaded stays false until this load finishes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        // Uses the request built by ConsentSDK, as the banner does. The native ad below builds a
        // plain AdRequest instead.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }



    private void initConsentSDK(Context context) {

        try {
            // Any exception from the builder is swallowed, and consentSDK then keeps its previous
            // value, which is null on the first call.
            consentSDK = new ConsentSDK.Builder(this)
                    .addCustomLogTag("CUSTOM_TAG")
                    .addPrivacyPolicy(getString(R.string.privacy_link))
                    .addPublisherId(getString(R.string.publisher_id))
                    .build();

        } catch (Exception exception) {
        }
    }

    /**
     * Runs once per onCreate, either directly or from the consent callback. On the callback path
     * no ad starts loading until the consent result arrives.
     */
    private void goToMain() {

        loadInterstitial();
        loadBanner();
        loadNativeAd();
    }

    void setPref() {
        // apply() writes in the background, while the flag is also updated in memory at once for
        // isConsentDone.
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    /**
     * Checks the currently active network, unlike the separate wifi and mobile checks in onCreate.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    private void loadBanner() {

        // The banner view is looked up from the layout on each call before it loads.
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
    /**
     * Registers the asset views with the ad view, but only the headline gets its text here.
     * setNativeAd runs last, after every view is registered.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd,
                                             UnifiedNativeAdView adView) {

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        TextView headlineView = (TextView) adView.getHeadlineView();
        headlineView.setText(nativeAd.getHeadline());
        adView.setNativeAd(nativeAd);
    }

    public void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // The previous ad is destroyed before being replaced. onDestroy releases the last
                // one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // The view is inflated without a parent. The frame is then cleared so only the
                // newest ad shows.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.cmdaham_ad_unified, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad held in the field when the activity is destroyed.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
    public void showPolicyDialog() {
        // Resets acceptance so that only an OK press in this dialog keeps the app open.
        accept=0;
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.windturner_delete_dialog, null);
        policyDialog = new Dialog (this, R.style.MaterialDialogSheet);
        policyDialog.setContentView (view);
        // Back or a touch outside dismisses the dialog, which runs the listener below with accept
        // still 0 and closes the app.
        policyDialog.setCancelable (true);
        policyDialog.getWindow ().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        policyDialog.getWindow ().setGravity (Gravity.CENTER);
        policyDialog.show ();
        // Closing the policy dialog without accepting quits the app
        policyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(accept==0) {
                    finishAffinity();
                }
            }
        });


        ImageView ok=(ImageView)view.findViewById(R.id.ok);
        TextView text=(TextView)view.findViewById(R.id.mytext);

        // Reads the whole asset in one read into a buffer sized by available(). new String uses
        // the platform default charset, which is UTF-8 on Android.
        try {
            InputStream is = getAssets().open("mypolicy.txt");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String str = new String(buffer);

            text.setText(str);
        } catch (IOException e) {
            // A missing or unreadable asset is rethrown unchecked, so onCreate fails instead of
            // showing an empty dialog.
            throw new RuntimeException(e);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before dismiss(), because the dismiss listener closes the app while
                // accept is 0.
                accept=1;
                editor = prefs.edit();
                editor.putBoolean("isfirst", false);
                // commit() writes "isfirst" as false before the dialog closes, so the next launch
                // skips the dialog.
                editor.commit();
                policyDialog.dismiss();
            }
        });
    }
}
