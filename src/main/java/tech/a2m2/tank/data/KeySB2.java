/*
 * Both sides return mWidth/2, truncated, minus the mToothWidthList entry at the index; width 301
 * and 100 give 50.
 */
package tech.a2m2.tank.data;

public class KeySB2 extends BaseKey {

    @Override
    public float getAAxisHeightWithMiddle(int direction) {
        return mWidth/2 - mToothWidthList.get(direction);
    }

    @Override
    public float getBAxisHeightWithMiddle(int direction) {
        return mWidth/2 - mToothWidthList.get(direction);
    }

}
