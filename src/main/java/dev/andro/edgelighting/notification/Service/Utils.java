/*
 * Static helpers: one shows a success toast through RPClass, two start and stop
 * EdgeLightingService and print and swallow any exception, and two build a row of colour swatches
 * from a ColorDto list.
 */
package dev.andro.edgelighting.notification.Service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.andro.edgelighting.notification.RPClass;

import java.util.List;

public class Utils {
    public static void showMsg(Context context,String val){
        RPClass.ShowSuccessToast(context,val);
    }

    /**
     * An exception here is printed and dropped, so the caller carries on; NotificationService
     * calls startSV right after this.
     */
    public static void stopSV(Context context) {
        try {
            context.stopService(new Intent(context, EdgeLightingService.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public static void startSV(Context context) {
        try {
            // On Android O and later, starting a service while the app is in the background can
            // throw IllegalStateException, which is caught below like any other failure.
            Intent intent = new Intent(context, EdgeLightingService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LinearLayout multiColorLayout(Context context, List<ColorDto> list) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Entries are added from last to first, so the last colour ends up leftmost: red, green,
        // blue appears as blue, green, red.
        for (int i = list.size() - 1; i >= 0; i--) {
            layout.addView(getView(context, list.get(i)));
        }
        return layout;
    }

    /**
     * The background keeps the full ARGB colour, alpha included, unlike Blink, which drops the
     * alpha. A weight of 1 gives every swatch an equal share of the row.
     */
    public static TextView getView(Context context, ColorDto dto) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(dto.color);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        return textView;
    }
}
