/*
 * Carries read-code details as strings, plus two string arrays named for key blank counts and
 * positions. Each field has one getter and one setter that store or return it unchanged, and
 * Serializable lets the object pass through Java serialization.
 */
package tech.a2m2.tank.javabean;

import java.io.Serializable;

public class ReadCodeInfo implements Serializable {
    //isn
    private String isn;
    //CAR
    private String car;
    //panDown
    private String typeActivity;
    //功能类型
    private String functionType;
    //锁盘样式
    private String panType;
    //钥匙槽坎样式
    private String keyboardType;
    //钥匙ID
    private String keyId;
    //钥匙名称
    private String keyName;
    //钥匙上视图
    private String keyImageUp;
    //钥匙下视图
    private String keyImageD;
    //钥匙坯数量
    private String[] keyNumber;
    //钥匙坯位置
    private String[] location;

    /**
     * Every field starts as null, so each getter returns null until its setter has run.
     */
    public String getIsn() {
        return isn;
    }

    public void setIsn(String isn) {
        this.isn = isn;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getTypeActivity() {
        return typeActivity;
    }

    public void setTypeActivity(String typeActivity) {
        this.typeActivity = typeActivity;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public String getPanType() {
        return panType;
    }

    public void setPanType(String panType) {
        this.panType = panType;
    }

    public String getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(String keyboardType) {
        this.keyboardType = keyboardType;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyImageUp() {
        return keyImageUp;
    }

    public void setKeyImageUp(String keyImageUp) {
        this.keyImageUp = keyImageUp;
    }

    public String getKeyImageD() {
        return keyImageD;
    }

    public void setKeyImageD(String keyImageD) {
        this.keyImageD = keyImageD;
    }

    public String[] getKeyNumber() {
        return keyNumber;
    }

    /**
     * The array is kept by reference, so later changes the caller makes to it show through
     * getKeyNumber, and the returned array can be changed in place.
     */
    public void setKeyNumber(String[] keyNumber) {
        this.keyNumber = keyNumber;
    }

    public String[] getLocation() {
        return location;
    }

    /**
     * Kept by reference like keyNumber; nothing here keeps location and keyNumber the same length.
     */
    public void setLocation(String[] location) {
        this.location = location;
    }


}
