/*
 * Callback contract reporting Wi-Fi connect success, failure and log messages as strings.
 */
package com.solrovia.baselib.wifi.wifi.listener;

public interface OnWifiConnectListener {
    void onWiFiConnectSuccess(String name);

    void onWiFiConnectFailure(String name);

    void onWiFiConnectLog(String name);
}
