/*
 * A plain record of public fields: name, data text and image name plus the yc, y0, Ax and Bx
 * offsets. toString joins all seven as label-value pairs separated by semicolons.
 */
package tech.a2m2.tank.data;

public class KeyDescription {
    public String name;

    public String dat;

    public String image;

    public int yc;  //  原点到钥匙肩的距离

    public int y0;  //  原点到钥匙齿距离

    public int Ax;  //  A底定位高度

    public int Bx;  //  B底定位高度

    @Override
    public String toString() {
        return  "Name:" + name +
                ";dat: " + dat +
                ";image: " + image +
                ";yc: " + yc +
                ";y0: " + y0 +
                ";Ax: "  + Ax +
                ";Bx: " + Bx;
    }
}
