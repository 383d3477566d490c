/*
 * Both sides return the mToothWidthList entry at the index minus mWidth/2, truncated; 10 and width
 * 7 give 7.
 */
package tech.a2m2.tank.data;

public class KeySB1 extends BaseKey {

    @Override
    public float getAAxisHeightWithMiddle(int direction) {
        return mToothWidthList.get(direction) - mWidth / 2;
    }

    @Override
    public float getBAxisHeightWithMiddle(int direction) {
        return mToothWidthList.get(direction) - mWidth / 2;
    }

}
