package common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.fenleto.expertplus.App;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Small view helpers shared by the screens. */
public class ViewUtils {

    /** Shows the message on the view; with no view it falls back to a toast. */
    public static void showSnackbar(View view, String message) {
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(App.getInstance(), message, Toast.LENGTH_LONG).show();
        }
    }

    /** Keeps the user's subscription status ("0" = none) in prefs. */
    public static void saveSubscriptionStatus(String status) {
        App.getSession().getPreferences().edit().putString("subscriptionStatus", status).apply();
    }

    /** A started Volley queue over HttpURLConnection. */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }

    /** A font from the app's assets. */
    public static Typeface getTypeface(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /** Turns touch on a form (the view and all under it) off while a request runs, and back on. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) setEnabled(group.getChildAt(i), enabled);
        }
    }

    /** A readable file for the address: content:// is copied to the cache, file:// and paths are used as they are. */
    public static File toFile(Uri uri) throws IOException {
        if (!"content".equals(uri.getScheme())) return new File(uri.getPath());
        String name = uri.getLastPathSegment();
        File file = new File(App.getInstance().getCacheDir(), name == null ? "upload" : name.replaceAll("[^\\w.-]", "_"));
        try (InputStream in = App.getInstance().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }

    /** Keeps the notes being written (prefs key "notes"); "" clears it. */
    public static void saveNotesDraft(String notes) {
        App.getSession().getPreferences().edit().putString("notes", notes).apply();
    }
}
