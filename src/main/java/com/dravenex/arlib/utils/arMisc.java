package com.dravenex.arlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class arMisc {

    /**
     * Opens the URI with whatever app views it, or with the app of package_name when that is not
     * empty.
     */
    public static void OpenUri(Context context, String uri, String package_name) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!package_name.isEmpty()) {
            intent.setPackage(package_name);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
