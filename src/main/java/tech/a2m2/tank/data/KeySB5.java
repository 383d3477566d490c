/*
 * Both sides return mWidth/2 minus the mToothWidthList entry at the index; width 400 and 250 give
 * -50, a negative result.
 */
package tech.a2m2.tank.data;

public class KeySB5 extends BaseKey {

    @Override
    public float getAAxisHeightWithMiddle(int direction) {
        return mWidth / 2 - mToothWidthList.get(direction);
    }

    @Override
    public float getBAxisHeightWithMiddle(int direction) {
        return  mWidth / 2 - mToothWidthList.get(direction);
    }

}
