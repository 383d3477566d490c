/*
 * Immutable pair of the drawable shown in the language list and the language code it selects; the
 * constructor sets both and there are no setters.
 */
package tech.a2m2.tank.javabean;

import android.graphics.drawable.Drawable;

/**
 * One entry of the language list: the image shown for it and its language code (e.g. "zh").
 */
public class ChooseLanguageInfo {
    private Drawable language;
    private String code;

    public ChooseLanguageInfo(Drawable language, String code) {
        this.language = language;
        this.code = code;
    }

    public Drawable getLanguage() {
        return language;
    }

    public String getCode() {
        return code;
    }
}
