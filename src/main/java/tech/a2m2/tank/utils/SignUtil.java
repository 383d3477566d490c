package tech.a2m2.tank.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing helpers: the signature is an MD5 over the parameter values in key order,
 * followed by a salt.
 */
public class SignUtil {

    /**
     * 获取验签
     *
     * @param param              请求参数键值对
     * @param encryptionPassword 加密盐
     * @return 签名
     */
    public static String getSign(Map<String, String> param, String encryptionPassword) {
        StringBuilder buffer = new StringBuilder();
        //获取参数，按键排序
        param = sortMapByKey(param);
        buffer.setLength(0);    //重置buffer
        // Only values are concatenated, with empty ones skipped and no separators, so
        // {a:"1",b:"23"} and {a:"12",b:"3"} give the same input "123"+salt. A null or empty map
        // makes sortMapByKey return null, and then only the salt is signed.
        if (param != null) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    buffer.append(entry.getValue());
                }
            }
        }
        //加入加密密码
        buffer.append(encryptionPassword);

        //MD5加密
        return md5(buffer.toString());

    }

    /**
     * 使用 Map按key进行排序，空Map返回null
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        // Callers get null here, not an empty map, so they must check before iterating.
        if (map == null || map.isEmpty()) {
            return null;
        }

        // A TreeMap makes iteration follow key order, and the signature depends on that order.
        // Keys compare by String.compareTo, so they are case-sensitive and "B" sorts before "a".
        Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);

        return sortMap;
    }

    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }


    /**
     * An empty or null input returns "" rather than a digest. getBytes() uses the platform
     * charset, so non-ASCII input hashes differently on platforms whose charsets differ.
     */
    public static String md5(String args) {
        if (TextUtils.isEmpty(args)) {
            return "";
        }
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bytes = messageDigest.digest(args.getBytes());
            // 把数组每一字节(一个字节占八位)换成16进制连成md5字符串
            String md5String = "";
            int i = 0;

            for (byte temp : bytes) {
                // 与运算
                i = temp & 0xff;
                // 取出16进制表示的字符部分
                String tempStr = Integer.toHexString(i);
                // Bytes below 0x10 give one hex digit, and padding them keeps the result at 32
                // characters; for example, 0x0a becomes "0a".
                if (tempStr.length() == 1) {
                    tempStr = "0" + tempStr;
                }
                md5String += tempStr;
            }
            return md5String;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        return "";
    }

}
