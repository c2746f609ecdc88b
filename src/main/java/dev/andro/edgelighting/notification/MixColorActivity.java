/*
 * Lets the user build an ordered list of colors in a drag-sortable RecyclerView, with a preview
 * strip that is rebuilt from the adapter's list after every add, pick, removal or reorder. On
 * create, the list is restored from a JSON string held in Preferences. The start button stops the
 * service, writes the list back as JSON and restarts the service only if the list is non-empty. On
 * every resume, FastSave flags and connectivity decide whether banner and interstitial ads load.
 * Back presses go through the interstitial when one is loaded and ads are not removed.
 */
package dev.andro.edgelighting.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdesekamdem.library.mdtoast.MDToast;

import dev.andro.edgelighting.notification.Service.ColorDto;
import dev.andro.edgelighting.notification.Service.Preferences;
import dev.andro.edgelighting.notification.Service.Utils;

import java.util.ArrayList;
import java.util.List;

public class MixColorActivity extends AppCompatActivity {
    Animation objAnimation;
    Preferences preferences;
    RelativeLayout btnStartmulticolor;

    TextView multicolortitletxt;

    private MultiColorAdapter multiColorAdapter;
    private RecyclerView recyclerView;
    private ImageView btnAdd;
    private LinearLayout preViewLayout;
    private LinearLayoutManager linearLayoutManager;
    RelativeLayout rel_ad_layout;
    AdView ad_mob_banner_view;
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;
    AlertDialog alertDialog;
    /**
     * Static handle to the current instance, passed to the consent process.
     */
    public static Activity mix_color_activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_color);
        // Must be set before onResume runs, because AdMobConsent hands this reference to
        // RPClass.DoConsentProcess.
        mix_color_activity=this;
        objAnimation = AnimationUtils.loadAnimation(MixColorActivity.this, R.anim.button_push);
        btnStartmulticolor=(RelativeLayout) findViewById(R.id.btnStartmulticolor);
        multicolortitletxt=(TextView) findViewById(R.id.multicolortitletxt);
        Typeface tf=Typeface.createFromAsset(getAssets(),AppHelper.fontpath);
        multicolortitletxt.setTypeface(tf);
        btnStartmulticolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Stops the running service and saves the list, restarting the service only when
                // at least one color exists.
                start();

            }
        });
        initialization();
    }
    private void initialization() {
        preferences = new Preferences(this);
        // Tab index 2 is recorded when the screen opens and again on each successful save.
        preferences.setIndexTab(2);
        multiLayoutView();
    }

    private void multiLayoutView() {
        // The adapter starts with an empty list that updateList may later replace, so callers
        // always read the current list through getList rather than keeping their own reference.
        multiColorAdapter = new MultiColorAdapter(this, new ArrayList<>(), new MyColorSelectedCallBack());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(MixColorActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(multiColorAdapter);
        // Drag gestures reach the adapter's onItemMove through SimpleItemTouchHelperCallback.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(multiColorAdapter));
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        preViewLayout = (LinearLayout) findViewById(R.id.preViewLayout);
        btnAdd = (ImageView) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMultiColor();
            }
        });

        // The list is still empty at this point, so this call only clears the preview.
        updatePreview(multiColorAdapter.getList().size());
        String strMultiColor = preferences.getMultiColor();
        // An empty stored string means nothing was saved. A parse failure is caught and printed,
        // leaving the empty list in place. If parsing yields null, updateList ignores it.
        if (strMultiColor.length() > 0) {
            try {
                Gson gson = new Gson();
                // The TypeToken subclass carries the full generic type, so Gson builds ColorDto
                // elements instead of generic maps.
                List<ColorDto> arrBean = gson.fromJson(strMultiColor, new ColorTypeToken().getType());
                multiColorAdapter.updateList(arrBean);
                updatePreview(multiColorAdapter.getList().size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always rebuilds from scratch. The size argument only decides whether to add anything, and
     * the view added is built from the whole current list.
     */
    private void updatePreview(int size) {
        preViewLayout.removeAllViews();
        if (size != 0) {
            preViewLayout.addView(Utils.multiColorLayout(this, multiColorAdapter.getList()));
        }
    }

    private void addMultiColor() {
        if (multiColorAdapter != null) {
            // The adapter inserts at index 0, so scrolling to position 0 brings the new row into
            // view.
            multiColorAdapter.add(new ColorDto());
            updatePreview(multiColorAdapter.getList().size());
            linearLayoutManager.scrollToPosition(0);
        }
    }

    private void setColordialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to set this colors in your Status Bar ?");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                start();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * The adapter calls this after a pick, a removal and each swap during a drag, sometimes with
     * null. The argument is ignored, and only the list size drives the refresh.
     */
    class MyColorSelectedCallBack implements ColorSelected {
        @Override
        public void onSelect(ColorDto colorDto) {
            updatePreview(multiColorAdapter.getList().size());
        }
    }

    private void start() {
        // The stop flag is raised before stopping the service. save lowers it only on the
        // non-empty path, so an empty list leaves the service stopped and the flag set.
        preferences.setStop(true);
        Utils.stopSV(MixColorActivity.this);
        save();

    }

    private void save() {
        if (multiColorAdapter.getList().size() == 0) {
            Utils.showMsg(this, "you must add least 1 color");
        } else {
            Gson gson = new Gson();
            // Serialized in display order, so index 0 is the top row and the same order is
            // restored on the next create.
            String strgson = gson.toJson(multiColorAdapter.getList());
            preferences.setMultiColor(strgson);

            preferences.setframetintcolor(-18);

            preferences.setIndexTab(2);
            preferences.setStop(false);
            Utils.startSV(MixColorActivity.this);
        }
    }

    class ColorTypeToken extends TypeToken<ArrayList<ColorDto>> {
    }

    /**
     * Settings.canDrawOverlays exists only from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 101 is handled; results for other codes are ignored.
        switch (requestCode) {
            case 101:
                if (Settings.canDrawOverlays(MixColorActivity.this)) {
                    MDToast.makeText(this, "Now, you can Access Go Further", MDToast.LENGTH_SHORT, 1).show();

                } else {
                    MDToast.makeText(this, "You must Give Permission To Go Further.", MDToast.LENGTH_SHORT, 0).show();

                }
                break;
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }
    /**
     * Ads removed or device offline hides the ad layout. An EEA user without stored consent starts
     * the consent process and loads nothing this time. Every other case loads ads. This runs on
     * each resume, so new requests are built every time.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (RPClass.isOnline(MixColorActivity.this)){
                if (FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                        LoadAd();
                    }else {
                        RPClass.DoConsentProcess(MixColorActivity.this,mix_color_activity);
                    }
                }else {
                    LoadAd();
                }
            }else {
                rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // The extras bundle is attached to both requests only when the non-personalized flag
            // is set; otherwise both are plain requests.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }
            ad_mob_banner_view =(AdView)findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);

            // A new interstitial is created on each load, replacing any earlier one.
            ad_mob_interstitial = new InterstitialAd(MixColorActivity.this);
            ad_mob_interstitial.setAdUnitId(RPHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(int i) {
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the interstitial finishes the screen, which completes the back
                    // navigation that showed it.
                    BackScreen();
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // No super call: finishing here would close the screen before the interstitial shows;
        // both branches end in BackScreen.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            ShowInterstitialAd();
        }else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // The interstitial is null when LoadAd never ran, for example when offline or while
        // consent is pending. In that case, or while it is still loading, the screen finishes at
        // once.
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }


    /**
     * Single exit point, used by both back-press paths and by the interstitial's close callback.
     */
    private void BackScreen() {
        finish();
    }
}
