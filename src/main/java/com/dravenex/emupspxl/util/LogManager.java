/*
 * Hands out a new Logger for each call, named with the given string.
 */
package com.dravenex.emupspxl.util;

public class LogManager {

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
