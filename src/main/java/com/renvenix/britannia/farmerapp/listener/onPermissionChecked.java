package com.renvenix.britannia.farmerapp.listener;

/**
 * Callback interface which passes the checking result from PermissionUtil.
 */
public interface onPermissionChecked {

    /**
     * Callback to report that the permission has been checked.
     */
    void onChecked(boolean granted);

}
