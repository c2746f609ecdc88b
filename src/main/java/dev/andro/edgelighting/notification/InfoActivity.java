/*
 * Static text screen that inflates the info layout and puts the shared asset font on its title and
 * body.
 */
package dev.andro.edgelighting.notification;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The app's how-to in plain words.
 */
public class InfoActivity extends AppCompatActivity {
    TextView infotitletxt, infotxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        infotitletxt = (TextView) findViewById(R.id.infotitletxt);
        infotxt = (TextView) findViewById(R.id.infotxt);
        // A new Typeface is read from assets on every creation, so AppHelper.fontpath must name a
        // font file in the APK's assets.
        Typeface tf = Typeface.createFromAsset(getAssets(), AppHelper.fontpath);
        infotitletxt.setTypeface(tf);
        infotxt.setTypeface(tf);
    }
}
