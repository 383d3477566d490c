/*
 * A static key plus encrypt and decrypt helpers that skip any cipher work; the pass argument is
 * never read.
 */
package tech.a2m2.tank.utils;

public class DesTools {
    public static String key = "ABCDEFGHIJKLMNRS";

    //不加密，原样返回
    public static String aesEncrypt(String content, final String pass) throws Exception {
        return content;
    }

    //不加密，原样返回
    public static String aesEncryptb(String content, final String pass) throws Exception {
        return content;
    }

    //不解密，原样返回
    public static String aesDecrypt(String content, final String pass) throws Exception {
        return content;
    }

    public static byte[] aesDecryptBytes(String content, String pass) throws Exception {
        // Returns null for any input, so callers get no bytes back.
        return null;
    }
}
