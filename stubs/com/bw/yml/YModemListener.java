// Stand-in for YModem com.bw.yml (not served by Maven Central): what a YModem sender reports to
// the link that carries it.
package com.bw.yml;

public interface YModemListener {
    /** A packet to write to the receiver. */
    void onDataReady(byte[] package_data);

    /** Bytes of the file the receiver has acknowledged so far, out of size. */
    void onProgress(int progress, int size);

    /** The receiver acknowledged the end-of-batch header: the file is through. */
    void onSuccess();

    void onFailed(String title);
}
