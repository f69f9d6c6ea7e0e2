/*
 * Checks the screens reached after login by building each with Robolectric and following the
 * intents it starts. It covers the home menu's permission request, call button and back press, the
 * rate screen's store link, and both ways into the exit prompt.
 */
package com.lanleza.livegirlschatmeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void homeAsksForPermissionsAndCallsThePickedUser() {
        COC_UserDetails.chatWith = "bob";
        COC_intermediateActivity home = open(COC_intermediateActivity.class);
        // With nothing granted yet, the home menu asks for storage, camera and microphone
        // together, in that order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));

        home.findViewById(R.id.videoCall).performClick();
        COC_RealCallActivity call = Screens.next(home, COC_RealCallActivity.class);
        assertEquals("bob", ((TextView) call.findViewById(R.id.callWith)).getText().toString());
        call.findViewById(R.id.endCall).performClick();
        assertTrue(call.isFinishing());

        // Back on the home menu leads to the rate screen and finishes the menu.
        home.onBackPressed();
        Screens.next(home, COC_RateusActivity.class);
        assertTrue(home.isFinishing());

        // Once all three permissions are granted, a new home menu makes no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertNull(shadowOf(open(COC_intermediateActivity.class)).getLastRequestedPermission());
    }

    @Test
    public void rateNowOpensTheStoreThenTheUsersList() {
        COC_RateusActivity rate = open(COC_RateusActivity.class);
        rate.findViewById(R.id.img_now).performClick();
        ShadowActivity.IntentForResult store = shadowOf(rate).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.lanleza.livegirlschatmeet", store.intent.getDataString());
        // A cancelled result from the store still moves on, so the users list opens whatever the
        // store returned.
        shadowOf(rate).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(COC_Users.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rate.isFinishing());

        // checkActivities makes starting an intent with no matching activity throw, and the rate
        // screen turns that into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(COC_RateusActivity.class).findViewById(R.id.img_now).performClick();
        assertEquals("Google Play app is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterAndBackAskToExit() {
        COC_RateusActivity rate = open(COC_RateusActivity.class);
        // Later and back both open the exit prompt; no returns to the home menu and yes finishes
        // the prompt.
        rate.findViewById(R.id.img_later).performClick();
        COC_ExitActivity exit = Screens.next(rate, COC_ExitActivity.class);
        exit.findViewById(R.id.no).performClick();
        Screens.next(exit, COC_intermediateActivity.class);
        assertTrue(exit.isFinishing());

        rate = open(COC_RateusActivity.class);
        rate.onBackPressed();
        exit = Screens.next(rate, COC_ExitActivity.class);
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
    }
}
