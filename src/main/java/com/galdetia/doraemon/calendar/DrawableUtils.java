package com.galdetia.doraemon.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds the colour state lists and state-dependent shapes the screens use instead of XML
 * selectors. Radii and stroke widths are in pixels unless a Context is passed.
 * <p>
 * Colour state lists take five colours in the order disabled, pressed, selected (also used when
 * checked), activated, default. Selected and checked win over every other state, so a selected
 * item that is also disabled still shows its selected colour; a disabled view shows the disabled
 * colour even when it is activated.
 * <p>
 * Three-int drawables are filled round rectangles (radius, colour, disabled colour); four-int
 * ones are outlines with a transparent fill (radius, stroke width, stroke colour, disabled
 * stroke colour).
 */
public class DrawableUtils {

    /**
     * StateListDrawable and ColorStateList use the first entry whose states all match, so the
     * order of addState calls and of entries is the priority. STATE_DEFAULT is empty and matches
     * anything, so it must always come last.
     */
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    /**
     * A negative attribute means the state must be absent, so this entry matches only views that
     * are not enabled.
     */
    private static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    private static final int[] STATE_ACTIVATED = {android.R.attr.state_activated};
    private static final int[] STATE_DEFAULT = {};

    /**
     * Corner radius large enough to round the short sides of any view into half circles.
     */
    private static final int PILL_RADIUS = 1000;

    // ---- colour state lists: (disabled, pressed, selected/checked, activated, default) ----

    public static ColorStateList createColorStateList(int disabled, int pressed, int selected, int activated, int normal) {
        // Priority follows this order. A selected view that is also pressed or disabled shows
        // selected. A disabled view that is also activated shows disabled. Moving STATE_DEFAULT
        // earlier would hide every entry after it.
        return new ColorStateList(
                new int[][]{STATE_SELECTED, STATE_CHECKED, STATE_PRESSED, STATE_DISABLED, STATE_ACTIVATED, STATE_DEFAULT},
                new int[]{selected, selected, pressed, disabled, activated, normal});
    }

    /**
     * This and the next four methods are aliases of createColorStateList with the same argument
     * order.
     */
    public static ColorStateList createTextColorStateList(int disabled, int pressed, int selected, int activated, int normal) {
        return createColorStateList(disabled, pressed, selected, activated, normal);
    }

    public static ColorStateList createTextColorStates(int disabled, int pressed, int selected, int activated, int normal) {
        return createColorStateList(disabled, pressed, selected, activated, normal);
    }

    public static ColorStateList createTextColorList(int disabled, int pressed, int selected, int activated, int normal) {
        return createColorStateList(disabled, pressed, selected, activated, normal);
    }

    public static ColorStateList createTintStateList(int disabled, int pressed, int selected, int activated, int normal) {
        return createColorStateList(disabled, pressed, selected, activated, normal);
    }

    public static ColorStateList createStateColor(int disabled, int pressed, int selected, int activated, int normal) {
        return createColorStateList(disabled, pressed, selected, activated, normal);
    }

    /**
     * checked fills the selected slot, so this colour also shows while the view is only selected.
     */
    public static ColorStateList checkedTextColors(int disabled, int pressed, int checked, int activated, int normal) {
        return createColorStateList(disabled, pressed, checked, activated, normal);
    }

    // ---- filled round rectangles: (radius, colour, disabled colour) ----

    public static StateListDrawable createSelectorDrawable(int radius, int color, int disabledColor) {
        StateListDrawable drawable = new StateListDrawable();
        // Disabled is added before default. Added after it, disabled would never be reached.
        drawable.addState(STATE_DISABLED, shape(GradientDrawable.RECTANGLE, radius, disabledColor, 0, Color.TRANSPARENT));
        drawable.addState(STATE_DEFAULT, shape(GradientDrawable.RECTANGLE, radius, color, 0, Color.TRANSPARENT));
        return drawable;
    }

