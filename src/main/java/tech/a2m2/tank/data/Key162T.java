/*
 * Pairs a key code string and its KeyData with byte-code lists, two integer lists, a flag array
 * and a char array, all reached through getters and setters. The static factories each build a new
 * KeyData for one variant: they fill the display and offset fields, store a key-data string, parse
 * it with KeyUtils.createKeyFromString and attach the resulting BaseKey. Every call therefore
 * returns a separate object that the caller may change.
 */
package tech.a2m2.tank.data;

import java.util.ArrayList;

import tech.a2m2.tank.javabean.KeyData;

public class Key162T {
    private String mCode;
    private KeyData mKeyData;


    /**
     * These lists are created once and never replaced; the getters hand out the live list, so
     * changes a caller makes through it show up here.
     */
    private ArrayList<Byte> mAlterCodes = new ArrayList<>();
    private ArrayList<Byte> mInputCodes = new ArrayList<>();
    private ArrayList<Byte> mOriginalCodes = new ArrayList<>();
    private ArrayList<Integer> mAPreciseCode = new ArrayList<>();
    private ArrayList<Integer> mBPreciseCode = new ArrayList<>();


    //  判断显示字符是否为替代齿
    private boolean[] isAlterCodes;


    private char[] mCharsCode;

    public Key162T() {
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public KeyData getKeyData() {
        return mKeyData;
    }

    public void setKeyData(KeyData keyDataList) {
        mKeyData = keyDataList;
    }

    public ArrayList<Byte> getAlterCodes() {
        return mAlterCodes;
    }

    /**
     * Copies the elements, so later changes to the argument are not seen here. A null argument
     * throws NullPointerException after the list is already cleared. Passing this object's own
     * list from getAlterCodes empties it, because clear runs first. The other list setters behave
     * the same way.
     */
    public void setAlterCodes(ArrayList<Byte> mAlterCodes) {
        this.mAlterCodes.clear();
        this.mAlterCodes.addAll(mAlterCodes);
    }

    public ArrayList<Byte> getInputCodes() {
        return mInputCodes;
    }

    public void setInputCodes(ArrayList<Byte> mInputCodes) {
        this.mInputCodes.clear();
        this.mInputCodes.addAll(mInputCodes);
    }

    public ArrayList<Byte> getOriginalCodes() {
        return mOriginalCodes;
    }

    public void setOriginalCodes(ArrayList<Byte> mOriginalCodes) {
        this.mOriginalCodes.clear();
        this.mOriginalCodes.addAll(mOriginalCodes);
    }

    public ArrayList<Integer> getAPreciseCode() {
        return mAPreciseCode;
    }

    public void setAPreciseCode(ArrayList<Integer> mAPreciseCode) {
        this.mAPreciseCode.clear();
        this.mAPreciseCode.addAll(mAPreciseCode);
    }

    public ArrayList<Integer> getBPreciseCode() {
        return mBPreciseCode;
    }

    public void setBPreciseCode(ArrayList<Integer> mBPreciseCode) {
        this.mBPreciseCode.clear();
        this.mBPreciseCode.addAll(mBPreciseCode);
    }

    public boolean[] getIsAlterCodes() {
        return isAlterCodes;
    }

    /**
     * Unlike the list setters, this stores the caller's array itself, so later writes to it change
     * what getIsAlterCodes returns; setCharsCode works the same way.
     */
    public void setIsAlterCodes(boolean[] mIsAlterCodes) {
        this.isAlterCodes = mIsAlterCodes;
    }

    public char[] getCharsCode() {
        return mCharsCode;
    }

    public void setCharsCode(char[] charsCode) {
        mCharsCode = charsCode;
    }

    public static KeyData getKey162T1B() {

        KeyData keyData = new KeyData();

        keyData.setIconName("key_162t_b.png");
        keyData.setName("HU162T-1_B");
        keyData.setAx(84);
        keyData.setBx(58);
        keyData.setYc(378);
        keyData.setY0(373);
        // The string must be set before the next step, because the parse reads it back through
        // getKeyData.
        keyData.setKeyData("510,[3],3,1,0,300,670,0,0,90,0,0,0,0,0,0,0,0,(\"1\":135),(2575;100)");

        BaseKey key = KeyUtils.createKeyFromString(keyData.getKeyData());
        keyData.setBaseKey(key);

        keyData.setKeyNumber("38号");
        return keyData;
    }


    /**
     * Differs from getKey162T1B only in the name, in Bx (55 instead of 58) and in the last two
     * parenthesised groups of the key-data string.
     */
    public static KeyData getKey162T3B() {

        KeyData keyData = new KeyData();

        keyData.setIconName("key_162t_b.png");
        keyData.setName("HU162T-3_B");
        keyData.setAx(84);
        keyData.setBx(55);
        keyData.setYc(378);
        keyData.setY0(373);
        keyData.setKeyData("510,[3],3,1,0,300,670,0,0,90,0,0,0,0,0,0,0,0,(\"4321\":290,230,170,110),(2500,2235,1970;100,100,100)");

        BaseKey key = KeyUtils.createKeyFromString(keyData.getKeyData());
        keyData.setBaseKey(key);

        keyData.setKeyNumber("38号");
        return keyData;
    }

    /**
     * Same as getKey162T3B except for the icon, the name and the leading key-data number, which is
     * 511 instead of 510.
     */
    public static KeyData getKey162T3C() {

        KeyData keyData = new KeyData();

        keyData.setIconName("key_162t_c.png");
        keyData.setName("HU162T-3_C");
        keyData.setAx(84);
        keyData.setBx(55);
        keyData.setYc(378);
        keyData.setY0(373);
        keyData.setKeyData("511,[3],3,1,0,300,670,0,0,90,0,0,0,0,0,0,0,0,(\"4321\":290,230,170,110),(2500,2235,1970;100,100,100)");

        BaseKey key = KeyUtils.createKeyFromString(keyData.getKeyData());
        keyData.setBaseKey(key);

        keyData.setKeyNumber("38号");
        return keyData;
    }


    /**
     * Compared with getKey162T3B, this sets Bx back to 58, uses [4] and 1 as the second and fifth
     * key-data fields, and lists four numbers on each side of the semicolon in the last group
     * instead of three.
     */
    public static KeyData getKey162T4B() {

        KeyData keyData = new KeyData();

        keyData.setIconName("key_162t_b.png");
        keyData.setName("HU162T-4_B");
        keyData.setAx(84);
        keyData.setBx(58);
        keyData.setYc(378);
        keyData.setY0(373);
        keyData.setKeyData("510,[4],3,1,1,300,670,0,0,90,0,0,0,0,0,0,0,0,(\"4321\":290,230,170,110),(2500,2260,2020,1780;100,100,100,100)");

        BaseKey key = KeyUtils.createKeyFromString(keyData.getKeyData());
        keyData.setBaseKey(key);

        keyData.setKeyNumber("38号");
        return keyData;
    }


    /**
     * Matches getKey162T4B except for the icon, the name and the leading key-data number, which is
     * 511.
     */
    public static KeyData getKey162T4C() {

        KeyData keyData = new KeyData();

        keyData.setIconName("key_162t_c.png");
        keyData.setName("HU162T-4_C");
        keyData.setAx(84);
        keyData.setBx(58);
        keyData.setYc(378);
        keyData.setY0(373);
        keyData.setKeyData("511,[4],3,1,1,300,670,0,0,90,0,0,0,0,0,0,0,0,(\"4321\":290,230,170,110),(2500,2260,2020,1780;100,100,100,100)");

        BaseKey key = KeyUtils.createKeyFromString(keyData.getKeyData());
        keyData.setBaseKey(key);

        keyData.setKeyNumber("38号");
        return keyData;
    }
}
