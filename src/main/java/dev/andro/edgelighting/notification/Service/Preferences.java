/*
 * Reads and writes the lighting settings in one private SharedPreferences file. Every setter
 * stores one value and commits at once, so a Preferences instance created afterwards sees it. The
 * services create a short-lived instance wherever they need a value rather than sharing one. Each
 * getter supplies the default used when its key has never been written.
 */
package dev.andro.edgelighting.notification.Service;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private String PREFMANAGER_NAME = "Edge_Light_notification";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private String thickness = "colorDefault";
    private String topleft = "topleft";
    private String topright = "topright";
    private String bottomleft = "bottomleft";
    private String bottomright = "bottomright";
    private String indexTab = "indexTab";
    private String isSingle = "isSingle";
    private String SetMixColor = "SetMixColor";
    private String StopService = "StopService";
    private String stopTone = "stopTone";

    /**
     * One editor is created here and reused by every setter of this instance; commit writes
     * synchronously on the calling thread.
     */
    public Preferences(Context context) {
        pref = context.getSharedPreferences(PREFMANAGER_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public String frametint = "frametint";
    public String tonenumber = "tonenumber";
    public String markall = "markall";
    public String servicecompleteoff = "servicecompleteoff";
    public String speed = "frameposition";
    public String duration = "framebg";

    /**
     * 1 while the lighting is switched on, 0 while it is off.
     */
    public int getservicecompleteoff() {
        // Defaults to 0, so the lighting counts as off until something stores 1.
        return pref.getInt(servicecompleteoff, 0);
    }

    public void setservicecompleteoff(int value) {
        editor.putInt(servicecompleteoff, value);
        editor.commit();
    }

    public int getmarkall() {
        return pref.getInt(markall, 0);
    }

    public void setmarkall(int value) {
        editor.putInt(markall, value);
        editor.commit();
    }

    /**
     * NotificationService sets this to true only around its stopSV call.
     */
    public boolean getStop() {
        return pref.getBoolean(StopService, false);
    }

    public void setStop(boolean value) {
        editor.putBoolean(StopService, value);
        editor.commit();
    }

    /**
     * The same name reads and writes. While this is true, EdgeLightingService builds the player
     * but does not start it; it defaults to false, so the tone plays.
     */
    public boolean toneStop() {
        return pref.getBoolean(stopTone, false);
    }

    public void toneStop(boolean value) {
        editor.putBoolean(stopTone, value);
        editor.commit();
    }

    /**
     * The default of 0 selects tone1 in EdgeLightingService.
     */
    public int gettonenumber() {
        return pref.getInt(tonenumber, 0);
    }

    public void settonenumber(int value) {
        editor.putInt(tonenumber, value);
        editor.commit();
    }

    /**
     * The default of -1, read as a packed ARGB int, is opaque white.
     */
    public int getframetintcolor() {
        return pref.getInt(frametint, -1);
    }

    public void setframetintcolor(int value) {
        editor.putInt(frametint, value);
        editor.commit();
    }

    /**
     * Duration, speed and thickness are stored under the keys "framebg", "frameposition" and
     * "colorDefault".
     */
    public int getduration() {
        // EdgeLightingService's fallback covers only a stored 0, not this default of -1.
        return pref.getInt(duration, -1);
    }

    public void setduration(int value) {
        editor.putInt(duration, value);
        editor.commit();
    }

    public int getspeed() {
        // Milliseconds between frames, since Blink posts frame i at speed × i; the default of 1
        // would space the frames 1 ms apart.
        return pref.getInt(speed, 1);
    }

    public void setspeed(int value) {
        editor.putInt(speed, value);
        editor.commit();
    }

    public int getthickness() {
        // Ring width in pixels, used as the inset on every side of the RoundRectShape.
        return pref.getInt(thickness, -1);
    }

    public void setthickness(int value) {
        editor.putInt(thickness, value);
        editor.commit();
    }

    /**
     * Corner radii in pixels, which both view builders use for the outer and the inner outline.
     */
    public int getCtopleft() {
        return pref.getInt(topleft, -1);
    }

    public void setCtopleft(int value) {
        editor.putInt(topleft, value);
        editor.commit();
    }

    public int getCtopright() {
        return pref.getInt(topright, -1);
    }

    public void setCtopright(int value) {
        editor.putInt(topright, value);
        editor.commit();
    }

    public int getCbottomleft() {
        return pref.getInt(bottomleft, -1);
    }

    public void setCbottomleft(int value) {
        editor.putInt(bottomleft, value);
        editor.commit();
    }

    public int getCbottomright() {
        return pref.getInt(bottomright, -1);
    }

    public void setCbottomright(int value) {
        editor.putInt(bottomright, value);
        editor.commit();
    }

    public boolean isSingle() {
        return pref.getBoolean(isSingle, false);
    }

    public void setSingle(boolean value) {
        editor.putBoolean(isSingle, value);
        editor.commit();
    }

    /**
     * JSON list of ColorDto. It is empty by default, and then EdgeLightingService falls back to
     * the single frame colour.
     */
    public String getMultiColor() {
        return pref.getString(SetMixColor, "");
    }

    public void setMultiColor(String txt) {
        editor.putString(SetMixColor, txt);
        editor.commit();
    }

    /**
     * 1 selects the single colour and 2 the colour list; 1 is the default.
     */
    public int indexTab() {
        return pref.getInt(indexTab, 1);
    }

    public void setIndexTab(int index) {
        editor.putInt(indexTab, index);
        editor.commit();
    }


}
