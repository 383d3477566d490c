/*
 * Keeps one history entry on top of KeyData, adding car, customer, phone, work type, codes and a
 * date taken when the object is built. setName links entries in the LitePal store: it marks this
 * entry as the shown one for its name. When stored shown rows already use that name, it carries
 * their workingSum on by one and clears their shown flag. This object itself is not written, so
 * its count and flag reach the store only when it is saved afterwards.
 */
package tech.a2m2.tank.litepal;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

import tech.a2m2.tank.javabean.KeyData;

public class HistorySQL extends KeyData {

    private String carNumber;//车牌号
    private String keyId;
    private String createTime;//创建时间
    private String tankPhone;
    private int workingType;//工作类型
    /**
     * Null only until the constructor stamps the current date; the setter is private, so callers
     * cannot change it.
     */
    private String mTime = null;
    private String userName;//客户姓名
    private String description;
    private String code = "";
    /**
     * Set to true by setName, so that once saved this entry is the shown one for its name.
     */
    private boolean isShowInICU = false;
    /**
     * Stays 1 when no shown entry has the same name; otherwise setName replaces it with that
     * entry's count plus one.
     */
    private int workingSum = 1;
    private String preciseCode = "";

    public HistorySQL() {
        super();
        // Date only, in the default time zone, so all entries built on the same day get the same
        // time string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String time = formatter.format(new Date(System.currentTimeMillis()));
        this.setTime(time);
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPhone() {
        return tankPhone;
    }

    public void setPhone(String phone) {
        this.tankPhone = phone;
    }

    public int getWorkingSum() {
        return workingSum;
    }

    public String getPreciseCode() {
        return preciseCode;
    }

    public void setPreciseCode(String preciseCode) {
        this.preciseCode = preciseCode;
    }

    public int getWorkingType() {
        return workingType;
    }

    public void setWorkingType(int workingType) {
        this.workingType = workingType;
    }

    public String getTime() {
        return mTime;
    }

    private void setTime(String time) {
        this.mTime = time;
    }

    public String getCode() {
        return code;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        isShowInICU = true;
        // Continue the count of the currently shown record with this name and hide the old one
        List<HistorySQL> historySQLS = LitePal.select("workingsum")
                .where("isshowinicu = ? and name = ?", "1", name)
                .find(HistorySQL.class);
        if (!historySQLS.isEmpty()) {
            // If several shown rows match, only the first one's count is used (a count of 3 gives
            // 4), yet the update below clears every one of them.
            int temp = historySQLS.get(0).getWorkingSum() + 1;
            this.workingSum = temp;
            ContentValues values = new ContentValues();
            values.put("isshowinicu", "0");
            LitePal.updateAll(HistorySQL.class, values, "isshowinicu = ? and name = ?", "1", name);
        }
    }

    public void setCode(String code) {
        this.code = code;
    }
}
