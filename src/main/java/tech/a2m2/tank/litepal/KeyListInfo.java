/*
 * Plain bean for one entry of the list held by KeyListModel: bitting, picture, key id, ISN, note,
 * series, cuts and key name. Every field is a string with one getter and one setter. Nothing is
 * parsed or checked here, so numeric content stays in the text form it was given, and any field
 * never set stays null.
 */
package tech.a2m2.tank.litepal;

public class KeyListInfo {

    /**
     * isn : 唯一编码ISN
     * ennote : 备注
     * series : 系列
     * cuts : 切迹深度
     */

    private String bitting;
    private String pic;
    /**
     * Accessors follow the lowercase spelling of the field, so they are getKeyid and setKeyid, not
     * getKeyId.
     */
    private String keyid;
    private String isn;
    private String ennote;
    private String series;
    /**
     * Plain text; any split into single depths has to be done by whoever reads it.
     */
    private String cuts;
    private String keyname;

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

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public String getIsn() {
        return isn;
    }

    public void setIsn(String isn) {
        this.isn = isn;
    }

    public String getEnnote() {
        return ennote;
    }

    public void setEnnote(String ennote) {
        this.ennote = ennote;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getCuts() {
        return cuts;
    }

    public void setCuts(String cuts) {
        this.cuts = cuts;
    }

    public String getKeyname() {
        return keyname;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }

}
