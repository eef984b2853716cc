/*
 * Lists the supported languages, each pairing a short code with the Locale used for it, and looks
 * entries up by that code without regard to case. getByName falls back to English for an empty or
 * unknown code, while getByNameIfExits returns null in those cases, so callers can tell that a
 * code is missing.
 */
package io.fennemex.oversea.distribute.util;

import android.text.TextUtils;

import java.util.Locale;

public enum FennemexSupportedLanguage {
    zh("zh", Locale.SIMPLIFIED_CHINESE),
    /**
     * Lookups match only the code given first, so Traditional Chinese is found by "tw", not by the
     * locale's own language.
     */
    tw("tw", Locale.TRADITIONAL_CHINESE),
    en("en", Locale.ENGLISH),
    de("de", Locale.GERMANY),
    fr("fr", Locale.FRANCE),
    ja("ja", Locale.JAPAN),
    ko("ko", Locale.KOREA),
    es("es", new Locale("es", "ES")),
    it("it", Locale.ITALY),
    ru("ru", new Locale("ru", "RU")),
    pt("pt", new Locale("pt", "PT")),
    tr("tr", new Locale("tr", "TR")),
    ms("ms", new Locale("ms", "MY")),
    nl("nl", new Locale("nl", "NL")),
    vi("vi", new Locale("vi", "VN")),
    hi("hi", new Locale("hi", "HI")),
    ar("ar", new Locale("ar", "SA")),
    th("th", new Locale("th", "TH")),
    fa("fa", new Locale("fa", "IR")),
    id("id", new Locale("id", "ID")),
    pl("pl", new Locale("pl", "PL")),
    no("no", new Locale("no", "NO")),
    tl("tl", new Locale("tl", "PH"));


    private final String name;
    private final Locale locale;

    FennemexSupportedLanguage(String name, Locale locale) {
        this.name = name;
        this.locale = locale;
    }

    /**
     * For example, "EN" gives en and "xx" also gives en, because unknown codes fall back as well.
     */
    public static FennemexSupportedLanguage getByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return en;
        }
        for (FennemexSupportedLanguage fennemexLanguage : values()) {
            if (name.equalsIgnoreCase(fennemexLanguage.name)) {
                return fennemexLanguage;
            }
        }
        return en;
    }

    /**
     * Same case-insensitive match as getByName, but null instead of English when the code is empty
     * or unknown.
     */
    public static FennemexSupportedLanguage getByNameIfExits(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        for (FennemexSupportedLanguage fennemexLanguage : values()) {
            if (name.equalsIgnoreCase(fennemexLanguage.name)) {
                return fennemexLanguage;
            }
        }
        return null;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }
}
