/*
 * Robolectric tests of the business package list and the business user screens: listing, adding,
 * editing, deleting and assigning courses. Screens are reached from the drawer through
 * MembershipTest.fromDrawer. Each following screen is built from the intent the previous one
 * started, after checking that intent's target class. User and course lists are RecyclerViews
 * filled page by page, so helpers scroll until a backing list reaches a count, or until a position
 * has a view holder. User_List_Activity keeps its list, recycler and empty view in static fields,
 * which the tests read directly and which edits on later screens change.
 */
package com.fenleto.expertplus.business_package;

import static com.fenleto.expertplus.membership_package.MembershipTest.fromDrawer;
import static com.fenleto.expertplus.membership_package.MembershipTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.atlas.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.CourseItem;
import app.model.UserItem;
import testutil.StandInTest;

public class BusinessTest extends StandInTest {

    /**
     * Fails unless the next started intent targets the expected class. The screen is then set up
     * from that same intent, so its extras arrive.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling lays rows out lazily, so the view holder is waited for rather than read at
        // once.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position, int id) {
        View row = row(list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /** Waits until the list holds the count, scrolling it so the next page is asked for. */
    private static void scrollUntil(RecyclerView list, List<?> items, int count) {
        // Each check scrolls a further 2000 pixels down, past the loaded rows, so the next page is
        // requested. It stops once the backing list holds exactly count items.
        waitFor(() -> {
            list.scrollBy(0, 2000);
            return items.size() == count;
        });
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads the list screen's static userList in its current order.
        for (UserItem user : User_List_Activity.userList) names.add(user.name);
        return names;
    }

    private User_List_Activity users() throws Exception {
        signIn("1");
        User_List_Activity list = fromDrawer(R.string.users, User_List_Activity.class);
        // Account "1" has seven users in all, loaded over the scrolled pages.
        scrollUntil(User_List_Activity.userRecycler, User_List_Activity.userList, 7);
        return list;
    }

    private static User_Detail_Activity detail(User_List_Activity list, int position) {
        tap(User_List_Activity.userRecycler, position, 0);
        User_Detail_Activity detail = next(list, User_Detail_Activity.class);
        // The status text fills in only once the user's details have loaded.
        waitFor(() -> detail.activeStatusTxt.length() > 0);
        return detail;
    }

    @Test
    public void packagesShowAndPayingAsksBillingWhichAnswersUnpaid() throws Exception {
        BusinessPackage packages = fromDrawer(R.string.business_packages, BusinessPackage.class);
        // Seeing "$499" means the package list has loaded.
        waitForText(packages, "$499");
        assertEquals(List.of("$49", "Monthly", "All courses for a small team", "Users", "10", "Pay now"),
                texts(row(packages.packageRecycler, 0)));
        tap(packages.packageRecycler, 1, R.id.payment_btn);
        // Without sign-in, Pay now shows msg_pls_login and starts no screen.
        waitForText(packages, packages.getString(R.string.msg_pls_login));
        assertNull(shadowOf(packages).getNextStartedActivity());

        signIn("1");
        tap(packages.packageRecycler, 1, R.id.payment_btn);
        BuyBusinessPackage buy = next(packages, BuyBusinessPackage.class);
        // Signed in, the second package passes pkgID "2" to the purchase screen, which reports
        // purchase_unpaid.
        assertEquals("2", buy.getIntent().getStringExtra("pkgID"));
        assertTrue(texts(buy.getWindow().getDecorView()).contains(buy.getString(R.string.purchase_unpaid)));
    }

    @Test
    public void usersComePageByPageAndNoneShowsTheEmptyView() throws Exception {
        users();
        assertEquals(List.of("Charles Babbage", "Mary Somerville", "Joan Clarke", "Tommy Flowers", "Hedy Lamarr",
                "Claude Shannon", "Emmy Noether"), names());
        assertEquals(List.of("Charles Babbage", "charles@example.org", "Manager"),
                texts(row(User_List_Activity.userRecycler, 0)));
        assertEquals(View.GONE, User_List_Activity.emptyView.getVisibility());

        signIn("3");
        fromDrawer(R.string.users, User_List_Activity.class);
        // Account "3" has no users, so the empty view shows and the recycler hides.
        waitFor(() -> User_List_Activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, User_List_Activity.userRecycler.getVisibility());
    }

