/*
 * Both sides return the mToothWidthList entry at the index minus mWidth/2, truncated; 600 and
 * width 250 give 475.
 */
package tech.a2m2.tank.data;

public class KeySB3 extends BaseKey {

    @Override
    public float getAAxisHeightWithMiddle(int direction) {
        return mToothWidthList.get(direction) - mWidth / 2;
    }

    @Override
    public float getBAxisHeightWithMiddle(int direction) {
        return mToothWidthList.get(direction) - mWidth / 2;
    }

}
