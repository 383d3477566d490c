/*
 * Plain bean pairing a bitting string with a picture string; neither value is checked, and unset
 * fields stay null.
 */
package tech.a2m2.tank.litepal;

public class ImageInfo {

    /**
     * pic : 图片URL
     */

    private String bitting;
    private String pic;

    public String getBitting() {
        return bitting;
    }

    public void setBitting(String bitting) {
        this.bitting = bitting;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
