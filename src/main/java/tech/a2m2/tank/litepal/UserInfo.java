/*
 * Holds one user's account fields, readable only through getters: id, phone, password, release
 * flag, two on/off settings and a Bluetooth address.
 */
package tech.a2m2.tank.litepal;

/**
 * The logged-in user's account as the server sends it (history/info, history/infoList).
 */
public class UserInfo {

    private int id;
    private String phone;
    private String pwd;
    /**
     * "debug" puts the app in debug mode; anything else, or null, is release.
     */
    private String isRelease;
    /**
     * Both flags are primitive booleans, so they read false unless something set them.
     */
    private boolean mTextSpeechIsOpen;
    private boolean mWelComeIsOpen;
    private String bluetoothAddress;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getIsRelease() {
        return isRelease;
    }

    public boolean ismTextSpeechIsOpen() {
        return mTextSpeechIsOpen;
    }

    public boolean ismWelComeIsOpen() {
        return mWelComeIsOpen;
    }

    /**
     * The address is plain text and no format is checked here.
     */
    public String getBluetoothAddress() {
        return bluetoothAddress;
    }
}
