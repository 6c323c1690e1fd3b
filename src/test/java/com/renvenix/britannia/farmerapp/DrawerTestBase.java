package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.fragment.Frg_MemberInfo;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Reaching the drawer's screens from the dashboard, and reading what they show.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class DrawerTestBase extends AppTestBase {

    /**
     * FileProvider keeps its roots in a static, and each test has another external storage directory.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected static NavigationView nav(Act_Main main) {
        return main.findViewById(R.id.nav_view);
    }

    /** A tap on a drawer item: the page opens 300 ms later. */
    protected static void menu(Act_Main main, int itemId) {
        nav(main).getMenu().performIdentifierAction(itemId, 0);
        idleFor(300);
    }

    protected static void openMemberInfo(Act_Main main) {
        click(nav(main).getHeaderView(0).findViewById(R.id.profileLayout));
        assertTrue(current(main) instanceof Frg_MemberInfo);
    }

    protected static Fragment current(Act_Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static Intent waitForStarted() {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The latest alert, leaving out progress dialogs (AppTestBase.latestAlert takes any dialog). */
    protected static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String alertText() {
        return alert() == null || !alert().isShowing() ? null : shadowOf(alert()).getMessage().toString();
    }

    protected static void awaitAlert(String message) {
        waitUntil("alert \"" + message + "\"", () -> message.equals(alertText()));
    }

    protected static void okAlert() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
