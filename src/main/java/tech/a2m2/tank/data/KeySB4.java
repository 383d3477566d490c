/*
 * Both sides return the mToothWidthList entry at the index minus mWidth/2, truncated; 800 and
 * width 301 give 650.
 */
package tech.a2m2.tank.data;

public class KeySB4 extends BaseKey {

    @Override
    public float getAAxisHeightWithMiddle(int direction) {
        return mToothWidthList.get(direction) - mWidth / 2;
    }

    @Override
    public float getBAxisHeightWithMiddle(int direction) {
        return mToothWidthList.get(direction) - mWidth / 2;
    }

}
