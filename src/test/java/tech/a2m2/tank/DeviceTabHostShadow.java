// Test-side shadows standing in for nothing but the device's own TabHost: Robolectric's built-in
// ShadowTabHost and ShadowTabSpec keep tabs in lists of their own and put each indicator into the
// TabHost rather than its TabWidget. These shadows implement nothing, so TabHost and TabSpec run
// their real framework code, as on a device (FragmentTabHost in CreateKeyActivity relies on it).
package tech.a2m2.tank;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class DeviceTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
