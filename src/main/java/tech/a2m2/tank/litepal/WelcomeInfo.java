/*
 * Holds the splash-image check reply and exposes its fields only through getters.
 */
package tech.a2m2.tank.litepal;

/**
 * Answer of the splash-image check: whether a new image is out, where, its version and its type.
 */
public class WelcomeInfo {

    /**
     * isUp : "true" when a newer image than the one asked about exists
     * imageType : 0 for png, otherwise gif
     */
    private String isUp;
    private String url;
    private String version;
    private int imageType;

    /**
     * Returns the raw string, not a boolean, so callers must compare it with "true" despite the
     * method's name.
     */
    public String isUp() {
        return isUp;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public int getImageType() {
        return imageType;
    }
}
