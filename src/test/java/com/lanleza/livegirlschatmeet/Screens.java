package com.lanleza.livegirlschatmeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import replacement.ReplacementServer;

/**
 * What the screen tests share: the replacement server, waiting for its answers, filling the forms,
 * picking a picture as the camera or the gallery hands it back, and opening the screen that another
 * one started, as the system would.
 */
final class Screens {
    static void startServer() throws Exception {
        ReplacementServer.start();
    }

    /** Runs the main looper until done holds, while the network answers on other threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** What the replacement server answers a GET of url. */
    static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static byte[] picture(Activity activity) throws IOException {
        try (InputStream in = activity.getResources().openRawResource(R.drawable.star)) {
            return in.readAllBytes();
        }
    }

    /** Picks the profile picture through the dialog, from the camera or the gallery. */
    static void pick(COC_Register register, int source) throws IOException {
        register.findViewById(R.id.userProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        Intent asked = shadowOf(register).getNextStartedActivity();
        Intent result = new Intent();
        if (source == R.id.img_camera) {
            File file = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), picture(register));
        } else {
            ContentResolver resolver = register.getContentResolver();
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, "star.png");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                out.write(picture(register));
            }
            result.setData(uri);
        }
        shadowOf(register).receiveResult(asked, Activity.RESULT_OK, result);
        assertNotNull(((ImageView) register.findViewById(R.id.userProfile)).getDrawable());
    }

    /** Types the name and password of the login or register form and presses its button. */
    static void submit(Activity form, String name, String password, int button) {
        ((EditText) form.findViewById(R.id.username)).setText(name);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(button).performClick();
    }

    /** Registers through COC_Register with a picture from source, until the server holds the upload. */
    static void register(String name, String password, int source) throws Exception {
        COC_Register register = Robolectric.buildActivity(COC_Register.class).setup().get();
        pick(register, source);
        submit(register, name, password, R.id.registerButton);
        waitFor(() -> fetch("https://app-db.example/user_uploads.json").contains("\"" + name + "\""));
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
