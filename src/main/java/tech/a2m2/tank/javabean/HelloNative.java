/*
 * Carries key-cutting parameters between the app's BaseKey model and the native "Tank" library. A
 * caller fills the public fields through setReadData or setWriteData, both of which first run
 * setKeyData to copy the shared key geometry and then reshape the tooth arrays for their job.
 * encode1 then logs every field and hands the object to the native encode, which returns a byte
 * array, while decode passes raw bytes to the native side. The SB constants are the values stored
 * in Class, and the SIDE constants are the values that side is compared against.
 */
package tech.a2m2.tank.javabean;

import java.util.ArrayList;
import java.util.Arrays;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.data.BaseKey;

public class HelloNative {
    static {
        // Runs once, when the class is first initialised; if the library cannot be found, the
        // UnsatisfiedLinkError stops initialisation, so no HelloNative can be used and the native
        // encode and decode never bind.
        System.loadLibrary("Tank");
    }

    private static int FixtureNo1;
    private static int FixtureNo2 = 1;
    private static int FixtureNo3 = 3;

    public static final int SB0 = 0;
    public static final int SB1 = 1;
    public static final int SB2 = 2;
    public static final int SB3 = 3;
    public static final int SB4 = 4;
    public static final int SB5 = 5;
    public static final int SB6 = 6;
    public static final int SB7 = 7;
    public static final int SB8 = 8;
    public static final int SB9 = 9;
    public static final int SB10 = 10;
    /**
     * Category 11 maps to SX rather than a numbered constant, but its value is still 11, so Class
     * equals the category number for every category from 0 to 12.
     */
    public static final int SX = 11;
    public static final int SB12 = 12;
    /**
     * SHOULDER and HEAD share the values 0 and 1 with SIDE_A and SIDE_B, so a plain int comparison
     * cannot tell which group a value came from.
     */
    public static final int SHOULDER = 0; // 花肩
    public static final int SIDE_A = 0; // A面
    public static final int SIDE_B = 1; // B面
    public static final int SIDE_AB = 2; // AB等面
    /**
     * SIDE_A_B is the only side value for which setKeyData fills separate B-side tooth arrays, and
     * the SB5 paths turn it back into SIDE_A.
     */
    public static final int SIDE_A_B = 3; // AB不等面
    public static final int HEAD = 1;


    // 类型
    public int Class;
    // 位置
    public int locate;
    // 方向
    public int Dir;
    // 面
    public int side;
    // 驱位器
    public int fixture;
    // 槽宽
    public int Wide;
    // 槽厚
    public int Thickness;
    /**
     * Thickness is copied from mPly and Thick from mThick.
     */
    public int Thick;
    // 钥匙长度
    public int Length;
    // 槽深
    public int depth;
    // 齿距
    public int x;
    // 鼻长
    public int Nose;
    // 齿宽
    public int Groove;
    // 序号
    public int Key_Ser_Num;
    /**
     * setKeyData resets both offsets to 0 on every call.
     */
    public int X_Diff;
    public int Y_Diff;
    /**
     * Radii: setKeyData stores half of mRammersize and of mCutSize using integer division, so a
     * size of 15 gives 7.
     */
    public int PZ_r;
    public int XD_r;
    /**
     * A-side tooth start positions and widths, one entry per tooth; in the SB5 two-sided case they
     * are rebuilt with two entries per tooth.
     */
    public int[] ToothSA;
    public int[] ToothWideSA;
    /**
     * Per-tooth cut values for sides A and B; setKeyData fills them with zeros, and setWriteData
     * replaces them with the caller's arrays.
     */
    public int[] AhNum;

    /**
     * Allocated only when side is SIDE_A_B; otherwise setKeyData leaves whatever an earlier call
     * stored there, which on a new object is null.
     */
    public int[] ToothSB;
    public int[] ToothWideSB;
    public int[] BhNum;
    public int LipsA;
    public int LipsAX;
    public int LipsB;
    public int LipsBX;
    /**
     * setKeyData always resets both to 0.
     */
    public int topX;
    public int topY;

