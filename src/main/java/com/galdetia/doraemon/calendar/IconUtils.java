/*
 * Resolves icon names to drawable resource ids through the IconType enum. fromName turns a string
 * into a constant, or null when the string is empty or matches no constant. getIconRes maps a
 * constant to the drawable of the same name and treats null as img_default. Chaining the two
 * therefore always returns some drawable id, falling back to R.drawable.img_default for any
 * unknown name.
 */
package com.galdetia.doraemon.calendar;

import android.text.TextUtils;

import com.bookfast.fitness.theyogashala.R;

public class IconUtils {

    public static IconType fromName(String iconTypeName) {
        // Null and "" both return null without reaching valueOf.
        if (TextUtils.isEmpty(iconTypeName)) {
            return null;
        }
        try {
            // valueOf is exact and case-sensitive, and it throws for any other text, which the
            // catch turns into null; for example, "ICO_01_HOME" gives null.
            return IconType.valueOf(iconTypeName);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getIconRes(IconType iconType) {
        // Substituting img_default means fromName's null result still maps to a real drawable.
        iconType = null == iconType ? IconType.img_default : iconType;
        switch (iconType) {
            case ico_01_home:
                return R.drawable.ico_01_home;
            case ico_02_home:
                return R.drawable.ico_02_home;
            case ico_03_home:
                return R.drawable.ico_03_home;
            case ico_04_home:
                return R.drawable.ico_04_home;
            case ico_05_home:
                return R.drawable.ico_05_home;
            case ico_06_home:
                return R.drawable.ico_06_home;
            case ico_07_home:
                return R.drawable.ico_07_home;
            case ico_08_home:
                return R.drawable.ico_08_home;
            case ico_09_home:
                return R.drawable.ico_09_home;
            case ico_10_home:
                return R.drawable.ico_10_home;
            case ico_11_home:
                return R.drawable.ico_11_home;
            case ico_12_home:
                return R.drawable.ico_12_home;
            case ico_13_home:
                return R.drawable.ico_13_home;
            case ico_14_home:
                return R.drawable.ico_14_home;
            case ico_15_home:
                return R.drawable.ico_15_home;
            case ico_16_home:
                return R.drawable.ico_16_home;
            case ico_17_home:
                return R.drawable.ico_17_home;
            case ico_18_home:
                return R.drawable.ico_18_home;
            case ico_19_home:
                return R.drawable.ico_19_home;
            case ico_20_home:
                return R.drawable.ico_20_home;
            case ico_21_home:
                return R.drawable.ico_21_home;
            case ico_22_home:
                return R.drawable.ico_22_home;
            case ico_23_home:
                return R.drawable.ico_23_home;
            case ico_24_home:
                return R.drawable.ico_24_home;
            case ico_25_home:
                return R.drawable.ico_25_home;
            case ico_26_home:
                return R.drawable.ico_26_home;
            case ico_27_home:
                return R.drawable.ico_27_home;
            case ico_28_home:
                return R.drawable.ico_28_home;
            case ico_29_home:
                return R.drawable.ico_29_home;
            case ico_30_home:
                return R.drawable.ico_30_home;
            case ico_31_home:
                return R.drawable.ico_31_home;
            case ico_32_home:
                return R.drawable.ico_32_home;
            case ico_33_home:
                return R.drawable.ico_33_home;
            case ico_34_home:
                return R.drawable.ico_34_home;
            case ico_35_home:
                return R.drawable.ico_35_home;
            case ico_36_home:
                return R.drawable.ico_36_home;
            case ico_37_home:
                return R.drawable.ico_37_home;
            case ico_38_home:
                return R.drawable.ico_38_home;
            case ico_39_home:
                return R.drawable.ico_39_home;
            case ico_40_home:
                return R.drawable.ico_40_home;
            case ico_fb_home:
                return R.drawable.ico_fb_home;
            case ico_yt_home:
                return R.drawable.ico_yt_home;
            case ico_ig_home:
                return R.drawable.ico_ig_home;
            case ico_line_home:
                return R.drawable.ico_line_home;
            // Reached only by img_default, since every other constant has its own case.
            default:
                return R.drawable.img_default;
        }
    }

    /**
     * Constant names are the exact strings fromName accepts and match their drawable names, so
     * renaming one changes both lookups.
     */
    public enum IconType {ico_01_home, ico_02_home, ico_03_home, ico_04_home, ico_05_home,
        ico_06_home, ico_07_home, ico_08_home, ico_09_home, ico_10_home,
        ico_11_home, ico_12_home, ico_13_home, ico_14_home, ico_15_home,
        ico_16_home, ico_17_home, ico_18_home, ico_19_home, ico_20_home,
        ico_21_home, ico_22_home, ico_23_home, ico_24_home, ico_25_home,
        ico_26_home, ico_27_home, ico_28_home, ico_29_home, ico_30_home,
        ico_31_home, ico_32_home, ico_33_home, ico_34_home, ico_35_home,
        ico_36_home, ico_37_home, ico_38_home, ico_39_home, ico_40_home,
        ico_fb_home, ico_yt_home, ico_ig_home, ico_line_home, img_default}
}
