package common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.fenleto.expertplus.App;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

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

    /** Keeps the notes being written (prefs key "notes"); "" clears it. */
    public static void saveNotesDraft(String notes) {
        App.getSession().getPreferences().edit().putString("notes", notes).apply();
    }
}
