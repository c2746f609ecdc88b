/*
 * Value holder for one list entry: the label, icon and package name are set in the constructor and
 * only read back through the getters, with the package name identifying the app.
 */
package dev.andro.edgelighting.notification;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the list shows it.
 */
public class AppList {
    String name;
    Drawable icon;
    String packages;

    public AppList(String name, Drawable icon, String packages) {
        this.name = name;
        this.icon = icon;
        this.packages = packages;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackages() {
        return packages;
    }
}
