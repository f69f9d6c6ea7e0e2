/*
 * The client side of the replacement server, shared by the stand-ins of the Firebase clients: it
 * finds the server in the app's string resource firebase_database_url, writes off the main thread
 * and reports back on it.
 */
package replacement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class ServerClient {
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

    /** The app's Context, the one that the process holds from its start. */
    public static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String serverUrl() {
        Context context = application();
        return context.getString(context.getResources().getIdentifier("firebase_database_url", "string",
                context.getPackageName()));
    }

    /** PUTs body at url; done, when given, gets the failure or null on the main thread. */
    public static void put(final String url, final byte[] body, final Consumer<Exception> done) {
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("PUT " + url + ": HTTP " + connection.getResponseCode());
                    }
                } catch (IOException e) {
                    Log.e("ServerClient", "PUT " + url, e);
                    failure = e;
                }
                final Exception result = failure;
                if (done != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            done.accept(result);
                        }
                    });
                }
            }
        });
    }

    /** Writes value at location in the database, as a PUT of its JSON to location.json. */
    public static void setValue(String location, Object value) {
        put(location + ".json", json(value).getBytes(StandardCharsets.UTF_8), null);
    }

    /** The JSON of a value: a string as it is, any other object by its getters. */
    private static String json(Object value) {
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        JSONObject object = new JSONObject();
        try {
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterTypes().length == 0
                        && getter.getDeclaringClass() != Object.class) {
                    object.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), getter.invoke(value));
                }
            }
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalArgumentException("can't write " + value, e);
        }
        return object.toString();
    }
}