    @Test
    public void addingAUserListsItAndARefusalShowsTheServersMessage() throws Exception {
        User_List_Activity list = users();
        list.findViewById(R.id.add_user_btn).performClick();
        AddUsersActivity add = next(list, AddUsersActivity.class);
        add.nameEdit.setText("Alan Kay");
        add.emailEdit.setText("ada@example.org");
        add.roleEdit.setText("Learner");
        add.findViewById(R.id.save_user_btn).performClick();
        // An email already in use is refused with the server's message as a toast, and the screen
        // stays open.
        waitFor(() -> "This email is already used".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        add.emailEdit.setText("kay@example.org");
        add.findViewById(R.id.save_user_btn).performClick();
        waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.added_successfully), ShadowToast.getTextOfLatestToast());
        // The new user is appended at index 7, after the seven loaded users.
        assertEquals("Alan Kay", names().get(7));
        assertEquals(List.of("Alan Kay", "kay@example.org", "Learner"), texts(row(User_List_Activity.userRecycler, 7)));
        assertEquals("Alan Kay", server.find("business_users", "email", "kay@example.org").getString("name"));
    }

    @Test
    public void theUserPageShowsTheProfileAndTheAssignedCoursesPageByPage() throws Exception {
        User_List_Activity list = users();
        User_Detail_Activity detail = detail(list, 0);
        assertEquals(List.of("Charles", "charles@example.org", "Active"),
                List.of(detail.userNameTxt.getText().toString(), detail.userEmailTxt.getText().toString(),
                        detail.activeStatusTxt.getText().toString()));
        // Picasso batches its answers on a delayed message: let the clock run
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return detail.userImage.getDrawable() != null;
        });
        // The drawable was not created from the default user image resource, so the user's own
        // picture was loaded.
        assertNotEquals(R.drawable.defaul_user_img, shadowOf(detail.userImage.getDrawable()).getCreatedFromResId());

        // Six assigned courses arrive over the scrolled pages.
        scrollUntil(detail.assignedCourseRecycler, detail.assignedCourses, 6);
        CourseItem first = detail.assignedCourses.get(0);
        assertEquals(List.of("Java for beginners", "45", "2026-01-05", "Start programming in Java."),
                List.of(first.courseName, first.progress, first.assignedTime, first.description));
        assertEquals("Git in practice", detail.assignedCourses.get(5).courseName);
        // The row shows the progress with a percent sign, while the model keeps the bare number.
        assertTrue(texts(row(detail.assignedCourseRecycler, 0)).contains("45%"));

        User_Detail_Activity none = detail(list, 1);
        // The second user has no courses, so noCoursesTxt shows and the recycler hides.
        waitFor(() -> none.noCoursesTxt.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.assignedCourseRecycler.getVisibility());
    }

    @Test
    public void aCourseTappedInTheDialogIsAssigned() throws Exception {
        User_Detail_Activity detail = detail(users(), 1);
        detail.assignCourseBtn.performClick();
        // The assign dialog lists six courses to pick from.
        waitFor(() -> detail.popupRecycler.getAdapter() != null && detail.popupCourses.size() == 6);
        com.android.volley.RequestQueue queue = detail.requestQueue;
        // Tapping row 1 assigns that course: it becomes the only assigned course and the dialog
        // closes.
        tap(detail.popupRecycler, 1, 0);
        waitFor(() -> detail.assignedCourses.size() == 1);
        // one request queue serves all the screen's calls
        assertSame(queue, detail.requestQueue);
        assertEquals("Android layouts", detail.assignedCourses.get(0).courseName);
        assertFalse(detail.popupDialog.isShowing());
        // The new assignment is row 7 of the assigned_courses table, for course 2.
        assertEquals("2", server.table("assigned_courses").getJSONObject(7).getString("course_id"));
    }

    @Test
    public void editingTheNameShowsItInTheList() throws Exception {
        User_List_Activity list = users();
        User_Detail_Activity detail = detail(list, 2);
        detail.editBtn.performClick();
        // Edit opens AddUsersActivity with the user's current name filled in.
        AddUsersActivity edit = next(detail, AddUsersActivity.class);
        EditText name = edit.nameEdit;
        assertEquals("Joan Clarke", name.getText().toString());
        name.setText("Joan Murray");
        edit.findViewById(R.id.save_user_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.edited_successfully), ShadowToast.getTextOfLatestToast());
        // After the edit screen finishes, row 2 of the list shows the new name.
        assertEquals("Joan Murray", texts(row(User_List_Activity.userRecycler, 2)).get(0));
        assertEquals("Joan Murray", server.find("business_users", "id", "13").getString("name"));
    }

    @Test
    public void deletingTheUserTakesItOffTheList() throws Exception {
        User_List_Activity list = users();
        User_Detail_Activity detail = detail(list, 3);
        detail.deleteBtn.performClick();
        waitFor(detail::isFinishing);
        assertFalse(names().contains("Tommy Flowers"));
        // Both the static list and the adapter drop to six, and the server no longer has the row
        // with id 14.
        assertEquals(6, User_List_Activity.userRecycler.getAdapter().getItemCount());
        assertNull(server.find("business_users", "id", "14"));
    }
}
