/*
 * Opens the membership details screen from a drawer item. It adds the extra "mem_details_drawer"
 * set to true and plays the enter/exit animation.
 */
package app.ui.home;

import android.content.Intent;

import com.atlas.android.R;
import com.fenleto.expertplus.fragments.FragmentDrawer;
import com.fenleto.expertplus.membership_package.Membership_Details_Activity;

/** Opens membership plan details page */
public class MembershipDetailsLauncher implements Runnable {

  public final FragmentDrawer.DrawerItemHandler drawerItem;

  public MembershipDetailsLauncher(FragmentDrawer.DrawerItemHandler drawerItem) {
    this.drawerItem = drawerItem;
  }

  @Override
  public void run() {
    // MEMBERSHIP DETAILS
    Intent intent = new Intent(drawerItem.drawer.getActivity(), Membership_Details_Activity.class)
        .putExtra("mem_details_drawer", true);
    // Started through the drawer fragment, whose activity also serves as the intent's context.
    drawerItem.drawer.startActivity(intent);
    // Set right after startActivity so the enter/exit animations replace the default transition.
    drawerItem.drawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
  }

}
