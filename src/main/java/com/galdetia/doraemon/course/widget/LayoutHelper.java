package com.galdetia.doraemon.course.widget;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Sizes shortcut tiles to the screen.
 */
public class LayoutHelper {

    /**
     * Makes the tile's image frame a square whose side is half of a third of the screen width,
     * so the three tiles of a shortcut row keep the same proportions on every screen.
     */
    public static void adjust(FrameLayout frame) {
        DisplayMetrics metrics = frame.getResources().getDisplayMetrics();
        // Example: a 1080-pixel-wide screen gives 1080 / 3 / 2 = 180 pixels a side; integer
        // division drops any remainder.
        int side = metrics.widthPixels / 3 / 2;
        // The frame must already have layout params, as it does once inflated into a parent;
        // otherwise this line throws.
        ViewGroup.LayoutParams layoutParams = frame.getLayoutParams();
        layoutParams.width = side;
        layoutParams.height = side;
        // Setting the params again is what makes the frame lay out at the new size.
        frame.setLayoutParams(layoutParams);
    }
}
