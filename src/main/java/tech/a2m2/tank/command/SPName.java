/*
 * Holds the program's shared string constants: plain key names such as "fixture" or
 * "chooseLanguage", .txt and .zip file names, two image file names, and two relative paths under a
 * zip/ folder. Nothing here is computed. Code that stores or looks up values under these strings
 * depends on the exact text, so changing a value means anything saved or found under the old text
 * is no longer found.
 */
package tech.a2m2.tank.command;

public class SPName {

    public static final String FIXTURE = "fixture";
    public static final String MODEL_CUT = "modelCutsType";
    public static final String IS_HISTORY = "history";
    public static final String IS_REMOVE_HISTORY = "removeHistory";
    public static final String IS_COLLECT = "collect";
    public static final String IS_REMOVE_COLLECT = "removeCollect";
    public static final String iid = "iid";
    public static final String isRelease = "isRelease";
    public static final String Finding_Code = "Finding_Code";
    public static final String CreateKeyNumber = "CreateKeyNumber";

    public static final String MachineVersion = "MachineVersion";

    public static final String MachineSN = "MachineSN";

    /**
     * The tank file names follow no single pattern: tank1 and tank3 use a tankNew prefix while
     * tank2 does not, and the _2 set drops that prefix for all three, so pick files by constant
     * rather than building names.
     */
    public static final String tank1 = "tankNew1.txt";
    public static final String tank2 = "tank2.txt";

    public static final String tank3 = "tankNew3.txt";

    public static final String tank1_1 = "tankNew1_1.txt";
    public static final String tank2_1 = "tank2_1.txt";
    public static final String tank3_1 = "tankNew3_1.txt";

    public static final String tank1_2 = "tank1_2.txt";
    public static final String tank2_2 = "tank2_2.txt";
    public static final String tank3_2 = "tank3_2.txt";

    public static final String upDataTank = "upDataTank";
    public static final String upDataModel = "upDataModel";

    public static final String NETWORKIP = "net_work_ip";

    public static final String userPhone = "userPhone";
    public static final String userPhoneId = "userPhoneId";

    /**
     * The values drop the leading m of the constant names, so mWelComeUpdate holds
     * "WelComeUpdate".
     */
    public static final String mWelComeUpdate = "WelComeUpdate";
    public static final String mWelComeIsOpen = "WelComeIsOpen";
    public static final String mTextSpeechIsOpen = "TextSpeechIsOpen";

    public static final String welcomeVer = "welcomeVer";
    public static final String welcomeVerType = "welcomeVerType";

    public static final String read_speed = "read_speed";
    public static final String move_speed = "move_speed";
    public static final String cut_speed = "cut_speed";

    public static final String chooseLanguage = "chooseLanguage";

    public static final String imageZip = "imageZip";
    public static final String imageZipFile = "imageZip.zip";
    public static final String TEXTFile = "text.zip";

    /**
     * Each download path is the matching file-name constant, imageZipFile or TEXTFile, with a zip/
     * prefix added.
     */
    public static final String DOWNLOADIMAGEZIP = "zip/imageZip.zip";
    public static final String DOWNLOADTEXT = "zip/text.zip";

    public static final String welcomeGif = "welcome.gif";
    public static final String welcome = "welcome.png";

}
