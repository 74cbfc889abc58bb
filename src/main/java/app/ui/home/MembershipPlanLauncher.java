/*
 * Opens the membership plans screen from a drawer item, with the enter/exit animation.
 */
package app.ui.home;

import android.content.Intent;

import com.atlas.android.R;
import com.fenleto.expertplus.fragments.FragmentDrawer;
import com.fenleto.expertplus.membership_package.Membership_Plan_Activity;

/** Opens membership plans page */
public class MembershipPlanLauncher implements Runnable {

  public final FragmentDrawer.DrawerItemHandler drawerItem;

  public MembershipPlanLauncher(FragmentDrawer.DrawerItemHandler drawerItem) {
    this.drawerItem = drawerItem;
  }

  @Override
  public void run() {
    // The drawer fragment's activity serves as the context.
    Intent intent = new Intent(drawerItem.drawer.getActivity(), Membership_Plan_Activity.class);
    drawerItem.drawer.startActivity(intent);
    // Must follow startActivity to replace that launch's default transition.
    drawerItem.drawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
  }
}
