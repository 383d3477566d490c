/*
 * Decodes measured tooth widths for the A and B sides of a key and converts each width to a tooth
 * level code. decode fills mA and mB from length-prefixed lists of little-endian 16-bit values.
 * The table-taking getCodeList must run first, because it stores the width and level tables that
 * getCode, the no-argument getCodeList and getCodeListSB53 all read. With cmd 1 it may replace
 * both sides with codes for the averaged A/B widths.
 */
package tech.a2m2.tank.resultcmd.impl;

import java.util.ArrayList;
import java.util.Collections;

import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class ReadCodeCmdResult extends BaseCmdResult {
    /**
     * Pairs index by index with mToothLevelNumList; both fields hold the caller's own list
     * objects, not copies.
     */
    private ArrayList<Integer> mToothWidthList;
    private ArrayList<Byte> mToothLevelNumList;
    public int[] mA;
    public int[] mB;
    public ArrayList<Byte> codeList;

    public ReadCodeCmdResult(byte[] datas) {
        super(datas);
    }

    @Override
    public void decode(byte[] datas) {
        mCmd = uint8(); // 条令值
        mNo = uint8(); // 序号
        int len = uint16(); // A面齿数量
        mA = new int[len];
        for (int i = 0; i < mA.length; i++) {
            mA[i] = uint16(); // A面齿数据
        }
        len = uint16(); // B面齿数量
        mB = new int[len];
        for (int i = 0; i < mB.length; i++) {
            mB[i] = uint16(); // B面齿数据
        }
    }

    private byte getCode(int width) {
        // Puts the table widest first by reversing both caller lists in place, so later calls see
        // the new order. The table needs at least two entries, since index 0 reads the next one.
        if (mToothWidthList.get(mToothWidthList.size() - 1) > mToothWidthList.get(0)) {
            Collections.reverse(mToothWidthList);
            Collections.reverse(mToothLevelNumList);
        }
        // With widths 400, 320, 240 and levels 1, 2, 3, level 1 takes widths from 350 up, level 2
        // takes 270 to 349 and level 3 takes widths below 270, because 5/8 and 3/8 of each 80 gap
        // are 50 and 30.
        for (int i = 0; i < mToothWidthList.size(); i++) {
            if (i == 0) {
                // The widest level is open upward: any width at or above its lower bound matches.
                if (mToothWidthList.get(i) - (mToothWidthList.get(i) - mToothWidthList.get(i + 1)) * 5 / 8 <= width) {
                    return mToothLevelNumList.get(i);
                }
            } else if (i == mToothWidthList.size() - 1) {
                // The narrowest level is open downward: any width below its upper bound matches.
                if (mToothWidthList.get(i) + (mToothWidthList.get(i - 1) - mToothWidthList.get(i)) * 3 / 8 > width) {
                    return mToothLevelNumList.get(i);
                }
            } else {
                // Middle levels take from 5/8 of the gap below, measured with the next lower entry,
                // to 3/8 of the gap above, measured with the next higher entry.
                if (width < mToothWidthList.get(i) + (mToothWidthList.get(i - 1) - mToothWidthList.get(i)) * 3 / 8 && width >= mToothWidthList.get(i) - (mToothWidthList.get(i) - mToothWidthList.get(i + 1)) * 5 / 8) {
                    return mToothLevelNumList.get(i);
                }
            }
        }
        // Returned when no range matched the width.
        return mToothLevelNumList.get(0);
    }




    /**
     * Codes every A width, then every B width, into a new codeList using the given tables. With
     * cmd 1 it then compares the A codes, the B codes and C, the codes of the per-position A/B
     * average width.
     */
    public ArrayList<Byte> getCodeList(ArrayList<Byte> mToothLevelNumList, ArrayList<Integer> mToothWidthList, int cmd) {
        this.mToothLevelNumList = mToothLevelNumList;
        this.mToothWidthList = mToothWidthList;
        codeList = new ArrayList<>();
        for (int width : mA) {
            codeList.add(getCode(width));
        }
        for (int width : mB) {
            codeList.add(getCode(width));
        }
        // 两卡钥匙算法:
        if (cmd == 1) {
            ArrayList<Byte> areaCByteList = new ArrayList<>();
            int[] areaCCodeListFihn = new int[mA.length];
            // Needs mB at least as long as mA; only the first mA.length B entries are averaged.
            for (int i = 0; i < mA.length; i++) {
                // Integer average; for example, widths 400 and 320 give 360.
                areaCCodeListFihn[i] = (mA[i] + this.mB[i]) / 2;
            }
            for (int i : areaCCodeListFihn) {
                areaCByteList.add(getCode(i));
            }
            int res1Int = 0;
            // Counts leading positions where the A entry equals the B entry under ==; reaching
            // mA.length means the two sides agree and codeList is kept.
            while (res1Int < mA.length && codeList.get(res1Int) == codeList.get(mA.length + res1Int)) {
                res1Int++;
            }
            if (res1Int != mA.length) {
                int res2Int = 0;
                while (res2Int < mA.length && areaCByteList.get(res2Int) == codeList.get(mA.length + res2Int)) {
                    res2Int++;
                }
                // If C matches every B code, the else branch writes C for both sides; otherwise C
                // must match every A code for the same replacement.
                if (res2Int != mA.length) {
                    int res3Int = 0;
                    while (res3Int < mA.length && areaCByteList.get(res3Int) == codeList.get(res3Int)) {
                        res3Int++;
                    }
                    // When C matches neither side fully, the separate A and B codes stay. For
                    // example, with the example table, A widths 400, 240 and B widths 320, 320
                    // give A codes 1, 3, B codes 2, 2 and C codes 1, 2, so nothing is replaced.
                    if (res3Int == mA.length) {
                        // The replacement holds 2 * mA.length entries, so any B codes beyond
                        // mA.length are dropped.
                        codeList.clear();
                        for (int i = 0; i < mA.length; i++) {
                            codeList.add(areaCByteList.get(i));
                        }
                        for (int j = 0; j < mA.length; j++) {
                            codeList.add(areaCByteList.get(j));
                        }
                    }
                } else {
                    codeList.clear();
                    for (int i = 0; i < mA.length; i++) {
                        codeList.add(areaCByteList.get(i));
                    }
                    for (int j = 0; j < mA.length; j++) {
                        codeList.add(areaCByteList.get(j));
                    }
                }
            }
        }



        return codeList;
    }

    /**
     * Codes A then B the same way without the two-side comparison, using the tables stored by the
     * earlier call.
     */
    public ArrayList<Byte> getCodeList() {
        codeList = new ArrayList<>();
        for (int width : mA) {
            codeList.add(getCode(width));
        }
        for (int width : mB) {
            codeList.add(getCode(width));
        }
        return codeList;
    }

    /**
     * Codes only the A side. Even positions code the key width minus the groove minus the measured
     * value; odd positions code the measured value. For example, mWidth 900, mGroove 100 and a
     * measured 300 give a width of 500 to code.
     */
    public ArrayList<Byte> getCodeListSB53(BaseKey baseKey) {
        codeList = new ArrayList<>();
        for (int i = 0; i < mA.length; i++) {
            if (i % 2 == 0) {
                codeList.add(getCode(baseKey.mWidth - baseKey.mGroove - mA[i]));
            }else{
                codeList.add(getCode(mA[i]));
            }
        }
        return codeList;
    }
}
