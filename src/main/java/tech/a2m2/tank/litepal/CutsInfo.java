/*
 * Plain bean that holds a bitting string and a code string; nothing is checked or converted, and
 * unset fields stay null.
 */
package tech.a2m2.tank.litepal;

public class CutsInfo {

    /**
     * Code : 地址码
     */

    private String Bitting;
    private String Code;

    public String getBitting() {
        return Bitting;
    }

    public void setBitting(String Bitting) {
        this.Bitting = Bitting;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }
}
