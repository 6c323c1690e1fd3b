/*
 * Builds the launcher badge provider; the one returned sends a BADGE_COUNT_UPDATE broadcast naming
 * this app's launcher activity, or throws UnsupportedOperationException when the package has none.
 */
package com.renvenix.britannia.farmerapp.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Picks the badge provider for the device's launcher. The default one sends the common
 * badge-count broadcast with the count, the package and the launcher activity.
 */
public class BadgeProviderFactory {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Context mContext;

    public BadgeProviderFactory(Context context) {
        mContext = context;
    }

    public BadgeProvider getBadgeProvider() {
        // Each call makes a new provider of this single kind, whatever the device.
        return new BadgeProvider(mContext) {
            @Override
            public void setBadge(int count) {
                Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                ComponentName launcher = launch == null ? null : launch.getComponent();
                // getLaunchIntentForPackage is null when the package has no launcher activity;
                // throwing then follows the contract BadgeProvider sets.
                if (launcher == null) {
                    throw new UnsupportedOperationException("No launcher activity");
                }
                Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", launcher.getPackageName());
                intent.putExtra("badge_count_class_name", launcher.getClassName());
                // The broadcast is fire-and-forget: no reply says whether any launcher applied the
                // count.
                mContext.sendBroadcast(intent);
            }
        };
    }
}
