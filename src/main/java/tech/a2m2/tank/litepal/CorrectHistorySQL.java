/*
 * Stores one calibration record per save: two axis parameters, four values a to d, the machine's
 * Bluetooth name and address, and a creation time. Callers fill it through setters and save it
 * through LitePalSupport; the time is set in the constructor and only read afterwards.
 */
package tech.a2m2.tank.litepal;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.litepal.crud.LitePalSupport;

/**
 * One rammer calibration reading of a machine, kept through LitePal and looked up by the
 * machine's Bluetooth address (column bluetoothmac), newest first by time.
 */
public class CorrectHistorySQL extends LitePalSupport {

    /**
     * Raw machine units: X values are four times the shown value, Y values 20/9 times it.
     */
    private int xParams;
    private int yParams;
    private int a;
    private int b;
    private int c;
    private int d;
    /**
     * There is no getter; set it before saving so the record can be found by machine.
     */
    private String blueToothMAC;
    private String blueToothName;
    /**
     * Set by the constructor as yyyy-MM-dd HH:mm:ss, so ordering by it as text is by time.
     */
    private String time;

    public CorrectHistorySQL() {
        // Set when the object is built, so it is the creation time rather than the save time: an
        // object created and then saved a minute later keeps the earlier time. The format uses the
        // default locale and time zone.
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    public int getxParams() {
        return xParams;
    }

    public void setxParams(int xParams) {
        this.xParams = xParams;
    }

    public int getyParams() {
        return yParams;
    }

    public void setyParams(int yParams) {
        this.yParams = yParams;
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    public void setBlueToothMAC(String blueToothMAC) {
        this.blueToothMAC = blueToothMAC;
    }

    public void setBlueToothName(String blueToothName) {
        this.blueToothName = blueToothName;
    }

    public String getTime() {
        return time;
    }
}
