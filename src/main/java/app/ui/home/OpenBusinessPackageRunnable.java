package app.ui.home;

import android.content.Intent;

import com.atlas.android.R;
import com.fenleto.expertplus.business_package.BusinessPackage;
import com.fenleto.expertplus.fragments.FragmentDrawer;

/**
 * Opens the BusinessPackage screen from a drawer item, using drawerItem.drawer.getActivity() as the
 * intent's context.
 */
public class OpenBusinessPackageRunnable implements Runnable {
    public final FragmentDrawer.DrawerItemHandler drawerItem;

    public OpenBusinessPackageRunnable(FragmentDrawer.DrawerItemHandler drawerItem) {
        this.drawerItem = drawerItem;
    }

    @Override
    public void run() {
        Intent intent = new Intent(drawerItem.drawer.getActivity(), BusinessPackage.class);
        drawerItem.drawer.startActivity(intent);
        // overridePendingTransition only affects a start already requested, so it must stay after
        // startActivity(intent).
        drawerItem.drawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
