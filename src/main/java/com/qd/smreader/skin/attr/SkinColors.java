package com.qd.smreader.skin.attr;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

/**
 * Turns "normalColor|selectedColor" (colour resource names) into a state list: the second colour
 * for selected or pressed, the first otherwise. Null if a name is not found.
 */
final class SkinColors {

    private SkinColors() {
    }

    static ColorStateList parse(Context context, String spec) {
        if (spec == null) {
            return null;
        }
        // A spec with no '|' uses its one colour for every state.
        String[] names = spec.split("\\|");
        int normal = color(context, names[0]);
        int selected = names.length > 1 ? color(context, names[1]) : normal;
        // getIdentifier returns 0 for an unknown name, and 0 is never a valid resource id.
        if (normal == 0 || selected == 0) {
            return null;
        }
        // The first matching state set wins, so the empty catch-all set must stay last.
        int[][] states = {{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}};
        int n = ContextCompat.getColor(context, normal);
        int s = ContextCompat.getColor(context, selected);
        return new ColorStateList(states, new int[]{s, s, n});
    }

    private static int color(Context context, String name) {
        return context.getResources().getIdentifier(name.trim(), "color", context.getPackageName());
    }
}
