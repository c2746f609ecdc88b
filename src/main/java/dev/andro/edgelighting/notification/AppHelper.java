/*
 * Holds the asset path of the font that list rows and dialogs load.
 */
package dev.andro.edgelighting.notification;

public class AppHelper {
    public static String fontpath="KozGoPro-Bold.otf";
}
