/*
 * Parses a reply frame into a command byte, a number byte, a flag byte, two 2-byte values and a
 * list of x/y points. The constructor decodes the frame as soon as the object is built.
 */
package tech.a2m2.tank.resultcmd.impl;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class UniversalCopyKeyCmdResult extends BaseCmdResult {

    public int mFlag;
    public int mWidth;
    public int mDepth;
    public int mLength;
    public ArrayList<Point> mDots = new ArrayList<>();

    public UniversalCopyKeyCmdResult(byte[] datas) {
        decode(datas);
    }

    @Override
    public void decode(byte[] datas) {

        mCmd = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 0, 1));
        mNo = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 1, 2));
        //MT或MR
        mFlag = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 2, 3));
        //齿距
        mWidth = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 3, 5));
        //齿深
        mDepth = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 5, 7));
        //坐标点个数
        mLength = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 7, 9));

        // Points follow the 9-byte header at 4 bytes each: x in the first two bytes, y in the next
        // two. For i = 2, x comes from bytes 17–18 and y from bytes 19–20. copyOfRange pads with
        // zeros past the array's end and throws once the start index lies past it.
        for (int i = 0; i < mLength; i++) {
            Point d = new Point();
            d.x = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 9+i*4, 11+i*4));
            d.y = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 11+i*4, 13+i*4));
            mDots.add(d);
        }
    }

}
