package com.star.union.elvator.Utils;

import android.content.Context;

/**
 * 按名称读取资源；找不到时返回空字符串
 */
public class StarResUtil {

    public static String getString(Context context, String type, String name) {
        // Id 0 means there is no such resource. An existing but empty string also gives an empty
        // string.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
