/*
 * Base class for the Robolectric tests. Before each test it starts a new StubServer, passing port
 * 0, and points AppConfig at that server's URL; after each test it stops the server. signIn reads
 * the user's row from the server and passes the id, name and image to SignInStandIn. waitFor and
 * texts let tests run the main looper and read what the screen shows.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.AppConfig;
import signin.SignInStandIn;
import stubserver.HomeActions;
import stubserver.StubServer;

/** Runs the app under Robolectric against a fresh web API stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start(0);
        // The URL must reach AppConfig before any activity is built, and @Before runs ahead of
        // every test body, which ensures this.
        AppConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as one of the stand-in's users. */
    protected void signIn(String userId) throws Exception {
        JSONObject user = server.find("users", "id", userId);
        SignInStandIn.signIn(RuntimeEnvironment.getApplication(), userId, HomeActions.userName(user), server.image(user.getString("image")));
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idleFor moves the looper's clock 20 ms ahead and runs whatever falls due, so delayed
            // posts fire; the real sleep below gives background threads time to post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            // The condition is tested before the deadline, so a condition that holds on the last
            // pass still returns instead of timing out.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the visible TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped along with all its children, even children marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are left out, so blank labels don't shift the positions that tests
        // compare.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
