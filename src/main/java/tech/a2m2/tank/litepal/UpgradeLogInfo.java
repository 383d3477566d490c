/*
 * Holds one upgrade log entry, its creation time as text and its log text in two languages, each
 * readable only through getters.
 */
package tech.a2m2.tank.litepal;

/**
 * One entry of the upgrade log, with its text in Chinese (log) and English (logEn).
 */
public class UpgradeLogInfo {

    private String createTime;
    private String log;
    private String logEn;

    public String getCreateTime() {
        return createTime;
    }

    public String getLog() {
        return log;
    }

    public String getLogEn() {
        return logEn;
    }
}
