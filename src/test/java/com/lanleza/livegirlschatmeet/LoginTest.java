/*
 * Drives COC_Login with Robolectric against the ReplacementServer. One test registers a user, logs
 * in, checks the session and the shared uploads list, then relaunches to see the kept session skip
 * the form. The other checks the message for each failure case and the link to registration.
 */
package com.lanleza.livegirlschatmeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void server() throws Exception {
        Screens.startServer();
    }

    private COC_Login launch() {
        return Robolectric.buildActivity(COC_Login.class).setup().get();
    }

    @Test
    public void aRegisteredUserLogsInAndStaysLoggedIn() throws Exception {
        // Seeds another user's upload so the list loaded at login holds at least two names and its
        // order can be checked.
        ReplacementServer.put("app-db.example/user_uploads/-0.json", "{\"name\":\"zoe\",\"url\":\"https://app-db.example/zoe.png\"}");
        Screens.register("loginuser", "secret1", R.id.img_camera);
        // Emptied so the checks below see only what openHome loaded, not what registration added.
        COC_Util.COCUploads.clear();

        COC_Login login = launch();
        Screens.submit(login, "loginuser", "secret1", R.id.loginButton);
        // openHome starts the menu only after the uploads answer, so waiting for a started
        // activity waits for both requests.
        Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Screens.next(login, COC_intermediateActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("loginuser", COC_UserDetails.username);
        COC_SessionManager session = new COC_SessionManager(login);
        assertEquals("loginuser", session.getLoggedUser());
        session.setVolume(true);
        session.setLoggedUserPic("https://app-db.example/loginuser.png");
        session.setStatus(true);
        assertEquals("secret1", session.getLoggedPassword());
        assertEquals("https://app-db.example/loginuser.png", session.getLoggedUserPic());
        // Comparator.comparing on getName orders as openHome's compareTo does, and list equality
        // compares the same instances position by position.
        ArrayList<COC_Upload> sorted = new ArrayList<>(COC_Util.COCUploads);
        sorted.sort(Comparator.comparing(COC_Upload::getName));
        assertEquals(sorted, COC_Util.COCUploads);
        assertTrue(COC_Util.COCUploads.stream().anyMatch(u -> u.getName().equals("zoe")));

        // Blanking the static name shows that the relaunch restored it from the session and did
        // not just keep the earlier value.
        COC_UserDetails.username = "";
        COC_Login again = launch();
        Screens.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Screens.next(again, COC_intermediateActivity.class);
        assertEquals("loginuser", COC_UserDetails.username);
    }

    @Test
    public void wrongPasswordUnknownNameAndBlankFieldsAreTold() throws Exception {
        // Stores only a freshly salted hash for known, so the wrong password below goes through a
        // real hash comparison.
        ReplacementServer.put("app-db.example/user/known/password.json", JSONObject.quote(COC_Util.hashPassword("secret1")));
        COC_Login login = launch();
        Screens.submit(login, "known", "wrong12", R.id.loginButton);
        Screens.waitFor(() -> "incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        Screens.submit(login, "nobody", "secret1", R.id.loginButton);
        Screens.waitFor(() -> "user not found".equals(ShadowToast.getTextOfLatestToast()));
        // Blank fields are caught before any request is made, so these checks need no wait.
        Screens.submit(login, "", "secret1", R.id.loginButton);
        assertEquals("can't be blank", ((EditText) login.findViewById(R.id.username)).getError().toString());
        Screens.submit(login, "known", "", R.id.loginButton);
        assertEquals("can't be blank", ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertFalse(new COC_SessionManager(login).getIsLogin());

        login.findViewById(R.id.register).performClick();
        Screens.next(login, COC_Register.class);
    }
}
