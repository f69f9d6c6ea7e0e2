/*
 * Exercises the launch screen with Robolectric. It covers the first-run policy dialog and what
 * accepting or cancelling it does, the no-connection toast, and the EEA consent flow under a
 * German locale. It also covers the start, share, more apps, privacy and rate buttons. Each test
 * builds a fresh activity, and what carries over between launches lives in shared preferences,
 * such as isfirst in save and isDone in consentpreff.
 */
package com.lanleza.livegirlschatmeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.ResolveInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private COC_SplashActivity launch() {
        return Robolectric.buildActivity(COC_SplashActivity.class).setup().get();
    }

    @Test
    public void firstLaunchShowsThePolicyUntilAccepted() {
        COC_SplashActivity splash = launch();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertTrue(((TextView) policy.findViewById(R.id.mytext)).getText().toString().startsWith("Privacy Policy"));
        // A background on rrr marks the online path; the offline test below finds it missing.
        assertNotNull(splash.findViewById(R.id.rrr).getBackground());

        policy.findViewById(R.id.ok).performClick();
        assertFalse(policy.isShowing());
        assertFalse(splash.isFinishing());
        // Ok stores isfirst as false, which is why the relaunch after ShadowDialog.reset shows no
        // dialog at all.
        assertFalse(splash.getSharedPreferences("save", Context.MODE_PRIVATE).getBoolean("isfirst", true));

        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void closingThePolicyWithoutOkQuits() {
        COC_SplashActivity splash = launch();
        // cancel delivers the dialog's cancel message through the main looper, so the looper is
        // idled before the finish is checked.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(splash.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSaysSoAndLeavesTheBackground() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are marked disconnected and no network is active, so any connectivity
        // check the splash makes sees it offline.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        COC_SplashActivity splash = launch();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(splash.findViewById(R.id.rrr).getBackground());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void insideTheEeaConsentIsAskedOnce() {
        // Only create is called here, unlike setup in the other tests, which also starts and
        // resumes the activity.
        COC_SplashActivity splash = Robolectric.buildActivity(COC_SplashActivity.class).create().get();
        // Start, tapped while the consent check has not answered, opens login at once.
        splash.findViewById(R.id.start).performClick();
        Screens.next(splash, COC_Login.class);
        shadowOf(splash.getMainLooper()).idle();
        // After the looper runs, the SDK's static dialog is the latest one and is already closed,
        // with isDone saved as true.
        assertSame(ConsentSDK.Builder.dialog, ShadowDialog.getLatestDialog());
        assertFalse(ConsentSDK.Builder.dialog.isShowing());
        assertTrue(splash.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));

        // Nulling the static dialog lets the relaunch show that a saved isDone means no consent
        // dialog is built again.
        ConsentSDK.Builder.dialog = null;
        launch();
        assertNull(ConsentSDK.Builder.dialog);
    }

    @Test
    public void startOpensLoginAndCloses() {
        COC_SplashActivity splash = launch();
        splash.findViewById(R.id.start).performClick();
        assertEquals(COC_Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void shareMoreAppsAndPrivacy() {
        COC_SplashActivity splash = launch();
        splash.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Download Live Chat https://play.google.com/store/apps/details?id=com.lanleza.livegirlschatmeet",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // More apps opens the more string resource as a plain view intent.
        splash.findViewById(R.id.more_app).performClick();
        Intent more = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(splash.getString(R.string.more), more.getDataString());

        splash.findViewById(R.id.privacy_app).performClick();
        Activity privacy = Screens.next(splash, COC_Privacy_Policy.class);
        assertTrue(splash.isFinishing());
        // The privacy screen's only view is a WebView, the first child of the content; it loaded
        // the asset file that privacy_link names.
        assertEquals("file:///android_asset/mypolicy.txt",
                shadowOf((WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0))
                        .getLastLoadedUrl());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebListing() {
        COC_SplashActivity splash = launch();
        splash.findViewById(R.id.rate_app).performClick();
        assertEquals("market://details?id=com.lanleza.livegirlschatmeet",
                shadowOf(splash).getNextStartedActivity().getDataString());

        // With checkActivities on, the market intent has no handler and fails, so the rate button
        // falls back to the web listing registered here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lanleza.livegirlschatmeet"));
        shadowOf(splash.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        splash.findViewById(R.id.rate_app).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.lanleza.livegirlschatmeet",
                shadowOf(splash).getNextStartedActivity().getDataString());
    }
}
