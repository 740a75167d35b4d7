package com.raldador.youzi.util;

import java.util.Locale;

/**
 * The current skin: its colour scheme (currentSkin), the more-games dialog's variant (skinKey
 * "a".."d") and the video list's style ("A".."E"). A skin's images are the base images' names with
 * the scheme's name appended; the default scheme uses the base names.
 */
public class SkinConfig {
    public enum SkinStyle {
        Default, Candy, Purple
    }

    public static int currentSkin = SkinStyle.Default.ordinal();
    public static String skinKey = "c";
    public static String style = "A";

    public static String getResName(String name) {
        if (currentSkin == SkinStyle.Default.ordinal()) {
            return name;
        }
        return name + "_" + SkinStyle.values()[currentSkin].name().toLowerCase(Locale.ROOT);
    }

    public static String skinResource(String name) {
        return getResName(name);
    }
}
