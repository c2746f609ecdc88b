package dev.andro.edgelighting.notification.Service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over one SharedPreferences file; every setter commits synchronously before returning.
 */
public class Preferences {
    private String PREFMANAGER_NAME = "Edge_Light_notification";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int APP_STA = 0;
    private String colorDefault = "colorDefault";
    private String topleft = "topleft";
    private String topright = "topright";
    private String bottomleft = "bottomleft";
    private String bottomright = "bottomright";
    private String indexTab = "indexTab";
    private String isSingle = "isSingle";
    private String SetMixColor = "SetMixColor";
    private String StopService = "StopService";
    private String stopTone = "stopTone";

    public Preferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        pref = context.getSharedPreferences(PREFMANAGER_NAME, APP_STA);
        editor = pref.edit();
    }

    public String frametint = "frametint";
    public String tonenumber = "tonenumber";
    public String markall = "markall";
    public String servicecompleteoff = "servicecompleteoff";
    public String frameposition = "frameposition";
    public String framebg = "framebg";

    /**
     * 1 while the lighting is switched on, 0 while it is off.
     */
    public int getservicecompleteoff() {
        return pref.getInt(servicecompleteoff, 0);
    }

    public void setservicecompleteoff(int colorselect) {
        editor.putInt(servicecompleteoff, colorselect);
        editor.commit();
    }

    public int getmarkall() {
        return pref.getInt(markall, 0);
    }

    public void setmarkall(int colorselect) {
        editor.putInt(markall, colorselect);
        editor.commit();
    }

    public boolean getStop() {
        return pref.getBoolean(StopService, false);
    }

    public void setStop(boolean StopService1) {
        editor.putBoolean(StopService, StopService1);
        editor.commit();
    }

    public boolean toneStop() {
        return pref.getBoolean(stopTone, false);
    }

    public void toneStop(boolean StopService1) {
        editor.putBoolean(stopTone, StopService1);
        editor.commit();
    }

    public int gettonenumber() {
        return pref.getInt(tonenumber, 0);
    }

    public void settonenumber(int colorselect) {
        editor.putInt(tonenumber, colorselect);
        editor.commit();
    }

    public int getframetintcolor() {
        // When unset, -1 has all bits set; Blink masks this to "#FFFFFF".
        return pref.getInt(frametint, -1);
    }

    public void setframetintcolor(int colorselect) {
        editor.putInt(frametint, colorselect);
        editor.commit();
    }

    /**
     * Stored under "framebg" even though the method is named for duration. Speed uses
     * "frameposition" and thickness uses "colorDefault", so callers must go by these keys.
     */
    public int getduration() {
        return pref.getInt(framebg, -1);
    }

    public void setduration(int colorselect) {
        editor.putInt(framebg, colorselect);
        editor.commit();
    }

    public int getspeed() {
        // Defaults to 1 ms between frames when unset.
        return pref.getInt(frameposition, 1);
    }

    public void setspeed(int colorselect) {
        editor.putInt(frameposition, colorselect);
        editor.commit();
    }

    public int getthickness() {
        return pref.getInt(colorDefault, -1);
    }

    public void setthickness(int colorselect) {
        editor.putInt(colorDefault, colorselect);
        editor.commit();
    }

    public int gettCtopleft() {
        // Unset corner radii return -1.
        return pref.getInt(topleft, -1);
    }

    public void setCtopleft(int colorselect) {
        editor.putInt(topleft, colorselect);
        editor.commit();
    }

    public int gettCtopright() {
        return pref.getInt(topright, -1);
    }

    public void setCtopright(int colorselect) {
        editor.putInt(topright, colorselect);
        editor.commit();
    }

    public int gettCbottomleft() {
        return pref.getInt(bottomleft, -1);
    }

    public void setCbottomleft(int colorselect) {
        editor.putInt(bottomleft, colorselect);
        editor.commit();
    }

    public int gettCbottomright() {
        return pref.getInt(bottomright, -1);
    }

    public void setCbottomright(int colorselect) {
        editor.putInt(bottomright, colorselect);
        editor.commit();
    }

    public boolean isSingle() {
        return pref.getBoolean(isSingle, false);
    }

    public void setSingle(boolean isSingles) {
        editor.putBoolean(isSingle, isSingles);
        editor.commit();
    }

    public String getMultiColor() {
        // An empty string means no multi-colour list is saved; EdgeLightingService checks for
        // length 0.
        return pref.getString(SetMixColor, "");
    }

    public void setMultiColor(String txt) {
        editor.putString(SetMixColor, txt);
        editor.commit();
    }

    public int indexTab() {
        // Defaults to 1, the single-colour tab.
        return pref.getInt(indexTab, 1);
    }

    public void setIndexTab(int index) {
        editor.putInt(indexTab, index);
        editor.commit();
    }


}
