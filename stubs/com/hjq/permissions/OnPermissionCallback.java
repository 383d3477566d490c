// Stand-in for XXPermissions com.hjq.permissions (not served by Maven Central): the result of
// XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

/**
 * onDenied is abstract here, whereas in XXPermissions it is a default method that does nothing.
 */
public interface OnPermissionCallback {
    /** Called with the permissions that are granted; all is true when none was refused. */
    void onGranted(List<String> permissions, boolean all);

    /** Called with the refused permissions; never is true when one of them can no longer be asked for. */
    void onDenied(List<String> permissions, boolean never);
}
