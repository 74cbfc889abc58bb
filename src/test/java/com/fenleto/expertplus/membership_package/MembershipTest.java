package com.fenleto.expertplus.membership_package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.atlas.android.R;
import com.fenleto.expertplus.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import billing.BillingStandIn;
import testutil.StandInTest;

public class MembershipTest extends StandInTest {

    /** Opens the drawer item of HomeActivity and builds the screen it starts. */
    public static <T extends Activity> T fromDrawer(int title, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = (ListView) home.drawerFragment.getView();
        // The position is the index of the resolved title in the fragment's titles list, so the
        // test follows the drawer's order rather than a fixed row number.
        drawer.performItemClick(null, home.drawerFragment.titles.indexOf(home.getString(title)), 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails here, before anything is built, if the drawer row starts a different screen than
        // the caller asked for.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void waitForText(Activity activity, String text) {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    private static Membership_Plan_Activity plans() {
        Membership_Plan_Activity activity = fromDrawer(R.string.membership_plans, Membership_Plan_Activity.class);
        // Waiting for the second plan's name means the list has been filled from the server, so
        // callers can index rows 0 and 1.
        waitForText(activity, "Premium");
        return activity;
    }

    @Test
    public void plansShowTheirDetailsAndTheHeldOneOpensNoPurchase() throws Exception {
        signIn("2");
        Membership_Plan_Activity activity = plans();
        List<String> texts = texts(activity.planRecycler);
        assertEquals(List.of("Basic", "$9", "1 month", "Every free and paid course for a month", "Your plan",
                "Premium", "$99", "12 months", "Every course for a year, with certificates", "Choose this plan"), texts);

        // Row 0 is the plan user 2 already holds (its button reads Your plan), so tapping it only
        // shows the current-subscription message and starts no activity.
        activity.planRecycler.getChildAt(0).findViewById(R.id.choose_plan_btn).performClick();
        waitForText(activity, activity.getString(R.string.current_subscription));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.planRecycler.getChildAt(1).findViewById(R.id.choose_plan_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The tapped row passes its plan id to BuyMembership in the pkgID extra.
        assertEquals("2", intent.getStringExtra("pkgID"));
        BuyMembership buy = Robolectric.buildActivity(BuyMembership.class, intent).setup().get();
        assertTrue(texts(buy.getWindow().getDecorView()).contains(buy.getString(R.string.purchase_unpaid)));
        // Opening the purchase screen while billing answers unpaid leaves the user's stored
        // membership on plan 1.
        assertEquals("1", server.find("memberships", "user_id", "2").getString("plan_id"));

        BillingStandIn.setPaid("plan:2", true);
        buy = Robolectric.buildActivity(BuyMembership.class, intent).setup().get();
        // The paid set is static, so the flag is cleared right after this build to keep it out of
        // later tests; the check below still sees the text set during setup.
        BillingStandIn.setPaid("plan:2", false);
        assertTrue(texts(buy.getWindow().getDecorView()).contains(buy.getString(R.string.purchase_paid)));
    }

    @Test
    public void aGuestIsAskedToSignIn() {
        Membership_Plan_Activity activity = plans();
        // Without signIn the test runs as a guest, so tapping a plan shows the sign-in message and
        // opens no purchase screen.
        activity.planRecycler.getChildAt(1).findViewById(R.id.choose_plan_btn).performClick();
        waitForText(activity, activity.getString(R.string.msg_pls_login));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void membershipDetailsShowAndCancellingReturnsToAFreshHome() throws Exception {
        signIn("2");
        Membership_Details_Activity activity = fromDrawer(R.string.membership_details, Membership_Details_Activity.class);
        waitForText(activity, "Basic");
        assertTrue(texts(activity.rootLayout).containsAll(List.of("$9 / 1 month", "2026-12-01 - 2027-01-01")));

        activity.cancelBtn.performClick();
        // The screen does not finish during the click itself, so the main looper is run until
        // isFinishing turns true before the started intent is read.
        waitFor(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Together the two flags start home in a new task and clear the old one, so no membership
        // screen is left on the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertNull(server.find("memberships", "user_id", "2"));

        // Built directly rather than from the drawer, to check that once the row is removed the
        // screen reports that there is no membership.
        Membership_Details_Activity again = Robolectric.buildActivity(Membership_Details_Activity.class).setup().get();
        waitForText(again, again.getString(R.string.no_membership));
    }

    @Test
    public void anUnreachableServerShowsPleaseTry() {
        // Stopping the server before the screen is built makes its request fail, and the screen
        // answers with the pls_try toast.
        server.stop();
        Membership_Plan_Activity activity = fromDrawer(R.string.membership_plans, Membership_Plan_Activity.class);
        waitFor(() -> activity.getString(R.string.pls_try).equals(ShadowToast.getTextOfLatestToast()));
    }
}
