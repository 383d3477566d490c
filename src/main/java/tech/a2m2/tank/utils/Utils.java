/*
 * Static helpers that turn an amount string into a whole number of cents and look up a drawable
 * resource id by its name.
 */
package tech.a2m2.tank.utils;

import android.content.Context;

public class Utils {

    /**
     * 金额字符串去除小数点转成Long类型
     *
     * @param amounts 金额字符串
     * @return 以分为单位的金额字符串
     */
    public static String getMoney(String amounts) {
        if (amounts == null) {
            return "";
        }

        //去除"$"、"￥"和","符号
        String mAmounts = amounts.replaceAll("\\$|\\￥|\\,", "");
        int index = mAmounts.indexOf(".");
        int charLen = mAmounts.length();
        Long l = 0L;
        // Cents are cut, not rounded: "12.345" keeps "12.34" and gives "1234"; "12.5" gives
        // "1250"; "12." gives "1200"; "$1,000" gives "100000". Text that is not digits makes
        // Long.valueOf throw NumberFormatException.
        if (index == -1) {
            //如果是正整数,转换成Long类型加两个0
            l = Long.valueOf(mAmounts + "00");
        } else {
            if ((charLen - index) >= 3) {
                //不包含小数点的字符串转换成Long
                l = Long.valueOf(mAmounts.substring(0, index + 3).replace(".", ""));
            } else if ((charLen - index) == 2) {
                //不包含小数点的字符串转换成Long
                l = Long.valueOf(mAmounts.substring(0, index + 2).replace(".", "") + "0");
            } else {
                //不包含小数点的字符串转换成Long
                l = Long.valueOf(mAmounts.substring(0, index + 1).replace(".", "") + "00");
            }

        }
        return l.toString();
    }


    /**
     * 通过文件名获得资源ID. 例如 my_icon.
     *
     * @param context          上下文
     * @param imgName 资源文件名称
     * @return resID
     */
    public static int getDrawableId(Context context, String imgName) {
        try {
            // getIdentifier returns 0 when no drawable has that name, which matches the value
            // returned from the catch.
            int resId = context.getResources().getIdentifier(imgName, "drawable",context.getPackageName());
            return resId;
        } catch (Exception e) {
            return 0;
        }
    }
}
