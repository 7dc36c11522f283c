/*
 * Applies a colour resource as a tint to any view by reflection, turning a property name into the
 * name of a ColorStateList setter.
 */
package com.qd.smreader.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.qd.smreaderlib.util.Logger2;

import java.lang.reflect.Method;

public final class TintUtil {

    private TintUtil() {
    }

    /**
     * Sets a tint colour property of the view by name: "progressTintColor" calls
     * setProgressTintList with the colour resource.
     */
    public static void setTint(Context context, View view, String property, int colorRes) {
        // A trailing "Color" (5 letters) is cut, so "progressTint" and "progressTintColor" both
        // lead to the same setter.
        String name = property.endsWith("Color") ? property.substring(0, property.length() - 5) : property;
        // An empty property, or just "Color", throws here, outside the try.
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "List";
        try {
            // getMethod finds only public methods; a missing setter or a failed call is logged and
            // the view stays unchanged.
            Method method = view.getClass().getMethod(setter, ColorStateList.class);
            method.invoke(view, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
        } catch (Exception e) {
            Logger2.e(e);
        }
    }
}
