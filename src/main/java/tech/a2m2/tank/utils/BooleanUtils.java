/*
 * Global on/off flags kept in mutable static fields that any class can read or set.
 */
package tech.a2m2.tank.utils;

public class BooleanUtils {
    /**
     * 一次开机欢迎语
     */
    public static boolean mWelComeIsOpen;
    /**
     * 语音历史记录播放
     */
    public static boolean mTextSpeechIsOpen = false;
    /**
     * 是否已经连接蓝牙
     */
    public static boolean isConnectBluetooth = false;
}
