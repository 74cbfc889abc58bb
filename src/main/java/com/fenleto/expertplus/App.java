/*
 * Keeps process-wide singletons in static fields: the application instance, set in onCreate, plus
 * a Volley queue, a Picasso instance and the typeface. The last three are built lazily on first
 * use under the class lock. The session wraps the app_prefs preferences and reads from them on
 * every call, so saved changes show at once. Static getters that use instance must not run before
 * onCreate.
 */
package com.fenleto.expertplus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import common.util.ViewUtils;

/**
 * The application: one Volley request queue, one Picasso, the app typeface and the session held
 * in preferences (user_id "" is a guest).
 */
public class App extends Application {

    public static final String PREFS_NAME = "app_prefs";

    private static App instance;
    private static RequestQueue requestQueue;
    private static Picasso imageLoader;
    private static Typeface typeface;
    private static Session session;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Clearing the caches makes the lazy getters build them again against this new instance.
        requestQueue = null;
        imageLoader = null;
        typeface = null;
        session = new Session(getSharedPreferences(PREFS_NAME, MODE_PRIVATE));
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Synchronized on the class, so concurrent first calls build one queue, not two.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = ViewUtils.newRequestQueue(instance);
        return requestQueue;
    }

    /**
     * The tag lets callers cancel the request later through the queue by that same tag.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public static synchronized Picasso getImageLoader() {
        if (imageLoader == null) imageLoader = new Picasso.Builder(instance).build();
        return imageLoader;
    }

    public static synchronized Typeface getTypeface() {
        // Loaded from the assets folder; creation throws if the font file is missing.
        if (typeface == null) typeface = Typeface.createFromAsset(instance.getAssets(), "OpenSans-Regular.ttf");
        return typeface;
    }

    public static Session getSession() {
        return session;
    }

    /** The signed-in user as kept in preferences. */
    public static class Session {
        private final SharedPreferences preferences;

        Session(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public SharedPreferences getPreferences() {
            return preferences;
        }

        public String getUserId() {
            // Returns "" when no user id was ever saved.
            return preferences.getString("user_id", "");
        }

        public boolean isLoggedIn() {
            // A guest is any session whose user_id is absent or empty, because the getter maps
            // both to "".
            return !getUserId().isEmpty();
        }

        public String getAccessToken() {
            return preferences.getString("access_token", "");
        }

        public boolean isRecommendedEnabled() {
            // Defaults to true when the key was never saved.
            return preferences.getBoolean("recommended_enabled", true);
        }
    }
}
