/*
 * A NumberPicker that inflates under the NumberPickerTheme style and can recolour its selection
 * divider. The recolouring writes a new ColorDrawable into the platform's private divider field by
 * reflection.
 */
package com.galdetia.doraemon.fragment.dialog.picker.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import androidx.appcompat.view.ContextThemeWrapper;

import com.bookfast.fitness.theyogashala.R;

import java.lang.reflect.Field;

/**
 * Number Picker
 */
public class BaseNumberPicker extends NumberPicker {

  public BaseNumberPicker(Context context, AttributeSet attrs) {
    super(new ContextThemeWrapper(context, R.style.NumberPickerTheme), attrs);
  }

  /**
   * colorId is passed straight to ColorDrawable, so it must be an ARGB colour value rather than a
   * resource id. If no field named mSelectionDivider exists, nothing changes; reflection errors
   * are printed and ignored, and the loop stops after the first match.
   */
  public void setNumberPickerDividerColor(int colorId) {
    Field[] pickerFields = NumberPicker.class.getDeclaredFields();
    for (Field pf : pickerFields) {
      if (pf.getName().equals("mSelectionDivider")) {
        pf.setAccessible(true);
        try {
          ColorDrawable colorDrawable = new ColorDrawable(colorId);
          pf.set(this, colorDrawable);
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (Resources.NotFoundException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        break;
      }
    }
  }
}
