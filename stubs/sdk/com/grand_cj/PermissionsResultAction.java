// Stand-in for the grand_cj permissions manager's callback (the library is not served by a registry).
package com.grand_cj;

public abstract class PermissionsResultAction {
    private boolean denied;

    /** All requested permissions are granted. */
    public abstract void onGranted();

    /** A requested permission was denied. */
    public abstract void onDenied(String permission);

    /** Called once per denied permission; onGranted only when nothing was denied. */
    boolean onResult(String permission, boolean granted) {
        if (!granted) {
            denied = true;
            onDenied(permission);
        }
        return !denied;
    }
}
