// Stand-in for the grand_cj runtime permissions manager: requests the missing permissions and reports each result to the waiting actions.
package com.grand_cj;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager sInstance = new PermissionsManager();

    private final List<Pending> pending = new ArrayList<Pending>();

    public static PermissionsManager getInstance() {
        return sInstance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
            PermissionsResultAction action) {
        Set<String> missing = new HashSet<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.add(new Pending(missing, action));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;
            for (Pending p : new ArrayList<Pending>(pending)) {
                if (p.permissions.remove(permissions[i])) {
                    boolean ok = p.action.onResult(permissions[i], granted);
                    if (!ok) {
                        pending.remove(p);
                    } else if (p.permissions.isEmpty()) {
                        pending.remove(p);
                        p.action.onGranted();
                    }
                }
            }
        }
    }

    private static class Pending {
        final Set<String> permissions;
        final PermissionsResultAction action;

        Pending(Set<String> permissions, PermissionsResultAction action) {
            this.permissions = permissions;
            this.action = action;
        }
    }
}
