// Stand-in for the MDToast library (com.valdesekamdem.library.mdtoast), which no registry serves:
// shows the text as a plain android.widget.Toast. The type only tells success from error here.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

public class MDToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int TYPE_ERROR = 0;
    public static final int TYPE_SUCCESS = 1;

    private final Toast toast;

    private MDToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * The type argument is ignored here, so errors and successes show alike, unlike the library,
     * which styles its toast by type.
     */
    public static MDToast makeText(Context context, String message, int duration, int type) {
        return new MDToast(Toast.makeText(context, message, duration));
    }

    public void show() {
        toast.show();
    }
}
