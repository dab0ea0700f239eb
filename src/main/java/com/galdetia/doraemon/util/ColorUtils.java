package com.galdetia.doraemon.util;

import android.content.res.ColorStateList;

/**
 * Builds colour state lists for views whose text colour follows their state.
 */
public class ColorUtils {

    /**
     * A text colour list for the pressed, selected and focused states, with normalColor for any
     * other state.
     */
    public static ColorStateList createTextColors(int pressedColor, int selectedColor, int focusedColor, int normalColor) {
        // ColorStateList takes the first entry that matches. Pressed wins over selected, which
        // wins over focused. The empty set matches any state, so it must stay last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_focused},
                new int[]{}
        };
        int[] colors = new int[]{pressedColor, selectedColor, focusedColor, normalColor};
        return new ColorStateList(states, colors);
    }
}
