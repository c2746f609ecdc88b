/*
 * Stateless static helpers called from activities. The toast helpers wrap MDToast with a short
 * duration, and isOnline asks ConnectivityManager for an active, connected network. The two
 * dialogs are built and shown at once on the given activity, so that activity must still be
 * running. Consent answers are written to FastSave, which must already be initialised.
 */
package dev.andro.edgelighting.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valdesekamdem.library.mdtoast.MDToast;

/**
 * Shared helpers of the screens: toasts, the network check, the ad consent question and the exit
 * question.
 */
public class RPClass {

    public static void ShowSuccessToast(Context context, String message) {
        MDToast.makeText(context, message, MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
    }

    public static void ShowErrorToast(Context context, String message) {
        MDToast.makeText(context, message, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Returns false when there is no active network at all and when there is one that is not
        // connected. It does not test whether the internet is reachable.
        return network != null && network.isConnected();
    }

    /**
     * Asks an EEA user for personalised or non-personalised ads. Either answer records the consent,
     * so the next ad request of the screen goes ahead with it.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("We use ads to keep this app free. May our partners show you ads that are relevant to you?");
        // The dialog is not cancellable, so back or an outside tap cannot dismiss it unanswered;
        // one of the two buttons must record a choice.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes, relevant ads", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The button asking for relevant ads stores nonPersonalizeAds as false; the other
                // button stores true.
                SetConsent(false);
            }
        });
        builder.setNegativeButton("No, less relevant ads", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SetConsent(true);
            }
        });
        builder.create().show();
    }

    private static void SetConsent(boolean nonPersonalizeAds) {
        // Two keys are written: first the ad preference, then ADS_CONSENT_SET, which tells later
        // readers that the first key holds an answer.
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalizeAds);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    /**
     * activity is final so the anonymous listener can finish it. This dialog stays cancellable, so
     * back simply closes it.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Do you want to exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}
