/*
 * One app's saved settings row; every field is a string, empty by default.
 */
package dev.andro.edgelighting.notification;

public class CustomListClass {
    public String row_id = "";
    public String pkg = "";
    public String single_color = "";
    public String Multi_color = "";
    public String Tone = "";
    public String OnOff = "";
}
