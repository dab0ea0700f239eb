/*
 * Sets backgrounds, colours, tints and a top margin on views, mostly through the AndroidX compat
 * helpers (ViewCompat, ImageViewCompat, TextViewCompat, DrawableCompat) so the same calls work on
 * older platform levels. Overloads share names across view types, so the argument's static type
 * picks the method: applyColor on a TextView sets the text colour, while on an ImageView it tints
 * the image. The int colour variants wrap the colour with ColorStateList.valueOf, giving one
 * colour for every state.
 */
package com.galdetia.doraemon.calendar;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Applies backgrounds, colours and tints to views. The callers use several names for the same
 * action; each of those names calls one method that does the work.
 */
public class ViewUtils {

    // ---- backgrounds ----

    public static void setBackground(View view, Drawable background) {
        ViewCompat.setBackground(view, background);
    }

    public static void setButtonBackground(Button button, Drawable background) {
        setBackground(button, background);
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void setToolbarBackground(Toolbar toolbar, int color) {
        setBackgroundColor(toolbar, color);
    }

    /**
     * Tints the view's current background; a colour of 0 makes it fully transparent.
     */
    public static void setBackgroundTint(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static void tintBackground(View view, int color) {
        setBackgroundTint(view, color);
    }

    public static void setFabColor(FloatingActionButton button, int color) {
        // Calls the button's own setBackgroundTintList instead of going through ViewCompat;
        // FloatingActionButton overrides that method to tint its shape background.
        button.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    // ---- image tints ----

    public static void setTintList(ImageView imageView, ColorStateList tint) {
        ImageViewCompat.setImageTintList(imageView, tint);
    }

    public static void setImageTint(ImageView imageView, ColorStateList tint) {
        setTintList(imageView, tint);
    }

    public static void setImageTint(ImageView imageView, int color) {
        // Wraps the colour as a one-colour list, so 0xFFFF0000 tints the image red alike in
        // pressed, disabled and every other state.
        setTintList(imageView, ColorStateList.valueOf(color));
    }

    public static void setTint(ImageView imageView, int color) {
        setImageTint(imageView, color);
    }

    public static void tint(ImageView imageView, int color) {
        setImageTint(imageView, color);
    }

    public static void tintIcon(ImageView imageView, int color) {
        setImageTint(imageView, color);
    }

    public static void tintImage(ImageView imageView, int color) {
        setImageTint(imageView, color);
    }

    /**
     * Overload of the Drawable version below: an ImageView argument resolves here and tints the
     * view, not a drawable.
     */
    public static void tintDrawable(ImageView imageView, int color) {
        setImageTint(imageView, color);
    }

    public static void applyColor(ImageView imageView, int color) {
        setImageTint(imageView, color);
    }

    public static void setImageColorFilter(ImageView imageView, int color) {
        // Uses ImageView.setColorFilter, a colour filter, not the image tint list that the other
        // image methods set.
        imageView.setColorFilter(color);
    }

    /**
     * Tints the drawable and returns it. It is mutated first, so other drawables loaded from the
     * same resource keep their look.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(tinted, tint);
        return tinted;
    }

    // ---- text ----

    public static void setTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }

    public static void applyColor(TextView textView, int color) {
        setTextColor(textView, color);
    }

    /**
     * Tints the text view's compound drawables (the icons beside its text).
     */
    public static void setTextViewTint(TextView textView, int color) {
        TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(color));
    }

    public static void applyTintColor(TextView textView, int color) {
        setTextViewTint(textView, color);
    }

    public static void setTopMargin(View view, int topMargin) {
        // The cast throws ClassCastException if the view's layout params are not
        // MarginLayoutParams, and the next line throws NullPointerException if the view has no
        // layout params yet.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        // Setting the params again, not only editing the field, makes the view request a new
        // layout so the new margin takes effect.
        view.setLayoutParams(params);
    }
}
