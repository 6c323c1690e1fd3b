package com.renvenix.britannia.farmerapp.provider;

import android.content.Context;

/**
 * Sets the count on the launcher icon. Launchers that can't show one throw
 * UnsupportedOperationException.
 */
public abstract class BadgeProvider {

    protected final Context mContext;

    public BadgeProvider(Context context) {
        mContext = context;
    }

    public abstract void setBadge(int count) throws UnsupportedOperationException;
}
