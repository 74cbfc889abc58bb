/*
 * Reports whether the active network is connected, using the connectivity service of the
 * application instance; a missing service or no active network gives false.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenleto.expertplus.App;

/** Whether the device has a connected network. */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        // Gives the same answer as isNetworkAvailable under another name.
        return isNetworkAvailable();
    }
}
