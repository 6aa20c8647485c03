/*
 * Sends info and error messages to android.util.Log with the name given at construction as their
 * tag.
 */
package com.dravenex.emupspxl.util;

import android.util.Log;

/**
 * Named logger over android.util.Log.
 */
public class Logger {

    private String name;

    Logger(String name) {
        this.name = name;
    }

    public void info(String message) {
        Log.i(name, message);
    }

    public void error(String message) {
        Log.e(name, message);
    }
}
