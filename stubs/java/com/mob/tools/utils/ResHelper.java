// Stand-in for Mob's ResHelper (com.mob.tools.utils, not served here): finds resources by name.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    /** The drawable called name, or 0. */
    public static int getBitmapRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The string called name, or 0. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
