package app.ui.home;

import android.content.Intent;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.User_List_Activity;
import com.fenleto.expertplus.fragments.FragmentDrawer;

/**
 * Opens User_List_Activity from a drawer item, with drawerItem.drawer.getActivity() as the context.
 */
public class OpenUserListRunnable implements Runnable {
    public final FragmentDrawer.DrawerItemHandler drawerItem;

    public OpenUserListRunnable(FragmentDrawer.DrawerItemHandler drawerItem) {
        this.drawerItem = drawerItem;
    }

    @Override
    public void run() {
        Intent intent = new Intent(drawerItem.drawer.getActivity(), User_List_Activity.class);
        drawerItem.drawer.startActivity(intent);
        // Must follow startActivity(intent); a transition set before the start request has no effect on it.
        drawerItem.drawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
