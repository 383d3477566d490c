/*
 * Single callback that hands a list of Wi-Fi scan results onward.
 */
package com.solrovia.baselib.wifi.wifi.listener;

import android.net.wifi.ScanResult;

import java.util.List;

public interface OnWifiScanResultsListener {
    void onScanResults(List<ScanResult> results);
}
