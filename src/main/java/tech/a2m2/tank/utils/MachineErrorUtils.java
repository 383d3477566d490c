/*
 * Turns one 32-bit status word from the machine into two display strings built from string
 * resources. The low 16 bits are read as an error code when type is 1, or as a progress message
 * code when type is 0. The high 16 bits are split into four 4-bit groups, each naming at most one
 * running activity. The constructor does all the work, and setMessageText must run before
 * setWorkingText because it assigns the Context both use; the getters only return the finished
 * text.
 */
package tech.a2m2.tank.utils;

import android.content.Context;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;

public class MachineErrorUtils {

    // 消息类型
    public static final int MES_END = 2;                            // 结束
    /**
     * MES_ values are the message codes matched against the low 16 bits when type is 0; only
     * MES_END, MES_CLEAN, MES_PZ_XD_CHANGE and MES_PUTDOWN_PZ are public.
     */
    public static final int MES_CLEAN = 12;                         // 清除
    public static final int MES_PZ_XD_CHANGE = 9;                   // 切换
    public static final int MES_PUTDOWN_PZ = 7;                     // 放下片子
    private static final int MES_RESET = 13;                        // 复位
    private static final int MES_START = 1;                         // 开始
    private static final int MES_REMOVE_KEY = 4;                    // 移除钥匙
    private static final int MES_ADD_PZ = 5;                        // 添加片子
    private static final int MES_ADD_XD = 6;                        // 添加胚子
    private static final int MES_PUTDOWN_XD = 8;                    // 放下胚子
    private static final int MES_FIXTURE_GET = 10;                  // 夹具抓取
    private static final int MES_BLU_DISCONNECT = 11;               // 蓝牙断开
    private static final int MES_ADD_KEY = 3;                       // 添加钥匙
    //
    // 正在...运动
    private static final int X_RUN = 0x10000;                        // X轴运动
    /**
     * X_, Y_, Z_ and W_RUN occupy bits 16 to 19, the lowest nibble of the high half, with values 1
     * to 4.
     */
    private static final int Y_RUN = 0x20000;                        // y轴运动
    private static final int Z_RUN = 0x30000;                        // z轴运动
    private static final int W_RUN = 0x40000;                        // w轴运动
    /**
     * The two gripper codes use bits 20 to 23, with values 1 and 2.
     */
    private static final int PZ_GET = 0x100000;                       // 片子夹取
    private static final int XD_GET = 0x200000;                       // 胚子夹取
    /**
     * Fixture, read and cut codes use bits 24 to 27, with values 1 to 3.
     */
    private static final int FIXTURE_RUN = 0x1000000;                // 夹具电机运动
    private static final int READ_RUN = 0x2000000;                   // 读取位置
    private static final int CUT_RUN = 0x3000000;                    // 切割中
    //
    //
    //  系统运行
    private static final int SYS_CUT = 0x40000000;                   //  切割中
    /**
     * SYS_ codes fill the top nibble, bits 28 to 31, with values 1 through 0xC. Literals from 0x8
     * up exceed Integer.MAX_VALUE and are negative ints, yet they still equal a masked status word
     * with the same bits, since both are compared as the same 32-bit pattern.
     */
    private static final int SYS_MOTOR_MOVE_TEST = 0x80000000;      //  电机运动模块自检
    private static final int SYS_CUTTING_TEST = 0xC0000000;          //  切割自检
    private static final int SYS_XD_PZ_CHANGE = 0x90000000;         //  切换片子胚子
    private static final int SYS_REVISE = 0x60000000;               // 进行复位
    private static final int SYS_PZ_XD_TEST = 0x70000000;            //  片子胚子切换自检
    private static final int SYS_FIXTURE_MEATURE = 0xA0000000;       //  夹具测量
    private static final int SYS_DECODE = 0x30000000;               //  正在进行算法匹配
    private static final int SYS_INIT = 0x10000000;                  //  系统初始化
    private static final int SYS_STOP = 0x50000000;                  //  系统中止
    private static final int SYS_MOTOR_MEATURE = 0xB0000000;        //  校正电机运动尺
    private static final int SYS_READ = 0x20000000;                 //  读取
    //
    //
    // 匹配校对时 轴运动失败
    private static final int PZ_TOUCH_ERROR = 0x1;                   // 片子夹到碰到意外部件
    /**
     * Error codes are compared with the low 16 bits when type is 1 and run from 0x1 to 0x17 plus
     * 0x19; 0x18 has no constant, and codes 27 to 31 appear only as literals in the switch.
     */
    private static final int PZ_UNTOUCH_ERROR = 0x3;                 // 片子夹不到应该夹到的部件
    private static final int XD_TOUCH_ERROR = 0x2;                   // 胚子夹到意外部件
    private static final int XD_UNTOUCH_ERROR = 0x4;                 // 胚子夹不到应该夹到的部件
    private static final int EL_TOUCH_ERROR = 0x5;                  // 电子尺到碰到意外部件
    private static final int X_EL_TOUCH_ERROR = 0x6;                 // X轴电子尺碰到意外部件
    private static final int X_EL_UNTOUCH_ERROR = 0x7;               // X轴电子尺归位失败
    private static final int Y_EL_TOUCH_ERROR = 0x8;                 // Y轴电子尺碰到意外部件
    private static final int Y_EL_UNTOUCH_ERROR = 0x9;               // Y轴电子尺归位失败
    private static final int Z_EL_TOUCH_ERROR = 0xA;                 // Z轴电子尺碰到意外部件
    private static final int Z_EL_UNTOUCH_ERROR = 0xB;               // Z轴电子尺归位失败
    private static final int UNREVISE_ERROR = 0xC;                  // 未复位
    private static final int BLUE_BREAK = 0xD;                       // 蓝牙断开
    private static final int PAUSE_OVERSIZE = 0xE;                  // 暂停坐标超出范围
    private static final int PAUSE_UNDERSIZE = 0xF;                  // 暂停坐标小于起始坐标
    private static final int XD_CUT_WARN_Z = 0x10;                    // 切割可能损坏钥匙
    private static final int XD_CUT_WARN_XY = 0x11;                  // 切割可能损坏钥匙
    private static final int PZ_MISPLACE = 0x12;                     // 片子放置错位
    private static final int XD_MISPLACE = 0x13;                     // 胚子放置错位
    private static final int PZ_UNGET = 0x14;                       // 片子夹取失败
    private static final int BLDC_ERROR = 0x15;                     // 无刷电机驱动器报错
    private static final int READ_X_ERROR = 0x16;                    // X轴位置读取失败
    private static final int READ_Y_ERROR = 0x17;                    // Y轴位置读取失败
    private static final int READ_XY_ERROR = 0x19;                   // xy轴位置读取失败
    /**
     * Assigned at the start of setMessageText and read by setWorkingText, so it is set before
     * either string is built.
     */
    private Context mContext;
    /**
     * The constructor always replaces this first instance through setMessageText.
     */
    private StringBuilder mMessageText = new StringBuilder();
    /**
     * Null until setWorkingText runs, which the constructor always does.
     */
    private StringBuilder mWorkingText;

