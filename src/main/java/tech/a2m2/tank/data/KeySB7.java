/*
 * Key type whose A and B heights share one formula over the board width and the tooth value at an
 * index.
 */
package tech.a2m2.tank.data;

public class KeySB7 extends BaseKey {

    @Override
    public float getAAxisHeightWithMiddle(int index) {
        //mWidth：锯片的宽度
        double hight = mWidth / 2;
        //mToothWidthList.get(index)：这一级的锯牙，转为弧度后除以100
        /**
         *   λ
         * /  |
         * ——。 h
         * a
         */
        //根据角度的正切值，和锯片的宽度，求出 中点的一级y
        /**
         *  ↑ 锯牙宽度 / 100
         *  |
         *  |  过程中点
         *  ● --- ● 切角点
         *
         */
            return (float) (hight - Math.tan(Math.toRadians(mToothWidthList.get(index).intValue()) / 100.0) * mWidth / 2.0);

    }

    @Override
    public float getBAxisHeightWithMiddle(int index) {
        double hight = mWidth / 2;
        // Radians are divided by 100, so value 4500 acts as 45 degrees: with mWidth 100 this gives
        // 50 - tan45*50 = 0.
        return (float) (hight - Math.tan(Math.toRadians(mToothWidthList.get(index).intValue()) / 100.0) * mWidth / 2.0);
    }
}
