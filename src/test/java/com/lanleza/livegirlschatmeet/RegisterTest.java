/*
 * Registers users through COC_Register with a picture from each source, then reads back what the
 * ReplacementServer holds. It expects a password hash that checks, an upload record matching the
 * one added to COC_Util.COCUploads, and picture bytes equal to the star drawable. Other tests
 * cover the order of the field checks, the show-password toggle, a taken name and the way back to
 * login.
 */
package com.lanleza.livegirlschatmeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private COC_Register register;

    @Before
    public void open() throws Exception {
        Screens.startServer();
        register = Robolectric.buildActivity(COC_Register.class).setup().get();
    }

    private void registersWithPictureFrom(int source, String name) throws Exception {
        Screens.register(name, "secret1", source);
        // The stored value is a JSON string, so JSONTokener unquotes it before checkPassword
        // splits the salt from the hash.
        String password = Screens.fetch("https://app-db.example/user/" + name + "/password.json");
        assertTrue(COC_Util.checkPassword("secret1", (String) new JSONTokener(password).nextValue()));
        // get throws if registration did not add this name to the shared list, which fails the
        // test at this point.
        COC_Upload upload = COC_Util.COCUploads.stream().filter(u -> u.getName().equals(name)).findFirst().get();
        JSONObject uploads = new JSONObject(Screens.fetch("https://app-db.example/user_uploads.json"));
        boolean stored = false;
        // The upload keys are not known here, so every record is scanned for one matching both the
        // name and the URL.
        for (Iterator<String> keys = uploads.keys(); keys.hasNext(); ) {
            JSONObject record = uploads.getJSONObject(keys.next());
            stored |= record.getString("name").equals(name) && record.getString("url").equals(upload.getUrl());
        }
        assertTrue(stored);
        // Both sides are read as ISO-8859-1, which maps each byte to one char, so this string
        // comparison is a byte-for-byte comparison.
        assertEquals(new String(Screens.picture(register), StandardCharsets.ISO_8859_1), Screens.fetch(upload.getUrl()));
    }

    @Test
    public void registersWithAGalleryPictureOnceOnly() throws Exception {
        registersWithPictureFrom(R.id.img_gallery, "galleryuser");

        Screens.pick(register, R.id.img_gallery);
        Screens.submit(register, "galleryuser", "another1", R.id.registerButton);
        Screens.waitFor(() -> "username already exists".equals(ShadowToast.getTextOfLatestToast()));
        // Whether the name is taken is learnt without fetching anyone's password.
        String stored = Screens.fetch("https://app-db.example/user/galleryuser/password.json");
        // Volley caches responses in the volley folder of the cache dir, and none of those files
        // may contain the stored hash text.
        for (File cached : new File(register.getCacheDir(), "volley").listFiles()) {
            assertFalse(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.ISO_8859_1).contains(stored));
        }
    }

    @Test
    public void registersWithACameraPicture() throws Exception {
        registersWithPictureFrom(R.id.img_camera, "camerauser");
    }

    @Test
    public void checksEachFieldBeforeAsking() throws Exception {
        // The picture is checked first: with no picture chosen, even a valid name and password
        // only give the icon toast.
        Screens.submit(register, "someone", "secret1", R.id.registerButton);
        assertEquals("Please Choose UserIocn ", ShadowToast.getTextOfLatestToast());

        Screens.pick(register, R.id.img_gallery);
        EditText username = register.findViewById(R.id.username);
        EditText password = register.findViewById(R.id.password);
        Screens.submit(register, "", "secret1", R.id.registerButton);
        assertEquals("can't be blank", username.getError().toString());
        Screens.submit(register, "someone", "", R.id.registerButton);
        assertEquals("can't be blank", password.getError().toString());
        // Each submit fixes the previous problem, which shows the order of the checks: blank name,
        // blank password, non-alphanumeric name, name under 4 characters, password under 6.
        Screens.submit(register, "some one", "secret1", R.id.registerButton);
        assertEquals("only alphabet or number allowed", username.getError().toString());
        Screens.submit(register, "abc", "secret1", R.id.registerButton);
        assertEquals("at least 4 characters long", username.getError().toString());
        Screens.submit(register, "someone", "12345", R.id.registerButton);
        assertEquals("at least 6 characters long", password.getError().toString());

        // Show password swaps in the hide button and makes the password field display its text.
        register.findViewById(R.id.show_password).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.hide_password).getVisibility());
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    @Test
    public void loginLinkAndBackLeadToLogin() {
        register.findViewById(R.id.login).performClick();
        Screens.next(register, COC_Login.class);
        register.onBackPressed();
        Screens.next(register, COC_Login.class);
        assertTrue(register.isFinishing());
    }
}
