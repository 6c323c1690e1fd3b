package com.renvenix.britannia.farmerapp.networking;

import android.content.Context;

import com.renvenix.britannia.farmerapp.provider.BadgeProvider;
import com.renvenix.britannia.farmerapp.provider.BadgeProviderFactory;

/**
 * Main entry point for operations on badge.
 * Use this to set or remove badge count for notification icon.
 */
public class Badges {

  /**
   * A null context and a provider that throws UnsupportedOperationException both surface as
   * BadgesNotSupportedException.
   */
  public static void setBadge(Context context, int count)
      throws BadgesNotSupportedException {
    if (context == null) {
      throw new BadgesNotSupportedException();
    }
    BadgeProvider provider = new BadgeProviderFactory(context).getBadgeProvider();
    try {
      provider.setBadge(count);
    } catch (UnsupportedOperationException e) {
      throw new BadgesNotSupportedException();
    }
  }

  /**
   * Removing the badge is the same as setting the count to zero.
   */
  public static void removeBadge(Context context)
      throws BadgesNotSupportedException {
    setBadge(context, 0);
  }
}
