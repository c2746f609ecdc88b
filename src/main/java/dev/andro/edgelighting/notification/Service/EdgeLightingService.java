/*
 * Shows a full-screen overlay that takes no touches and draws a coloured frame whose colour
 * changes step by step while a looping tone plays. onCreate reads the stored settings, attaches
 * the first frame and calls Blink. Blink fills the 20-slot colour table and posts one delayed
 * frame per duration step on the shared handler. Each frame detaches the single shared ImageView,
 * recolours it through mixView and attaches it again. A local "Msg" broadcast naming a package
 * that has a stored row replays the sequence with a new player, and onDestroy cancels pending
 * frames before it detaches the overlay.
 */
package dev.andro.edgelighting.notification.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dev.andro.edgelighting.notification.CustomListClass;
import dev.andro.edgelighting.notification.DBHelper;
import dev.andro.edgelighting.notification.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EdgeLightingService extends Service {
    private String TAG = "EdgeLightingService";
    private WindowManager windowManager;
    private ImageView Imageview;
    int duration = 20;
    int speed = 500;
    int thickness = 50;
    GradientDrawable shape = new GradientDrawable();
    GradientDrawable shapeblack = new GradientDrawable();
    Handler handler;
    int flag;
    Context mcontext;
    WindowManager.LayoutParams layoutParams;
    /**
     * Holds twenty strings of the form "#RRGGBB", one per frame; Blink's frames index it by frame
     * number, so only frames 0 to 19 have a slot.
     */
    final String[] colors = new String[20];
    MediaPlayer player;
    /**
     * Set only on tab 2, from the stored JSON; it stays null when the JSON is empty or fails to
     * parse, because the assignment never runs.
     */
    List<ColorDto> list;
    DBHelper db;
    /**
     * Static, so one list is shared by every instance of the service; onNotice replaces it on each
     * message.
     */
    public static ArrayList<CustomListClass> rows = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mcontext = this;
        db = new DBHelper(mcontext);

        handler = new Handler();
        // The window type depends on the API level: the system-overlay type before Android O, and
        // the application-overlay type from O on, which those versions require for windows that
        // apps draw over others.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            flag = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        } else {
            flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Full-screen overlay that neither takes focus nor intercepts touches
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT,
                flag
                , WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                , PixelFormat.TRANSLUCENT);
        Preferences preferences = new Preferences(EdgeLightingService.this);
        duration = preferences.getduration();
        speed = preferences.getspeed();
        thickness = preferences.getthickness();
        // Only a stored 0 is replaced by a default; the getters' own defaults for a missing key
        // (-1 for duration and thickness, 1 for speed) pass through unchanged.
        if (duration == 0) {
            duration = 18;
        }
        if (speed == 0) {
            speed = 400;
        }
        if (thickness == 0) {
            thickness = 40;
        }
        // Tab 1 draws the single frame colour. Tab 2 builds the same first view but also tries to
        // load the colour list that Blink will step through; a parse failure only leaves list
        // null.
        int index = preferences.indexTab();
        if (index == 1) {
            Imageview = getView();
        } else if (index == 2) {
            try {
                String jsondata = preferences.getMultiColor();
                if (jsondata.length() == 0) {
                    Imageview = getView();
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<ColorDto>>() {
                    }.getType();
                    list = gson.fromJson(jsondata, type);
                    Imageview = getView();
                }
            } catch (Exception ignored) {
                Imageview = getView();
            }
        }
        // The first frame must be attached here, because the first posted frame starts by removing
        // the view, and removing a view that is not attached throws.
        windowManager.addView(Imageview, layoutParams);
        Blink(layoutParams);
        // Tone numbers 0 to 6 select tone1 to tone7, and any other value falls back to tone1.
        int ton = preferences.gettonenumber();
        if (ton == 0) {
            player = MediaPlayer.create(EdgeLightingService.this, R.raw.tone1);
        } else if (ton == 1) {
            player = MediaPlayer.create(EdgeLightingService.this, R.raw.tone2);
        } else if (ton == 2) {
            player = MediaPlayer.create(EdgeLightingService.this, R.raw.tone3);
        } else if (ton == 3) {
            player = MediaPlayer.create(EdgeLightingService.this, R.raw.tone4);
        } else if (ton == 4) {
            player = MediaPlayer.create(EdgeLightingService.this, R.raw.tone5);
        } else if (ton == 5) {
            player = MediaPlayer.create(EdgeLightingService.this, R.raw.tone6);
        } else if (ton == 6) {
            player = MediaPlayer.create(EdgeLightingService.this, R.raw.tone7);
        } else {
            player = MediaPlayer.create(EdgeLightingService.this, R.raw.tone1);
        }
        // Looping keeps the tone going until the last Blink frame stops it or onDestroy releases
        // the player.
        player.setLooping(true);
        player.setVolume(100, 100);
        if (!preferences.toneStop()) {
            player.start();
        }
        LocalBroadcastManager.getInstance(EdgeLightingService.this).registerReceiver(onNotice, new IntentFilter("Msg"));
    }

    /**
     * Fills colors for the selected tab, then schedules duration frames with frame i at speed × i
     * ms; with speed 400 and duration 18, the frames fall at 0, 400, … 6800 ms.
     */
    public void Blink(final WindowManager.LayoutParams paramsTopLeft) {
        Preferences preferences = new Preferences(EdgeLightingService.this);
        // The alpha bits are masked off because "#%06X" formats only six hex digits, and
        // Color.parseColor reads such a string as fully opaque, so a semi-transparent stored
        // colour is drawn opaque.
        int frameColor = 0x00FFFFFF & preferences.getframetintcolor();
        int index = preferences.indexTab();
        if (index == 1) {
            String hexColor = String.format("#%06X", frameColor);
            Arrays.fill(colors, hexColor);
        } else if (index == 2) {
            // An empty list falls back too, as it has no colour to repeat into the slots.
            if (list == null || list.isEmpty()) {
                String hexColor = String.format("#%06X", frameColor);
                Arrays.fill(colors, hexColor);
            } else {
                // Example with three colours A, B, C: slots 0–2 get A, B, C and count starts at 3.
                // Each addRepeatedColors call appends A, B, C again, so count goes to 6, 9, 12, 15
                // and 18, and the last call fills only slots 18 and 19 (A, B) before count reaches
                // 20.
                int size = list.size();
                count = list.size();
                for (int i = 0; i < size; i++) {
                    String hexColor = String.format("#%06X", list.get(i).color & 0x00FFFFFF);
                    colors[i] = hexColor;
                }
                if (size < colors.length) {
                    do {
                        addRepeatedColors(size);
                    } while (count < colors.length);
                }
            }
        }

        // Each runnable captures its own index in j, which picks its colour slot and tells it
        // whether it is the last frame.
        for (int i = 0; i < duration; i++) {
            final int j = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view is removed before it is added, because the window manager refuses
                    // to add a view that is already attached.
                    stop();
                    // mixView recolours the same ImageView and returns it, so Imageview still
                    // refers to the one overlay.
                    Imageview = mixView(Color.parseColor(colors[j]));
                    windowManager.addView(Imageview, paramsTopLeft);
                    // On the last frame the tone stops and the drawable becomes a rectangle with
                    // an alpha-0 fill and a zero-width stroke; the overlay stays attached but
                    // shows nothing, and onNotice relies on it still being attached.
                    if (j == duration - 1) {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        shape.setShape(GradientDrawable.RECTANGLE);
                        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                        shape.setColor(0x00FF0000);
                        shape.setStroke(0, 0x00FF0000);
                        Imageview.setImageDrawable(shape);
                        stop();
                        windowManager.addView(Imageview, paramsTopLeft);

                    }
                }
            }, speed * i);
        }
    }

    /**
     * Next free slot in colors while Blink repeats the list; Blink sets it to the list size before
     * it first calls addRepeatedColors.
     */
    int count = 0;

    // Fills the remaining color slots by repeating the list colors
    public void addRepeatedColors(int size) {
        for (int index = 0; index < size; index++) {

            // The check lets the final pass stop partway through the list, so this method never
            // writes past slot 19.
            if (count < colors.length) {
                String hexColor = String.format("#%06X", list.get(index).color & 0x00FFFFFF);
                colors[count] = hexColor;
                count++;
            }
        }
    }

    /**
     * Callers add the view again right after this, so the view must be attached when this runs, or
     * removeView throws.
     */
    public void stop() {
        if (Imageview != null && windowManager != null) {
            windowManager.removeView(Imageview);
        }
    }

    /**
     * Builds a ring-shaped drawable: RoundRectShape uses the four stored corner radii for both the
     * outer and the inner outline, with an inset of thickness pixels on each side, so only a band
     * of that width along the screen edge is painted in color. It reuses the existing Imageview,
     * so Imageview must already be set.
     */
    private ImageView mixView(int color) {
        Preferences preferences = new Preferences(this);


        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();
        int topleft = preferences.getCtopleft();
        int topright = preferences.getCtopright();
        int bottomleft = preferences.getCbottomleft();
        int bottomright = preferences.getCbottomright();
        RoundRectShape rs = new RoundRectShape(new float[]{topleft, topleft, topright, topright, bottomleft, bottomleft, bottomright, bottomright}, new RectF(thickness, thickness, thickness, thickness), new float[]{topleft, topleft, topright, topright, bottomleft, bottomleft, bottomright, bottomright});
        ShapeDrawable shapeDrawable = new ShapeDrawable(rs);
        // The intrinsic size is set to the display size, so the drawable has the proportions of
        // the screen it frames.
        shapeDrawable.setIntrinsicHeight(height);
        shapeDrawable.setIntrinsicWidth(width);
        shapeDrawable.getPaint().setColor(color);
        shapeblack.setShape(GradientDrawable.RECTANGLE);
        shapeblack.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shapeblack.setColor(0x00FF0000);
        shapeblack.setStroke(20, Color.BLACK);
        Imageview.setImageDrawable(shapeDrawable);
        return Imageview;
    }

    /**
     * Draws the same ring as mixView, but on a new ImageView and in the stored frame colour with
     * its alpha kept; the default of -1 is opaque white.
     */
    private ImageView getView() {
        ImageView view = new ImageView(EdgeLightingService.this);
        Preferences preferences = new Preferences(EdgeLightingService.this);


        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();
        int topleft = preferences.getCtopleft();
        int topright = preferences.getCtopright();
        int bottomleft = preferences.getCbottomleft();
        int bottomright = preferences.getCbottomright();
        RoundRectShape rs = new RoundRectShape(new float[]{topleft, topleft, topright, topright, bottomleft, bottomleft, bottomright, bottomright}, new RectF(thickness, thickness, thickness, thickness), new float[]{topleft, topleft, topright, topright, bottomleft, bottomleft, bottomright, bottomright});
        ShapeDrawable shapeDrawable = new ShapeDrawable(rs);
        shapeDrawable.setIntrinsicHeight(height);
        shapeDrawable.setIntrinsicWidth(width);
        shapeDrawable.getPaint().setColor(preferences.getframetintcolor());
        shapeblack.setShape(GradientDrawable.RECTANGLE);
        shapeblack.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shapeblack.setColor(0x00FF0000);
        shapeblack.setStroke(20, Color.BLACK);
        view.setImageDrawable(shapeDrawable);
        return view;
    }

    /**
     * START_STICKY asks the system to recreate the service if it is killed; onCreate then runs
     * again and replays the frame sequence.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return START_STICKY;
    }


    /**
     * Receives the local "Msg" broadcast that NotificationService sends with the package of the
     * app that posted the notification.
     */
    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("package");
            try {
                rows.clear();
                rows = db.getAllEventsList(msg);
                // An empty result makes rows.get(0) throw, and a missing extra makes msg.equals
                // throw; both land in the catch below, so nothing replays.
                if (msg.equals(rows.get(0).pkg)) {
                    // The frame stays attached after the last Blink frame, and adding an attached
                    // view throws, so it is removed first.
                    stop();
                    windowManager.addView(Imageview, layoutParams);
                    Blink(layoutParams);
                    Preferences preferences = new Preferences(context);
                    // The player it replaces is released, so a tone still looping from it stops.
                    player.release();
                    // The new player always plays tone1, whatever tone number is stored.
                    player = MediaPlayer.create(context, R.raw.tone1);
                    player.setLooping(true);
                    player.setVolume(100, 100);
                    if (!preferences.toneStop()) {
                        player.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only through start and stop
        // calls.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        // Pending frames are cancelled before the overlay is removed; a frame that ran after the
        // removal would attach the view again and leave it on screen after the service is gone.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
        if (Imageview != null && windowManager != null) {
            windowManager.removeView(Imageview);
        }
        Log.d(TAG, "onDestroy");
    }
}
