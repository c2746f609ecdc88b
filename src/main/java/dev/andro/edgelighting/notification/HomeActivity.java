/*
 * Settings screen that wires two navigation tiles, four sliders and a tone checkbox straight to
 * Preferences. Each slider is an anonymous RangeSetting. Its constructor finds the SeekBar, sets
 * the starting progress from the stored value and registers itself as the listener; from then on
 * only user moves pass through calRange to the subclass's store. Values are written on every user
 * change, with no save step.
 */
package dev.andro.edgelighting.notification;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import dev.andro.edgelighting.notification.Service.Preferences;

import org.talrevan.android.view.listener.SVRangeMapCallback;

/**
 * Opens the apps list and the multi-colour list, and sets the frame that EdgeLightingService
 * draws: its duration, speed, thickness and corners, and whether the tone plays.
 */
public class HomeActivity extends AppCompatActivity {
    Animation objAnimation;
    Preferences preferences;
    RelativeLayout apps, multicolor;
    CheckBox tonecheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        preferences = new Preferences(HomeActivity.this);
        // One push animation instance serves both tiles.
        objAnimation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.button_push);

        apps = (RelativeLayout) findViewById(R.id.apps);
        multicolor = (RelativeLayout) findViewById(R.id.multicolor);
        tonecheck = (CheckBox) findViewById(R.id.tonecheck);

        // The same asset font goes on every listed label, including the tone CheckBox, which is a
        // TextView.
        Typeface tf = Typeface.createFromAsset(getAssets(), AppHelper.fontpath);
        int[] texts = {R.id.hometitletxt, R.id.appstxt, R.id.multicolortxt, R.id.durationtxt, R.id.speedtxt,
                R.id.thicknesstxt, R.id.cornertxt, R.id.tonecheck};
        for (int id : texts) {
            ((TextView) findViewById(id)).setTypeface(tf);
        }

        apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // The animation starts and the next screen opens at once; the click does not wait
                // for the animation to end.
                startActivity(new Intent(HomeActivity.this, NotificationActivity.class));
            }
        });

        multicolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                startActivity(new Intent(HomeActivity.this, MixColorActivity.class));
            }
        });

        // EdgeLightingService holds 20 colours, so at most 20 frames.
        new RangeSetting(R.id.seek_duration, 1, 20, preferences.getduration()) {
            // The instance is not kept in a field; the SeekBar holds it as its listener, which
            // keeps it alive.
            @Override
            void store(int value) {
                preferences.setduration(value);
            }
        };
        // Speed spans 100..1000, so each 1% of slider is 9 units; for example, progress 50 stores
        // 550.
        new RangeSetting(R.id.seek_speed, 100, 1000, preferences.getspeed()) {
            @Override
            void store(int value) {
                preferences.setspeed(value);
            }
        };
        // Thickness spans 10..100, so progress 50 stores 10 + 50 × 90 / 100 = 55.
        new RangeSetting(R.id.seek_thickness, 10, 100, preferences.getthickness()) {
            @Override
            void store(int value) {
                preferences.setthickness(value);
            }
        };
        // One slider drives all four corners and opens at the top-left value. If the corners ever
        // held different values, the first move overwrites the other three.
        new RangeSetting(R.id.seek_corner, 0, 100, preferences.getCtopleft()) {
            @Override
            void store(int value) {
                preferences.setCtopleft(value);
                preferences.setCtopright(value);
                preferences.setCbottomleft(value);
                preferences.setCbottomright(value);
            }
        };

        // Checked means the tone plays, the inverse of toneStop. The state is set before the
        // listener is attached, so loading it writes nothing back.
        tonecheck.setChecked(!preferences.toneStop());
        tonecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.toneStop(!isChecked);
            }
        });
    }

    /**
     * A 0..100 slider that opens at the stored value and stores the value that the user's
     * progress maps to in min..max.
     */
    abstract class RangeSetting extends SVRangeMapCallback implements SeekBar.OnSeekBarChangeListener {

        /**
         * super(min, max) gives calRange the range it maps progress into.
         */
        RangeSetting(int seekBarId, int min, int max, int value) {
            super(min, max);
            SeekBar seekBar = (SeekBar) findViewById(seekBarId);
            // This is the inverse of calRange. For example, duration 15 in 1..20 gives (15 − 1) ×
            // 100 / 19 = 73.7, rounded to 74. max − min is non-zero for all four ranges here, and
            // a stored value outside min..max gives a progress outside 0..100.
            seekBar.setProgress(Math.round((value - min) * 100f / (max - min)));
            // Registered after setProgress, so the initial progress is never reported to this
            // listener.
            seekBar.setOnSeekBarChangeListener(this);
        }

        abstract void store(int value);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user moves are stored; a programmatic setProgress reports fromUser false and
            // leaves Preferences alone.
            if (fromUser) {
                store(calRange(progress));
            }
        }

        /**
         * Touch start and stop need no action, because each change is stored as it happens.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
