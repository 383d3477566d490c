/*
 * Holds one key catalogue entry: name and index strings, an icon name and id, collect and
 * catalogue flags, a raw keyData string, a set of boolean option flags, a few integer values, a
 * key number and an attached BaseKey. Extending LitePalSupport lets LitePal store and load it as a
 * database row, and Serializable lets the whole object, BaseKey included, go through Java
 * serialization. Every method is a plain getter or setter for one field.
 */
package tech.a2m2.tank.javabean;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

import tech.a2m2.tank.data.BaseKey;

public class KeyData extends LitePalSupport implements Serializable {
    private int id;
    private String acronym;//助记符
    private String pinyin;//拼音
    private String firstName;//首字母缩写
    private String name;//中文名称
    private String eName;//英文名称
    /**
     * mindex is exposed as getIndex/setIndex, not under its field name, and indexes and
     * indexParten are separate fields with their own accessors.
     */
    private String mindex;//索引标记
    private String indexes;//索引标记
    private String iconName;//图标名称
    private int iconId;//图标ID
    private String indexParten;//索引标记
    private String word;//汉字
    private boolean collect;//是否收藏
    /**
     * New entries start as catalogue entries; the accessor pair is isCatalog/setCatalog.
     */
    private boolean isCatalog = true;//是否目录
    /**
     * Exposed as getDescription/setDescription.
     */
    private String mDescription;//描述信息
    /**
     * Starts as an empty string, so getKeyData returns "" rather than null until it is set.
     */
    private String keyData = "";//钥匙数据
    //拉毛A面
    private boolean mCtAA;
    //拉毛B面
    private boolean mCtA;
    //车平A面
    private boolean mCtB;
    //车平B面
    private boolean mCbA;
    //车两面
    private boolean mCbB;
    //车两面+不用打刀
    private boolean mCbYes;

    /**
     * The four mBoolean flags default to false and are exposed as isBoolean.../setBoolean...
     * without the m prefix.
     */
    private boolean mBooleanCentreYes;
    private boolean mBooleanUpYes;
    private boolean mBooleanDownYes;
    private boolean mBooleanYes;



    /**
     * Java serialization writes this reference as well, so a non-null BaseKey that is not
     * Serializable makes serializing a KeyData fail with NotSerializableException.
     */
    private BaseKey mBaseKey;




    private String keyDataType;

    /**
     * y0, yc, Ax and Bx default to 0 until set; their setters take lower-case parameter names.
     */
    private int y0;
    private int yc;
    private String keyNumber;
    private int Ax;
    private int Bx;

    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public String getIndexes() {
        return indexes;
    }

    public void setIndexes(String indexes) {
        this.indexes = indexes;
    }

    public String getAcronym() {
        return acronym;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public boolean isCtAA() {
        return mCtAA;
    }

    public void setCtAA(boolean ctAA) {
        mCtAA = ctAA;
    }

    public boolean isCtA() {
        return mCtA;
    }

    public void setCtA(boolean ctA) {
        mCtA = ctA;
    }

    public boolean isCtB() {
        return mCtB;
    }

    public void setCtB(boolean ctB) {
        mCtB = ctB;
    }

    public boolean isCbA() {
        return mCbA;
    }

    public void setCbA(boolean cbA) {
        mCbA = cbA;
    }

    public boolean isCbB() {
        return mCbB;
    }

    public void setCbB(boolean cbB) {
        mCbB = cbB;
    }

    public boolean isCbYes() {
        return mCbYes;
    }

    public void setCbYes(boolean cbYes) {
        mCbYes = cbYes;
    }

    public String getKeyDataType() {
        return keyDataType;
    }

    public void setKeyDataType(String keyDataType) {
        this.keyDataType = keyDataType;
    }

    public boolean isBooleanCentreYes() {
        return mBooleanCentreYes;
    }

    public void setBooleanCentreYes(boolean booleanCentreYes) {
        mBooleanCentreYes = booleanCentreYes;
    }

    public boolean isBooleanUpYes() {
        return mBooleanUpYes;
    }

    public void setBooleanUpYes(boolean booleanUpYes) {
        mBooleanUpYes = booleanUpYes;
    }

    public boolean isBooleanDownYes() {
        return mBooleanDownYes;
    }

    public void setBooleanDownYes(boolean booleanDownYes) {
        mBooleanDownYes = booleanDownYes;
    }

    public boolean isBooleanYes() {
        return mBooleanYes;
    }

    public void setBooleanYes(boolean booleanYes) {
        mBooleanYes = booleanYes;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public BaseKey getBaseKey() {
        return mBaseKey;
    }

    /**
     * Stores the reference as given, so the BaseKey is shared with the caller rather than copied.
     */
    public void setBaseKey(BaseKey baseKey) {
        mBaseKey = baseKey;
    }

    public int getYc() {
        return yc;
    }

    public void setYc(int yc) {
        this.yc = yc;
    }

    public int getY0() {
        return y0;
    }

    public void setY0(int y0) {
        this.y0 = y0;
    }

    public int getAx() {
        return Ax;
    }

    public void setAx(int ax) {
        Ax = ax;
    }

    public int getBx() {
        return Bx;
    }

    public void setBx(int bx) {
        Bx = bx;
    }

    public String getKeyNumber() {
        return keyNumber;
    }

    public void setKeyNumber(String keyNumber) {
        this.keyNumber = keyNumber;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getIndexParten() {
        return indexParten;
    }

    public void setIndexParten(String indexParten) {
        this.indexParten = indexParten;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCatalog() {
        return isCatalog;
    }

    public void setCatalog(boolean catalog) {
        isCatalog = catalog;
    }

    public String getIndex() {
        return mindex;
    }

    public void setIndex(String index) {
        mindex = index;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getKeyData() {
        return keyData;
    }

    /**
     * Passing null replaces the empty default, after which getKeyData returns null.
     */
    public void setKeyData(String keyData) {
        this.keyData = keyData;
    }


}
