/*
 * Read-only delivery address with getters only; nothing in this class changes its fields after the
 * object is created.
 */
package tech.a2m2.tank.litepal;

import java.io.Serializable;

/**
 * A delivery address of the user; Serializable because it comes back as the "address" extra.
 */
public class AddressInfo implements Serializable {

    /**
     * Holds 0 until the object is filled.
     */
    private int id;
    private String userName;
    private String userAddress;
    private String userPhone;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
