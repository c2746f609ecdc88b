/*
 * Test helper that lives in the picker's own package so it can reach the dialog's listener and id.
 * It runs pending fragment transactions so the just-shown dialog can be found by its tag, reports
 * the colour, then dismisses the dialog.
 */
package com.jaredrummler.android.colorpicker;

import android.app.Activity;

/**
 * Picks a colour in the colour picker that the activity shows, as the user's tap on a colour and
 * on its select button would.
 */
public class ColorPick {
    public static void choose(Activity activity, int color) {
        activity.getFragmentManager().executePendingTransactions();
        ColorPickerDialog dialog = (ColorPickerDialog) activity.getFragmentManager().findFragmentByTag("default_color");
        dialog.colorPickerDialogListener.onColorSelected(dialog.dialogId, color);
        dialog.dismiss();
    }
}
