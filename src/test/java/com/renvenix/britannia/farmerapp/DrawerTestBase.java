package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertTrue;

import com.google.android.material.navigation.NavigationView;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.fragment.Frg_MemberInfo;

import org.robolectric.annotation.GraphicsMode;

/**
 * Reaching the drawer's screens from the dashboard, with real graphics: pictures decode as they
 * would on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class DrawerTestBase extends AppTestBase {

    protected static NavigationView nav(Act_Main main) {
        return main.findViewById(R.id.nav_view);
    }

    protected static void openMemberInfo(Act_Main main) {
        click(nav(main).getHeaderView(0).findViewById(R.id.profileLayout));
        assertTrue(current(main) instanceof Frg_MemberInfo);
    }
}