    /**
     * Splits the status word: error & 0xFFFF gives the message code and error & 0xFFFF0000 the
     * activity bits. For 0x43010005 with type 1, that is code 5 (EL_TOUCH_ERROR) and activity bits
     * 0x43010000.
     */
    public MachineErrorUtils(int error, int type) {
        setMessageText(error & 0xFFFF, type);
        // Must follow setMessageText, which assigns mContext; if it ran first, getString would be
        // called on a null context.
        setWorkingText(error & 0xFFFF0000);
    }

    /**
     * Type 1 builds a tip prefix plus one error phrase, type 0 builds a single message phrase, and
     * any other type leaves the text empty.
     */
    private void setMessageText(int error, int type) {
        mMessageText = new StringBuilder();
        // Fetched before the type test so that the type-0 branch has a context too.
        mContext = TankApp.getApp();
        if (type == 1) {
            mMessageText.append(mContext.getString(R.string.machine_tip_content));
            switch (error) {
                case PZ_TOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_pz_touch_error));
                    break;
                case XD_TOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_xd_touch_error));
                    break;
                case PZ_UNTOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_pz_untouch_error));
                    break;
                case XD_UNTOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_xd_untouch_error));
                    break;
                case EL_TOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_el_touch_error));
                    break;
                // The X, Y and Z electronic-ruler codes use the same two resources, so the three
                // axes produce identical text.
                case X_EL_TOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_l_el_touch_error));
                    break;
                case X_EL_UNTOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_l_el_untouch_error));
                    break;
                case Y_EL_TOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_l_el_touch_error));
                    break;
                case Y_EL_UNTOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_l_el_untouch_error));
                    break;
                case Z_EL_TOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_l_el_touch_error));
                    break;
                case Z_EL_UNTOUCH_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_l_el_untouch_error));
                    break;
                case UNREVISE_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_unrevise_error));
                    break;
                case BLUE_BREAK:
                    mMessageText.append(mContext.getString(R.string.machine_tip_blue_break));
                    break;
                case PAUSE_OVERSIZE:
                    mMessageText.append(mContext.getString(R.string.machine_tip_pause_oversize));
                    break;
                case PAUSE_UNDERSIZE:
                    mMessageText.append(mContext.getString(R.string.machine_tip_pause_undersize));
                    break;
                case XD_CUT_WARN_Z:
                    mMessageText.append(mContext.getString(R.string.machine_tip_xd_cut_warn_z));
                    break;
                case XD_CUT_WARN_XY:
                    mMessageText.append(mContext.getString(R.string.machine_tip_xd_cut_warn_xy));
                    break;
                case PZ_MISPLACE:
                    mMessageText.append(mContext.getString(R.string.machine_tip_pz_misplace));
                    break;
                case XD_MISPLACE:
                    mMessageText.append(mContext.getString(R.string.machine_tip_xd_misplace));
                    break;
                case PZ_UNGET:
                    mMessageText.append(mContext.getString(R.string.machine_tip_pz_unget));
                    break;
                case BLDC_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_bldc_error));
                    break;
                case READ_X_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_read_x_error));
                    break;
                case READ_Y_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_read_y_error));
                    break;
                case READ_XY_ERROR:
                    mMessageText.append(mContext.getString(R.string.machine_tip_read_xy_error));
                    break;
                // Codes 27 to 31 (0x1B to 0x1F) are matched by literal value only.
                case 27:
                    mMessageText.append(mContext.getString(R.string.machine_tip_pz_touch_errors));
                    break;
                case 28:
                    mMessageText.append(mContext.getString(R.string.machine_tip_read_y_error_fixture));
                    break;
                case 29:
                    mMessageText.append(mContext.getString(R.string.machine_tip_unrevise_errors));
                    break;
                case 30:
                    mMessageText.append(mContext.getString(R.string.machine_tip_errors));
                    break;
                case 31:
                    mMessageText.append(mContext.getString(R.string.machine_tip_errorsa));
                    break;

                // An unlisted code such as 0x18 replaces the builder, discarding the prefix
                // already appended, so the message ends up empty rather than a bare prefix.
                default:
                    mContext = TankApp.getApp();
                    mMessageText = new StringBuilder();
                    break;
            }
        } else if (type == 0) {
            // Message codes run from 1 to 13; any other value leaves the text empty.
            switch (error) {
                case MES_START:
                    mMessageText.append(mContext.getString(R.string.machine_mes_start));
                    break;

                case MES_END:
                    mMessageText.append(mContext.getString(R.string.machine_mes_end));
                    break;
                case MES_ADD_KEY:
                    mMessageText.append(mContext.getString(R.string.machine_mes_start));
                    break;

                case MES_REMOVE_KEY:
                    mMessageText.append(mContext.getString(R.string.machine_mes_remove_key));
                    break;

                case MES_ADD_PZ:
                    mMessageText.append(mContext.getString(R.string.machine_mes_add_pz));
                    break;

                case MES_ADD_XD:
                    mMessageText.append(mContext.getString(R.string.machine_mes_add_xd));
                    break;

                case MES_PUTDOWN_PZ:
                    mMessageText.append(mContext.getString(R.string.machine_mes_putdown_pz));
                    break;

                case MES_PUTDOWN_XD:
                    mMessageText.append(mContext.getString(R.string.machine_mes_putdown_xd));
                    break;

                case MES_PZ_XD_CHANGE:
                    mMessageText.append(mContext.getString(R.string.machine_mes_pz_xd_change));
                    break;

                case MES_FIXTURE_GET:
                    mMessageText.append(mContext.getString(R.string.machine_mes_fixture_get));
                    break;

                case MES_BLU_DISCONNECT:
                    mMessageText.append(mContext.getString(R.string.machine_mes_blu_disconnect));
                    break;

                case MES_CLEAN:
                    mMessageText.append(mContext.getString(R.string.machine_mes_clean));
                    break;

                case MES_RESET:
                    mMessageText.append(mContext.getString(R.string.machine_mes_reset));
                    break;

                default:
                    mMessageText.append("");
                    break;
            }
        }
    }

    /**
     * Reads the four nibbles of the high half from the top down and appends one phrase for each
     * recognised value after the machine_tenor prefix, then swaps the last character for a full
     * stop.
     */
    private void setWorkingText(int workingText) {
        mWorkingText = new StringBuilder();
        mWorkingText.append(mContext.getString(R.string.machine_tenor));

        // 依次检查高16位中的每个4位组
        for (int i = 0; i < 4; i++) {
            // Logged once per nibble, so four times per call.
            TankApp.d("code: " + workingText);
            // The mask shifts right four bits each pass: 0xF0000000, 0x0F000000, 0x00F00000,
            // 0x000F0000. The unsigned shift keeps the vacated high bits zero, whereas a signed >>
            // would copy the sign bit into them. For 0x43010000 the passes yield 0x40000000
            // (SYS_CUT), 0x03000000 (CUT_RUN), 0 (no match) and 0x00010000 (X_RUN).
            switch (workingText & (0xF0000000 >>> 4 * i)) {
                // Every label sets bits in one nibble only, so a masked value can equal at most
                // one label, and labels from all four nibbles can share this switch.
                case SYS_CUT:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_cut));
                    break;
                case SYS_XD_PZ_CHANGE:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_xd_pz_change));
                    break;
                case SYS_FIXTURE_MEATURE:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_fixture_meature));
                    break;
                case SYS_STOP:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_stop));
                    break;
                case SYS_MOTOR_MOVE_TEST:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_motor_move_test));
                    break;
                case SYS_DECODE:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_decode));
                    break;
                case SYS_MOTOR_MEATURE:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_motor_meature));
                    break;
                case SYS_REVISE:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_stop));
                    break;
                case SYS_PZ_XD_TEST:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_pz_xd_test));
                    break;
                case SYS_CUTTING_TEST:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_cutting_test));
                    break;
                case X_RUN:
                    mWorkingText.append(mContext.getString(R.string.machine_x_run));
                    break;
                case Y_RUN:
                    mWorkingText.append(mContext.getString(R.string.machine_y_run));
                    break;
                case Z_RUN:
                    mWorkingText.append(mContext.getString(R.string.machine_z_run));
                    break;
                case W_RUN:
                    mWorkingText.append(mContext.getString(R.string.machine_w_run));
                    break;
                case PZ_GET:
                    mWorkingText.append(mContext.getString(R.string.machine_pz_get));
                    break;
                case XD_GET:
                    mWorkingText.append(mContext.getString(R.string.machine_xd_get));
                    break;
                case FIXTURE_RUN:
                    mWorkingText.append(mContext.getString(R.string.machine_fixture_run));
                    break;
                case CUT_RUN:
                    mWorkingText.append(mContext.getString(R.string.machine_cut_run));
                    break;
                case READ_RUN:
                    mWorkingText.append(mContext.getString(R.string.machine_read_run));
                    break;
                case SYS_INIT:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_init));
                    break;
                case SYS_READ:
                    mWorkingText.append(mContext.getString(R.string.machine_sys_read));
                    break;
                // A zero nibble, or a value without a constant such as 0xD in the top nibble, adds
                // nothing.
                default:
                    break;
            }
        }
        // Removes one character: the last one of the final matched phrase, or of the machine_tenor
        // prefix when no nibble matched.
        mWorkingText.delete(mWorkingText.length() - 1, mWorkingText.length());
        // The result therefore ends with the ideographic full stop 。.
        mWorkingText.append("。");
    }

    /**
     * Set by the constructor, so it is not null here, and it ends with 。.
     */
    public String getWorkingText() {
        return mWorkingText.toString();
    }

    /**
     * Empty when type was neither 0 nor 1 or when the code was not recognised.
     */
    public String getMessageText() {
        return mMessageText.toString();
    }
}
