/*
 * Describes one key blank as public mutable fields: an id and category, a fixture array,
 * positioning, side, size and cut values, and lists for tooth positions, tooth widths, depth
 * values and per-tooth codes. Subclasses supply only the two axis-height calculations, which read
 * mWidth and mToothWidthList, so both must be filled before either is called. getKeyAToothLen
 * turns mSide into a per-side tooth count, and toString prints the fields with Chinese labels. The
 * class is Serializable, and every field type, including the ArrayLists of Integer and Byte, can
 * be written with Java serialization.
 */
package tech.a2m2.tank.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseKey implements Serializable {

    /**
     * k1 to k6 are public, static and not final, so any code may reassign them, and the change
     * applies to every instance; k3 and k4 hold identical text.
     */
    public static String k1 = "!SB0,1,2,700,229,0,0,280,4,1340,1070,800,530,100,100,100,100,3,695,625,555,3,2,3,1,0,0,0,1,2,3,0;";
    public static String k2 = "!SB4,0,3,725,350,0,2705,120,6,465,790,1115,1440,1764,2090,580,905,1230,1554,1880,2205,100,100,100,100,100,100,100,100,100,100,100,100,4,700,640,580,500,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,2,3,4,0;";
    public static String k3 = "!SB2,1,3,780,290,0,0,100,6,1689,1450,1210,969,730,490,1689,1450,1210,969,730,490,80,80,80,80,80,80,80,80,80,80,80,80,4,120,180,240,300,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,2,3,4,0;";
    public static String k4 = "!SB2,1,3,780,290,0,0,100,6,1689,1450,1210,969,730,490,1689,1450,1210,969,730,490,80,80,80,80,80,80,80,80,80,80,80,80,4,120,180,240,300,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,2,3,4,0;";
    public static String k5 = "!SB3,1,0,810,300,135,0,100,8,2050,1810,1570,1330,1090,850,610,370,100,100,100,100,100,100,100,100,5,200,250,300,350,400,0,0,0,0,0,0,0,0,0,0,0,1,2,3,4,5,0;";
    public static String k6 = "!SB4,1,3,750,300,0,2005,110,4,1805,1370,935,500,1805,1370,935,500,80,80,80,80,80,80,80,80,5,745,695,645,595,545,0,0,0,0,0,0,0,0,0,0,0,1,2,3,4,5,0;";

    public int mId;                //  1                   字符串第1位为钥匙坯id类型

    public int mCategory;

    public String[] fixture;        //  KeyData存储

    public int mDirection = 1;     //  0钥匙肩，1钥匙头
    public int mSide = 0;          //  0:A面，1：B面，2：AB面，3：A面，B面

    public int mWidth = 0;         //  钥匙宽度
    public int mPly = 0;
    public int mThick = 0;
    public int mKeyLength = 0;     //  钥匙长度
    public int mCutDepth = 0;      //  切削深度
    public int x = 0;

    public int mNose = 0;          //  尖峰
    public int mGroove = 0;        //  单边沟槽
    public int mToothCount = 0;    //  齿数
    /**
     * These lists start empty and are filled by whatever builds the key; nothing here keeps their
     * sizes in step with mToothCount or mToothLevelCount.
     */
    public ArrayList<Integer> mToothWidthWithStartList = new ArrayList<>(); // 各齿齿顶距钥匙头距离（长边）
    public ArrayList<Integer> mToothSelfWidthList = new ArrayList<>();      // 各齿自身宽度（相邻两齿的距离）

    public int mToothLevelCount = 0;                // 齿深个数
    public ArrayList<Integer> mToothWidthList = new ArrayList<>();          // 齿深具体值

    public ArrayList<Byte> mToothLevelCodeList = new ArrayList<>();   // 钥匙齿列虚拟代码 齿序
    public ArrayList<Byte> mToothLevelNumList = new ArrayList<>();   // 钥匙齿列虚拟代码 齿深

    public int LipsA;
    public int LipsB;
    public int LipsAX;
    public int LipsBX;

    public  String keySourceData = "";

    public String mLastStr = "";

    public int mCutSize = 200;
    public int mRammersize = 100;

    public int mSpeed = 1;

    /**
     * The shown subclasses use the argument as an index into mToothWidthList, so it must be
     * between 0 and that list's size minus one, or an IndexOutOfBoundsException follows.
     */
    public abstract float getAAxisHeightWithMiddle(int newDirection);

    public abstract float getBAxisHeightWithMiddle(int newDirection);

    // dir为0时返回A面齿数，否则返回B面齿数（仅side为3时B面有齿数）
    public int getKeyAToothLen(int dir) {
        // Any mSide outside 0 to 3 leaves both counts at 0, so for example mSide 5 returns 0 for
        // either dir.
        int len_A = 0, len_B = 0;

        switch (mSide) {
            case 0:
            case 1:
            case 2:
                len_A = mToothCount;
                break;
            case 3:
                len_A = mToothCount;
                len_B = mToothCount;
                break;

        }

        // Example: mSide 2 with mToothCount 6 gives 6 for dir 0 and 0 for any other dir, including
        // 1.
        return  (dir == 0) ? len_A : len_B;
    }


    public int getmId() {
        return mId;
    }

    /**
     * Prints the fields from mId through mToothWidthList; the two code lists, the Lips fields,
     * keySourceData, mLastStr, mCutSize, mRammersize and mSpeed are left out.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("钥匙胚id:").append(mId)
                .append(", ")
                .append("夹具类型:").append(Arrays.toString(fixture))
                .append(", ")
                .append("钥匙类型:").append(mCategory)
                .append(", ")
                .append("定位方式（1：钥匙头，0：钥匙肩）:").append(mDirection)
                .append(", ")
                .append("0:A面，1：B面，2：AB面，3：A面，B面:").append(mSide)
                .append(", ")
                .append("钥匙宽度:").append(mWidth)
                .append(", ")
                .append("钥匙厚度:").append(mPly)
                .append(", ")
                .append("未知:").append(mThick)
                .append(", ")
                .append("钥匙长度:").append(mKeyLength)
                .append(", ")
                .append("切削深度:").append(mCutDepth)
                .append(", ")
                .append("x/:").append(x)
                .append(", ")
                .append("Nose:").append(mNose)
                .append(", ")
                .append("立铣内沟单边groove:").append(mGroove)
                .append(", ")
                .append("齿数:").append(mToothCount)
                .append(", ")
                .append("齿与始距:[");
        // Each value is followed by a space, so a list holding 3 and 5 prints as [3 5 ] and an
        // empty list prints as [].
        for (int width : mToothWidthWithStartList) {
            s.append(width)
                    .append(" ");
        }
        s
                .append("], ");
        s
                .append("齿宽：[");
        for (int width : mToothSelfWidthList) {
            s
                    .append(width)
                    .append(" ");
        }
        s
                .append("], ")
                .append("齿深个数:").append(mToothLevelCount)
                .append(", ")
                .append("齿深：[");
        for (int deep : mToothWidthList) {
            s
                    .append(deep)
                    .append(" ");
        }
        s
                .append("], ");
        return s.toString();
    }
}
