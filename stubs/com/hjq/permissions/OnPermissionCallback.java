/*
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions).
 */
package com.hjq.permissions;

import java.util.List;

/**
 * The answer to a request.
 */
public interface OnPermissionCallback {

    /**
     * Called with the granted permissions; all is true when every requested one is granted.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Called with the denied permissions; never is true when the system will not ask again.
     */
    void onDenied(List<String> permissions, boolean never);
}
