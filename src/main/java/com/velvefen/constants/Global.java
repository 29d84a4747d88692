package com.velvefen.constants;

/**
 * Values shared across screens: the app's name, the title of WenDangActivity's page dialogs.
 */
public class Global {
    public static String appName;
}
