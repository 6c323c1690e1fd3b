package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.fragment.Frg_Dashboard;

import org.junit.Test;

public class StartChainTest extends AppTestBase {

    @Test
    public void oldFarmerSignsInAndReachesDashboard() {
        Act_Main main = signIn(OLD_MOBILE);
        waitUntil("dashboard", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Frg_Dashboard);
        assertTrue(GlobalUtils().isOldUser());
        assertEquals("1001", GlobalUtils().getSelectedFarmer().getsId());
    }

    private static com.renvenix.britannia.farmerapp.global.GlobalUtils GlobalUtils() {
        return com.renvenix.britannia.farmerapp.global.GlobalUtils.getInstance();
    }
}
