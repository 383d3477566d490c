/*
 * Plain bean of version and device strings: LCD and app versions, collect id, key channel id,
 * model, welcome image and key data version. Fields stay null until set, and no value is parsed or
 * compared here.
 */
package tech.a2m2.tank.litepal;

public class VerInfo {

    /**
     * lcd : LCD版本
     * app : APP版本
     * collectId：采集编号
     * keyId : 钥匙识别通道号
     * model : 机器型号
     * welcome : 开机photo
     */
    private String lcd;
    private String app;
    private String collectId;
    private String keyId;
    private String model;
    private String welcome;
    /**
     * Has no entry in the field notes above; like the other fields it is a bare string.
     */
    private String keyDataVer;

    public String getLcd() {
        return lcd;
    }

    /**
     * The parameter is capitalised (Lcd), but the setter writes the lowercase field; the other
     * setters follow the same pattern, and none of them trims or validates its value.
     */
    public void setLcd(String Lcd) {
        this.lcd = Lcd;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String App) {
        this.app = App;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String CollectId) {
        this.collectId = CollectId;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String KeyId) {
        this.keyId = KeyId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String Model) {
        this.model = Model;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String Welcome) {
        this.welcome = Welcome;
    }

    public String getKeyDataVer() {
        return keyDataVer;
    }

    public void setKeyDataVer(String keyDataVer) {
        this.keyDataVer = keyDataVer;
    }
}
