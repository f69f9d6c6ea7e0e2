/*
 * Robolectric tests of the users screen that the home menu's randomChat button opens, run against
 * ReplacementServer. Before each test, logIn seeds alice's password hash and three uploads, logs
 * in through COC_Login and keeps the home activity it reaches. Each test then seeds the presence
 * document, opens the users screen and waits for its progress view to go. It then checks the list
 * rows, the toasts and whether back finishes the screen.
 */
package com.lanleza.livegirlschatmeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    private COC_intermediateActivity home;

    /** Logs alice in, with uploads for alice, bob and carol, and stops at the home menu. */
    @Before
    public void logIn() throws Exception {
        Screens.startServer();
        // The hash is quoted so that ReplacementServer.put parses it as a JSON string and not as
        // bare text.
        ReplacementServer.put("app-db.example/user/alice/password.json", JSONObject.quote(COC_Util.hashPassword("secret1")));
        for (String name : new String[]{"carol", "bob", "alice"}) {
            // Keys begin with '-' as keys from DatabaseReference.push do.
            ReplacementServer.put("app-db.example/user_uploads/-" + name + ".json",
                    "{\"name\":\"" + name + "\",\"url\":\"https://app-db.example/" + name + ".png\"}");
        }
        COC_Login login = Robolectric.buildActivity(COC_Login.class).setup().get();
        Screens.submit(login, "alice", "secret1", R.id.loginButton);
        // Login moves on asynchronously, so Screens.next can only take the home activity once a
        // started activity has been recorded.
        Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        home = Screens.next(login, COC_intermediateActivity.class);
    }

    private COC_Users openUsers() {
        home.findViewById(R.id.randomChat).performClick();
        return Screens.next(home, COC_Users.class);
    }

    private void waitForList(COC_Users users) throws InterruptedException {
        // The list counts as loaded once the progress view is GONE, whether the load succeeded or
        // failed.
        Screens.waitFor(() -> users.findViewById(R.id.relative_progress).getVisibility() == View.GONE);
    }

    @Test
    public void listsOtherOnlineUsersWithTheirOwnPictures() throws Exception {
        ReplacementServer.put("chat-presence.example/presences.json",
                "{\"bob\":{\"status\":\"busy\"},\"alice\":{\"status\":\"online\"},\"dave\":{\"status\":\"away\"}}");
        COC_Users users = openUsers();
        waitForList(users);
        assertEquals("alice", ((TextView) users.findViewById(R.id.textView2)).getText().toString());
        // Of bob, alice and dave, alice is the user logged in and is left out; carol has an upload
        // but no presence, so she never appears.
        assertEquals(Arrays.asList("bob", "dave"), users.userNames);
        // bob's picture comes from his upload; dave has no upload and gets an empty string in the
        // same position.
        assertEquals(Arrays.asList("https://app-db.example/bob.png", ""), users.icon);
        ListView list = users.findViewById(R.id.usersList);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("dave", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("away", ((TextView) row.findViewById(R.id.textView2)).getText().toString());

        // The click on dave's row sets the static COC_UserDetails.chatWith; back after a finished
        // load closes the screen.
        list.performItemClick(row, 1, 0);
        assertEquals("dave", COC_UserDetails.chatWith);
        users.onBackPressed();
        assertTrue(users.isFinishing());
    }

    @Test
    public void backWaitsForTheListAndNoPresenceIsTold() throws Exception {
        COC_Users users;
        // ReplacementServer's get and put are static synchronized, so holding its class lock
        // stalls the request handler at get. The put below still runs because the lock is
        // reentrant.
        synchronized (ReplacementServer.class) {
            // The server answers only once this block ends.
            ReplacementServer.put("chat-presence.example/presences.json", "null");
            users = openUsers();
            users.onBackPressed();
            assertEquals("Please wait", ShadowToast.getTextOfLatestToast());
            assertFalse(users.isFinishing());
        }
        waitForList(users);
        assertEquals("user not found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) users.findViewById(R.id.usersList)).getAdapter().getCount());
    }

    @Test
    public void aFailedRequestIsToldAndBackLeaves() throws Exception {
        COC_Users users;
        synchronized (ReplacementServer.class) {
            // The server answers only once this block ends, after the request has timed out.
            users = openUsers();
            Screens.waitFor(() -> "Some error occurred!!".equals(ShadowToast.getTextOfLatestToast()));
        }
        // After a failure the progress view is hidden and back finishes at once, unlike back
        // during a load in the test above.
        assertEquals(View.GONE, users.findViewById(R.id.relative_progress).getVisibility());
        users.onBackPressed();
        assertTrue(users.isFinishing());
    }

    @Test
    public void refreshReloadsAndLogoutAsksForLoginAgain() throws Exception {
        ReplacementServer.put("chat-presence.example/presences.json", "{\"bob\":{\"status\":\"busy\"}}");
        COC_Users users = openUsers();
        // The refresh view starts a new users screen rather than reloading in place, hence
        // Screens.next.
        users.findViewById(R.id.refreshing_progress).performClick();
        users = Screens.next(users, COC_Users.class);

        users.findViewById(R.id.logout).performClick();
        assertFalse(new COC_SessionManager(users).getIsLogin());
        COC_Login login = Screens.next(users, COC_Login.class);
        assertTrue(users.isFinishing());
        // Lets the new login screen's pending main-looper work run before checking that it has not
        // closed itself.
        Thread.sleep(500);
        shadowOf(login.getMainLooper()).idle();
        assertFalse(login.isFinishing());
    }
}
