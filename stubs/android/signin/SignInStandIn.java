/*
 * Stand-in for sign-in, which the app's code doesn't hold and which isn't rebuilt: it stores one
 * of the stand-in server's users where App keeps the session (user_id, userName, IMAGE_URL,
 * access_token), so that signed-in screens can run. Without it the app runs as a guest.
 */
package signin;

import android.content.Context;

import com.fenleto.expertplus.App;

public class SignInStandIn {

    public static void signIn(Context context, String userId, String userName, String imageUrl) {
        context.getSharedPreferences(App.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("user_id", userId)
                .putString("userName", userName)
                .putString("IMAGE_URL", imageUrl)
                .putString("access_token", "token-" + userId)
                .apply();
    }
}
