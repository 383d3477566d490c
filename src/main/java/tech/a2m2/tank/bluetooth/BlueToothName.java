/*
 * Checks whether a Bluetooth device name ends in a seven-character code derived from the device
 * address. isCompanyBt splits the name on underscores, stores the first segment in static state
 * later read by getmName, and compares the second segment with getMD5Encrypt's output.
 */
package tech.a2m2.tank.bluetooth;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tech.a2m2.tank.TankApp;

public class BlueToothName {
    private static final String TAG = "BlueToothName";


    private static String PREFIX = "MAGIC STAR";
    private static String mName = "";


    // Expects "<name>_<code>", where code is derived from the device address.
    public static boolean isCompanyBt(String name, String address) {
        if (name == null) return false;

        TankApp.d(TAG, "name--->" + name + "address--->" + address);
        if (name.split("_").length < 2) return false;
        // This runs whenever the name has an underscore, even if the code check then fails.
        mName = name.split("_")[0];
        // Only the second segment counts, so "A_code_extra" still matches.
        return name.split("_")[1].equals(new String(getMD5Encrypt(address)));
    }


    // First 7 bytes of the Base64 encoded MD5 of PREFIX + address.
    private static byte[] getMD5Encrypt(String address) {
        String data = PREFIX + address;
        byte[] m2 = new byte[7];
        try {
            byte[] m = MessageDigest.getInstance("MD5").digest(data.getBytes("GBK"));
            // A 16-byte digest encodes to 24 Base64 characters, so copying seven is always in
            // range.
            System.arraycopy(Base64.encode(m, 0), 0, m2, 0, 7);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return m2;
    }

    public String getmName() {
        return mName;
    }


}