    /**
     * Logs each scalar and array field under the "native_encode" tag, then calls the native
     * encode, so the log shows the exact state the library received; the native result is returned
     * unchanged.
     */
    public byte[] encode1() {

        TankApp.v("native_encode", "rum------------------");
        TankApp.v("native_encode", "Class: < " + Class + " >");
        TankApp.v("native_encode", "locate: < " + locate + " >");
        TankApp.v("native_encode", "Dir: < " + Dir + " >");
        TankApp.v("native_encode", "side: < " + side + " >");
        TankApp.v("native_encode", "fixture: < " + fixture + " >");
        TankApp.v("native_encode", "Wide: < " + Wide + " >");
        TankApp.v("native_encode", "Thickness: < " + Thickness + " >");
        TankApp.v("native_encode", "Thick: < " + Thick + " >");
        TankApp.v("native_encode", "Length: < " + Length + " >");
        TankApp.v("native_encode", "depth: < " + depth + " >");
        TankApp.v("native_encode", "x: < " + x + " >");
        TankApp.v("native_encode", "Nose: < " + Nose + " >");
        TankApp.v("native_encode", "Groove: < " + Groove + " >");
        TankApp.v("native_encode", "Key_Ser_Num: < " + Key_Ser_Num + " >");
        TankApp.v("native_encode", "X_Diff: < " + X_Diff + " >");
        TankApp.v("native_encode", "Y_Diff: < " + Y_Diff + " >");
        TankApp.v("native_encode", "PZ_r: < " + PZ_r + " >");
        TankApp.v("native_encode", "XD_r: < " + XD_r + " >");
        TankApp.v("native_encode", "ToothSA:<" + Arrays.toString(ToothSA) + ">");
        TankApp.v("native_encode", "ToothWideSA:<" + Arrays.toString(ToothWideSA) + ">");
        TankApp.v("native_encode", "AhNum:<" + Arrays.toString(AhNum) + ">");
        TankApp.v("native_encode", "ToothSB:<" + Arrays.toString(ToothSB) + ">");
        TankApp.v("native_encode", "ToothWideSB:<" + Arrays.toString(ToothWideSB) + ">");
        TankApp.v("native_encode", "BhNum:<" + Arrays.toString(BhNum) + ">");
        byte[] encode = encode();
        TankApp.v("native_encode", "end------------------");
        return encode;
    }

    /**
     * Implemented in the library loaded by the static block; encode1 wraps it with logging.
     */
    public native byte[] encode();

    // write and once, read
    public void setKeyData(BaseKey keyData) {
        //cut class
        switch (keyData.mCategory) {
            // Categories outside 0 to 12 match no case, so Class keeps its previous value, which
            // is 0 on a new object.
            case 0:
                Class = SB0;
                break;
            case 1:
                Class = SB1;
                break;
            case 2:
                Class = SB2;
                break;
            case 3:
                Class = SB3;
                break;
            case 4:
                Class = SB4;
                break;
            case 5:
                Class = SB5;
                break;
            case 6:
                Class = SB6;
                break;
            case 7:
                Class = SB7;
                break;
            case 8:
                Class = SB8;
                break;
            case 9:
                Class = SB9;
                break;
            case 10:
                Class = SB10;
                break;
            case 11:
                Class = SX;
                break;
            case 12:
                Class = SB12;
                break;
        }
        // locate takes mDirection, while Dir is not touched here.
        locate = keyData.mDirection;
        side = keyData.mSide;
        // Only the first fixture string is used, parsed as a decimal int; a null or non-numeric
        // entry throws NumberFormatException, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        fixture = Integer.parseInt(keyData.fixture[0]);
        Wide = keyData.mWidth;
        Thickness = keyData.mPly;
        Thick = keyData.mThick;
        Length = keyData.mKeyLength;
        depth = keyData.mCutDepth;
        x = keyData.x;
        Nose = keyData.mNose;
        Groove = keyData.mGroove;
        Key_Ser_Num = keyData.mId;
        X_Diff = 0;
        Y_Diff = 0;
        PZ_r = keyData.mRammersize / 2;
        XD_r = keyData.mCutSize / 2;
        LipsA = keyData.LipsA;
        LipsAX = keyData.LipsAX;
        LipsB = keyData.LipsB;
        LipsBX = keyData.LipsBX;

        topX = 0;
        topY = 0;
        // The tooth lists hold side A at indices 0 to mToothCount-1 and side B at mToothCount to
        // 2*mToothCount-1, so with 3 teeth, B tooth 0 is list entry 3.
        ToothSA = new int[keyData.mToothCount];
        ToothWideSA = new int[keyData.mToothCount];

        if (side == SIDE_A_B) {
            ToothSB = new int[keyData.mToothCount];
            ToothWideSB = new int[keyData.mToothCount];
        }

        for (int i = 0; i < keyData.mToothCount; i++) {
            ToothSA[i] = keyData.mToothWidthWithStartList.get(i);
            ToothWideSA[i] = keyData.mToothSelfWidthList.get(i);
            if (side == SIDE_A_B) {
                // When side is SIDE_A_B, both lists must hold at least 2*mToothCount entries, or
                // get fails here.
                ToothSB[i] = keyData.mToothWidthWithStartList.get(i + keyData.mToothCount);
                ToothWideSB[i] = keyData.mToothSelfWidthList.get(i + keyData.mToothCount);
            }
        }

        AhNum = new int[keyData.mToothCount];
        BhNum = new int[keyData.mToothCount];


    }

    /**
     * Prepares fields for a read job. After the common copy, the SB5 two-sided case is folded into
     * one side: side becomes SIDE_A, the A arrays are rebuilt with 2*mToothCount entries, and the
     * B arrays are set to null.
     */
    public void setReadData(BaseKey keyData) {
        setKeyData(keyData);
        //Y刀特殊处理
        if (Class == SB5 && side == SIDE_A_B) {
            side = SIDE_A;
            ToothWideSA = new int[keyData.mToothCount * 2];
            ToothSA = new int[keyData.mToothCount * 2];
            ToothWideSB = null;
            ToothSB = null;

            for (int i = 0; i < ToothWideSA.length; i++) {
                // Each A-side width is repeated twice, and the positions alternate, with even
                // slots taking B-side starts and odd slots taking A-side starts; with 2 teeth,
                // ToothSA becomes [start[2], start[0], start[3], start[1]].
                ToothWideSA[i] = keyData.mToothSelfWidthList.get(i / 2);
                if (i % 2 == 1) {
                    ToothSA[i] = keyData.mToothWidthWithStartList.get(i / 2);
                } else {
                    ToothSA[i] = keyData.mToothWidthWithStartList.get(i / 2 + keyData.mToothCount);
                }
            }
        }

    }