    /**
     * Aliases of createSelectorDrawable, in the order (radius, colour, disabled colour).
     */
    public static StateListDrawable createButtonBackground(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    public static StateListDrawable createCornerSelector(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    public static StateListDrawable createEnabledSelector(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    public static StateListDrawable createFilledBackground(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    public static StateListDrawable createRoundRect(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    public static StateListDrawable createRoundRectDrawable(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    public static StateListDrawable createRoundedBackground(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    public static StateListDrawable createRoundedDrawable(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    public static StateListDrawable createRoundedSelector(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    public static StateListDrawable createRoundedShape(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    public static StateListDrawable createStateDrawable(int radius, int color, int disabledColor) {
        return createSelectorDrawable(radius, color, disabledColor);
    }

    // ---- outlines: (radius, stroke width, stroke colour, disabled stroke colour) ----

    public static StateListDrawable createStrokedDrawable(int radius, int strokeWidth, int color, int disabledColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The fill is transparent, so only the outline changes with the enabled state.
        drawable.addState(STATE_DISABLED, shape(GradientDrawable.RECTANGLE, radius, Color.TRANSPARENT, strokeWidth, disabledColor));
        drawable.addState(STATE_DEFAULT, shape(GradientDrawable.RECTANGLE, radius, Color.TRANSPARENT, strokeWidth, color));
        return drawable;
    }

    /**
     * Aliases of createStrokedDrawable. createRoundRect, createRoundedBackground and
     * createRoundedDrawable also exist with three ints as filled shapes, so dropping the stroke
     * width argument silently changes the look.
     */
    public static StateListDrawable createBackground(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    public static StateListDrawable createBorderDrawable(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    public static StateListDrawable createButtonDrawable(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    public static StateListDrawable createOutlineBackground(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    public static StateListDrawable createOutlinedBackground(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    public static StateListDrawable createRoundRect(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    public static StateListDrawable createRoundedBackground(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    public static StateListDrawable createRoundedBorder(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    public static StateListDrawable createRoundedDrawable(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    public static StateListDrawable createStrokeShape(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    public static StateListDrawable strokeRoundDrawable(int radius, int strokeWidth, int color, int disabledColor) {
        return createStrokedDrawable(radius, strokeWidth, color, disabledColor);
    }

    // ---- other selectors ----

    /**
     * A GradientDrawable shape (RECTANGLE, OVAL, ...) filled with selectedColor while selected
     * and with color otherwise.
     */
    public static StateListDrawable createShapeSelector(int shape, int color, int selectedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // Only selection is looked at: a disabled or pressed view gets color. The radius is 0, so
        // a RECTANGLE has square corners.
        drawable.addState(STATE_SELECTED, shape(shape, 0, selectedColor, 0, Color.TRANSPARENT));
        drawable.addState(STATE_DEFAULT, shape(shape, 0, color, 0, Color.TRANSPARENT));
        return drawable;
    }

    public static StateListDrawable createShape(int shape, int color, int selectedColor) {
        return createShapeSelector(shape, color, selectedColor);
    }

    /**
     * A round rectangle filled with checkedColor while checked, disabledColor while disabled and
     * color otherwise.
     */
    public static StateListDrawable createCheckedSelector(int radius, int color, int checkedColor, int disabledColor) {
        StateListDrawable drawable = new StateListDrawable();
        // Checked comes before disabled, so a checked view that is disabled still shows
        // checkedColor.
        drawable.addState(STATE_CHECKED, shape(GradientDrawable.RECTANGLE, radius, checkedColor, 0, Color.TRANSPARENT));
        drawable.addState(STATE_DISABLED, shape(GradientDrawable.RECTANGLE, radius, disabledColor, 0, Color.TRANSPARENT));
        drawable.addState(STATE_DEFAULT, shape(GradientDrawable.RECTANGLE, radius, color, 0, Color.TRANSPARENT));
        return drawable;
    }

    /**
     * Same as the four-int form, with the radius in dp.
     */
    public static StateListDrawable createCheckedSelector(Context context, int radiusDp, int color, int checkedColor, int disabledColor) {
        // Rounded to the nearest pixel. For example, 8 dp at density 2.75 gives 22 px.
        int radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
        return createCheckedSelector(radius, color, checkedColor, disabledColor);
    }

    /**
     * A step marker: a pill filled with selectedColor once the step is selected, otherwise only
     * an outline of strokeWidth in color.
     */
    public static StateListDrawable createStepBackground(int strokeWidth, int color, int selectedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The stroke is drawn in selectedColor as well, so the selected pill keeps the outline
        // width in one solid colour.
        drawable.addState(STATE_SELECTED, shape(GradientDrawable.RECTANGLE, PILL_RADIUS, selectedColor, strokeWidth, selectedColor));
        drawable.addState(STATE_DEFAULT, shape(GradientDrawable.RECTANGLE, PILL_RADIUS, Color.TRANSPARENT, strokeWidth, color));
        return drawable;
    }

    /**
     * A radio button: filled and outlined in checkedColor while checked, outlined in errorColor
     * while activated (its group is marked as missing a choice), outlined in pressedColor while
     * pressed, filled with disabledColor while disabled, and otherwise filled with color and
     * outlined in disabledColor.
     */
    public static StateListDrawable createRadioButtonBackground(int radius, int strokeWidth, int color, int disabledColor,
                                                                int checkedColor, int pressedColor, int errorColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The order is checked, then activated, then pressed, then disabled. A checked button
        // never shows the error outline. An activated button that is disabled shows the errorColor
        // outline on a color fill.
        drawable.addState(STATE_CHECKED, shape(GradientDrawable.RECTANGLE, radius, checkedColor, strokeWidth, checkedColor));
        drawable.addState(STATE_ACTIVATED, shape(GradientDrawable.RECTANGLE, radius, color, strokeWidth, errorColor));
        drawable.addState(STATE_PRESSED, shape(GradientDrawable.RECTANGLE, radius, color, strokeWidth, pressedColor));
        drawable.addState(STATE_DISABLED, shape(GradientDrawable.RECTANGLE, radius, disabledColor, strokeWidth, disabledColor));
        drawable.addState(STATE_DEFAULT, shape(GradientDrawable.RECTANGLE, radius, color, strokeWidth, disabledColor));
        return drawable;
    }

    /**
     * A square-cornered checkable tag: filled with checkedColor and outlined in
     * checkedStrokeColor while checked, filled with disabledColor while disabled, otherwise
     * filled with color; the outline is strokeColor except while checked.
     */
    public static StateListDrawable checkedStateDrawable(int strokeWidth, int strokeColor, int color, int disabledColor,
                                                         int checkedColor, int checkedStrokeColor) {
        StateListDrawable drawable = new StateListDrawable();
        // Radius 0 gives square corners. A disabled tag keeps the strokeColor outline.
        drawable.addState(STATE_CHECKED, shape(GradientDrawable.RECTANGLE, 0, checkedColor, strokeWidth, checkedStrokeColor));
        drawable.addState(STATE_DISABLED, shape(GradientDrawable.RECTANGLE, 0, disabledColor, strokeWidth, strokeColor));
        drawable.addState(STATE_DEFAULT, shape(GradientDrawable.RECTANGLE, 0, color, strokeWidth, strokeColor));
        return drawable;
    }

    /**
     * A round rectangle filled with pressedColor while pressed and color otherwise.
     */
    public static StateListDrawable pressedRoundDrawable(int radius, int color, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // There is no disabled entry, so a disabled view looks the same as the default.
        drawable.addState(STATE_PRESSED, shape(GradientDrawable.RECTANGLE, radius, pressedColor, 0, Color.TRANSPARENT));
        drawable.addState(STATE_DEFAULT, shape(GradientDrawable.RECTANGLE, radius, color, 0, Color.TRANSPARENT));
        return drawable;
    }

    /**
     * radius and strokeWidth are in pixels. With strokeWidth 0 or less, no stroke is set and
     * strokeColor is ignored.
     */
    private static GradientDrawable shape(int shape, int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
