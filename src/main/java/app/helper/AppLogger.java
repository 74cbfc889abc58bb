/*
 * Static helpers for debug logging, for messages shown as snackbars with text from the app's
 * resources, and for passing HTML through unchanged.
 */
package app.helper;

import android.util.Log;
import android.view.View;

import com.fenleto.expertplus.App;

import common.util.ViewUtils;

/** The app's logger and message helper. */
public class AppLogger {

    public static void log(String tag, String message) {
        // A null message is logged as the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void showMessage(int resId, View view) {
        ViewUtils.showSnackbar(view, App.getInstance().getString(resId));
    }

    public static void showToast(int resId, View view) {
        // Shows a snackbar as well, not a toast.
        showMessage(resId, view);
    }

    public static String startHtml(String html) {
        return html;
    }
}
