package com.dravenex.emupspxl.system;

import android.content.Context;

import java.io.File;

/**
 * Knows where the app may write disk images, extracted archives and assets.
 */
public class DiskManager {

    private Context context;

    public DiskManager(Context context) {
        this.context = context;
    }

    /**
     * The app's files folder, with a trailing separator.
     */
    public String getWritablePath() {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