    /**
     * Prepares fields for a cut job. It copies the key, overrides x for SB4 and SB3 keys, and then
     * either stores the caller's AhNum and BhNum or, in the SB5 two-sided case, merges them into
     * one interleaved AhNum.
     */
    public void setWriteData(BaseKey keyData, int[] AhNum, int[] BhNum, ArrayList<Byte> codeList) {
        setKeyData(keyData);
        // SB4 takes the first entry of mToothWidthList as x, and SB3 takes the entry at
        // mToothLevelCount-1, so mToothLevelCount must be at least 1 for SB3.
        if (Class == SB4) {
            x = keyData.mToothWidthList.get(0);
        } else if (Class == SB3) {
            x = keyData.mToothWidthList.get(keyData.mToothLevelCount - 1);
        }
        //转换Y刀的参数
        if (Class == SB5 && side == SIDE_A_B) {
            // Uses the same interleaving of positions and widths as setReadData, and also builds
            // the merged cut array tooth with 2*mToothCount entries.
            side = SIDE_A;
            //ToothWideSA ToothSA 重新赋值
            int[] tooth = new int[keyData.mToothCount * 2];
            ToothWideSA = new int[keyData.mToothCount * 2];
            ToothSA = new int[keyData.mToothCount * 2];
            ToothWideSB = null;
            ToothSB = null;

            for (int i = 0; i < tooth.length; i++) {
                ToothWideSA[i] = keyData.mToothSelfWidthList.get(i / 2);
                if (i % 2 == 1) {
                    ToothSA[i] = keyData.mToothWidthWithStartList.get(i / 2);
                } else {
                    ToothSA[i] = keyData.mToothWidthWithStartList.get(i / 2 + keyData.mToothCount);
                }

                // The first mToothCount slots come from AhNum and the rest from BhNum at
                // i-mToothCount; even slots store Wide - Groove - value, odd slots the raw value.
                // With 2 teeth, Wide 100, Groove 20, AhNum {30,40} and BhNum {10,15}, tooth
                // becomes {50, 40, 70, 15}.
                if (i < keyData.mToothCount) {
                    if (i % 2 == 0) {
                        tooth[i] = Wide - Groove - AhNum[i];
                    } else {
                        tooth[i] = AhNum[i];
                    }
                } else {
                    if (i % 2 == 0) {
                        tooth[i] = Wide - Groove - BhNum[i - keyData.mToothCount];
                    } else {
                        tooth[i] = BhNum[i - keyData.mToothCount];
                    }
                }


            }
            // The merged array replaces AhNum and BhNum becomes null, matching side now being
            // SIDE_A.
            this.AhNum = tooth;
            this.BhNum = null;
        } else {
            // The caller's arrays are stored as references, not copies, so later changes the
            // caller makes to them are seen by this object.
            this.AhNum = AhNum;
            this.BhNum = BhNum;
        }

        // Writes the full field dump from toString to the debug log after each write setup.
        TankApp.d(toString());

    }

    public native void decode(byte[] bytes);

    @Override
    public String toString() {
        // Builds one "name-->value" line per field; Arrays.toString renders a null array as
        // "null", as the B arrays do after the SB5 merge.
        return "Class-->" + Class + "\n" +
                "locate-->" + locate + "\n" +
                "Dir-->" + Dir + "\n" +
                "side-->" + side + "\n" +
                "fixture-->" + fixture + "\n" +
                "Wide-->" + Wide + "\n" +
                "Thickness-->" + Thickness + "\n" +
                "Thick-->" + Thick + "\n" +
                "Length-->" + Length + "\n" +
                "depth-->" + depth + "\n" +
                "x-->" + x + "\n" +
                "Nose-->" + Nose + "\n" +
                "Groove-->" + Groove + "\n" +
                "Key_Ser_Num-->" + Key_Ser_Num + "\n" +
                "X_Diff-->" + X_Diff + "\n" +
                "Y_Diff-->" + Y_Diff + "\n" +
                "PZ_r-->" + PZ_r + "\n" +
                "XD_r-->" + XD_r + "\n" +
                "ToothSA-->" + Arrays.toString(ToothSA) + "\n" +
                "ToothWideSA-->" + Arrays.toString(ToothWideSA) + "\n" +
                "AhNum-->" + Arrays.toString(AhNum) + "\n" +
                "ToothSB-->" + Arrays.toString(ToothSB) + "\n" +
                "ToothWideSB-->" + Arrays.toString(ToothWideSB) + "\n" +
                "BhNum-->" + Arrays.toString(BhNum) + "\n";
    }
}
