package com.mellanex.popstar.utils;

import android.content.Context;

public class Utils {

    /**
     * The id of the resource of this name and type ("id", "layout", "style", ...) in the app's
     * package, or 0 when there is none.
     */
    public static int getResByID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Meant to reveal a value hidden in the settings file with key. This build ships no hidden
     * values and no real key, so the value is returned as it is.
     */
    public static String decry(String value, String key) {
        return value;
    }
}
