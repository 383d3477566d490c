/*
 * Single callback carrying a boolean for the Wi-Fi enabled state.
 */
package com.solrovia.baselib.wifi.wifi.listener;

public interface OnWifiEnabledListener {
    void onWifiEnabled(boolean enabled);
}
