package dev.andro.edgelighting.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The app's start: the launcher activity created, started and resumed as the system would. */
    @Test
    public void launch() {
        Host.knowTones();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("Start screen shows:");
        show(activity.getWindow().getDecorView(), "  ");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setlight).getVisibility());
    }

    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (!name.isEmpty() && !name.equals("content")) {
            System.out.println(indent + name + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
