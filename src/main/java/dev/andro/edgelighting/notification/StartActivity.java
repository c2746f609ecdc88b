/*
 * The launcher screen: it lets the user start or stop a background service and open HomeActivity
 * or InfoActivity. Both the service toggle and the HomeActivity button need the
 * draw-over-other-apps permission on API 23 and above. When that permission is missing, the system
 * settings screen is opened and onActivityResult resumes the pending action. onCreate writes
 * default preferences on first launch and registers two daily broadcast alarms. onResume loads a
 * native ad or hides the ad containers, depending on flags held in FastSave. The static fields let
 * OnOffButton run without an instance, but only after onCreate has filled them.
 */
package dev.andro.edgelighting.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valdesekamdem.library.mdtoast.MDToast;

import dev.andro.edgelighting.notification.Service.Preferences;
import dev.andro.edgelighting.notification.Service.Utils;
import dev.andro.edgelighting.notification.firebase.EveningReceiver;
import dev.andro.edgelighting.notification.firebase.MorningReceiver;

import java.util.Calendar;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity {
    /**
     * Static so that the static OnOffButton can reach it. It stays null until onCreate runs, so
     * calling OnOffButton earlier fails.
     */
    public static ImageView serviceonoffimage;
    /**
     * Replaced with a new Preferences on every onCreate and read by the static OnOffButton.
     */
    public static Preferences preferences;
    ImageView img_info;
    RelativeLayout setlight, serviceOnoff;
    Animation objAnimation;
    UnifiedNativeAd unified_native_ad;
    RelativeLayout rel_native_ad, rel_static_ads;
    /**
     * Holds "" on a first launch and "hello" on every later one, because onCreate stores "hello"
     * right after reading the key.
     */
    String launchMarker;
    /**
     * Passed as the second argument to each RPClass call, next to StartActivity.this.
     */
    public static Activity start_activity;
    /**
     * Rebuilt on each ad load, with or without the non-personalized extras.
     */
    AdRequest native_ad_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Set first, so that RPClass calls made later from this activity receive this instance.
        start_activity = this;

        MyExitView.init(StartActivity.this);
        preferences = new Preferences(StartActivity.this);
        // One animation instance is shared by all three click handlers.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        serviceOnoff = (RelativeLayout) findViewById(R.id.serviceOnoff);
        setlight = (RelativeLayout) findViewById(R.id.setlight);
        serviceonoffimage = (ImageView) findViewById(R.id.serviceonoffimage);
        img_info = findViewById(R.id.img_info);

        serviceOnoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                startservice();
            }
        });

        setlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                startButtonfav();
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                Intent in = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(in);
            }
        });

        // A missing key means no earlier launch, so launchMarker becomes "" and the defaults below get
        // written.
        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        if (prefs.getString("key_name", null) != null) {
            launchMarker = prefs.getString("key_name", null);
        } else {
            launchMarker = "";
        }

        // The marker is read before this write. If the write came first, the key would always be
        // present and the defaults would never be applied. commit() writes synchronously, so the
        // marker exists before anything else runs.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPref", 0).edit();
        editor.putString("key_name", "hello");
        editor.commit();

        Log.d("launchMarker", "" + launchMarker);
        // Only a first launch applies these defaults, including stop = true. The toggle therefore
        // starts in the off state until the user turns it on.
        if (launchMarker.equals("")) {
            preferences.setIndexTab(1);
            preferences.setduration(15);
            preferences.setspeed(400);
            preferences.setthickness(35);
            preferences.setframetintcolor(Color.RED);
            preferences.setSingle(false);
            preferences.setCtopleft(10);
            preferences.setCtopright(10);
            preferences.setCbottomleft(10);
            preferences.setCbottomright(10);
            preferences.setStop(true);
            preferences.settonenumber(0);
            preferences.setmarkall(0);
        } else if (launchMarker.equals("hello")) {

        }
        // After the defaults, so that the first launch shows the stored stop flag.
        OnOffButton();

        // Alarms are registered only when ads are not removed. Because of FLAG_UPDATE_CURRENT,
        // each launch re-registers the same two PendingIntents instead of adding new ones.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            MorningTask();
            EveningTask();
        }

    }

    /**
     * Toggles the service according to the stored stop flag. When it is true (stopped), any
     * running instance is stopped first, the flag is cleared and the service is started, so
     * exactly one instance runs. Otherwise the flag is set and the service is stopped. Either way
     * the button image is refreshed from the new flag.
     */
    public void serlight() {
        if (preferences.getStop()) {
            // The flag is set before stopSV and cleared before startSV, so the service code sees a
            // matching state during each call.
            preferences.setStop(true);
            Utils.stopSV(StartActivity.this);
            preferences.setStop(false);
            Utils.startSV(StartActivity.this);
            OnOffButton();

        } else {
            preferences.setStop(true);
            Utils.stopSV(StartActivity.this);
            OnOffButton();
        }
    }

    public void startservice() {
        // Below API 23 there is no runtime overlay permission, and Settings.canDrawOverlays does
        // not exist, so the action runs directly.
        if (Build.VERSION.SDK_INT < 23) {
            serlight();
        } else {
            if (Settings.canDrawOverlays(this)) {
                serlight();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Request code 101 tells onActivityResult to continue with serlight once the user
                // returns.
                startActivityForResult(intent, 101);
            }
        }
    }

    public void startButtonfav() {
        if (Build.VERSION.SDK_INT < 23) {
            HomeScreen();
        } else {
            if (Settings.canDrawOverlays(this)) {
                HomeScreen();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Request code 100 tells onActivityResult to continue with HomeScreen.
                startActivityForResult(intent, 100);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read. The permission is checked again directly, and if it is still
        // missing a toast is shown and nothing else happens.
        if (requestCode == 101) {
            if (Settings.canDrawOverlays(this)) {
                serlight();
            } else {
                MDToast.makeText(this, "You must Give Permission To Go Further.", MDToast.LENGTH_SHORT, 0).show();
            }
        } else if (requestCode == 100) {
            if (Settings.canDrawOverlays(this)) {
                HomeScreen();
            } else {
                MDToast.makeText(this, "You must Give Permission To Go Further.", MDToast.LENGTH_SHORT, 0).show();
            }
        }
    }

    /**
     * Maps the stop flag to the button image and mirrors it into servicecompleteoff: stop = true
     * gives 0, stop = false gives 1.
     */
    public static void OnOffButton() {
        if (preferences.getStop()) {
            serviceonoffimage.setImageResource(R.drawable.service_off);
            preferences.setservicecompleteoff(0);
        } else {
            serviceonoffimage.setImageResource(R.drawable.service_on);
            preferences.setservicecompleteoff(1);
        }
    }

    private void HomeScreen() {
        Intent in = new Intent(StartActivity.this, HomeActivity.class);
        startActivity(in);
    }

    public void MorningTask() {
        // Computes the next 09:00 local time. At 10:30 the current time is after today's 09:00, so
        // a day is added and the first alarm fires tomorrow at 09:00. At 08:00 it fires today.
        // RTC_WAKEUP uses wall-clock time and wakes the device, then repeats every INTERVAL_DAY.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(cal)) {
            cal.add(Calendar.DATE, 1);
        }
        Intent intentBroadcast = new Intent(StartActivity.this, MorningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(StartActivity.this, 10000, intentBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public void EveningTask() {
        // Same scheduling as MorningTask with 18:00. At 19:00 the first alarm goes to tomorrow's
        // 18:00.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 18);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(cal)) {
            cal.add(Calendar.DATE, 1);
        }
        Intent intentBroadcast = new Intent(StartActivity.this, EveningReceiver.class);
        // Request code 10000 matches MorningTask, but the target receiver class differs. The
        // intents therefore do not compare equal, and the two PendingIntents stay separate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(StartActivity.this, 10000, intentBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad is loaded again each time the screen returns to the
        // foreground.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // When ads are not removed and the device is online, EEA users get an ad only after
        // ADS_CONSENT_SET is stored. Until then RPClass.DoConsentProcess is called instead.
        // Non-EEA users load the ad directly. Offline, or with ads removed, both ad containers are
        // hidden.
        boolean removeAds = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!removeAds) {
            if (RPClass.isOnline(StartActivity.this)) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);

                if (eea_user) {
                    boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consent_set) {
                        LoadUnifiedNativeAd();
                    } else {
                        RPClass.DoConsentProcess(StartActivity.this, start_activity);
                    }
                } else {
                    LoadUnifiedNativeAd();
                }
            } else {
                rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
                rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
                rel_static_ads.setVisibility(View.GONE);
            }
        } else {
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
            rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);
        }
    }

    private void LoadUnifiedNativeAd() {
        // The ad unit id comes from RPHelper. Loaded ads arrive in the listener below, and
        // failures are only logged.
        AdLoader.Builder builder = new AdLoader.Builder(StartActivity.this, RPHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // Each loaded ad gets a freshly inflated view. removeAllViews drops any earlier ad
                // view, so the frame holds one ad at a time.
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.native_ad_layout);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);

                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);

                frameLayout.removeAllViews();

                frameLayout.addView(adView);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        // The AdMob "npa" = "1" extra asks for non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        boolean non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (non_personalize_ads) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Kept so that onPause and onDestroy can destroy the ad.
        unified_native_ad = nativeAd;

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        View adIcon = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

        ImageView adImage = adView.findViewById(R.id.ad_image);
        // The image view stays hidden, so the MediaView registered above shows the main asset.
        adImage.setVisibility(View.GONE);

        adView.setIconView(adIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);

        ((TextView) adHeadline).setText(nativeAd.getHeadline());

        ((TextView) adBody).setText(nativeAd.getBody());
        ((Button) adCallToAction).setText(nativeAd.getCallToAction());


        // Icon, price, store, rating and advertiser are optional assets. When one is null, its
        // view is hidden instead of being filled.
        if (nativeAd.getIcon() == null) {
            adIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adIcon).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adIcon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(
                    nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These lines run after the per-asset checks, so their visibility wins. Body, stars and
        // advertiser are always visible, and store and price are always gone, whatever the checks
        // above set.
        adBody.setVisibility(View.VISIBLE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);

        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);

        // Called last, after every asset view has been registered and filled, so the view binds to
        // a fully set-up layout.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The field is null if no ad has loaded yet, which the check guards.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The same release runs on pause. After this, the ad is loaded again through onResume.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // When ads are allowed and the device is online, the exit screen gets the stored ad flags
        // and the native ad id. In every other case RPClass.ExitDialog is shown.
        // super.onBackPressed is never called, so the activity does not finish here itself.
        boolean removeAds = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!removeAds) {
            if (RPClass.isOnline(StartActivity.this)) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                boolean non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                MyExitView.OpenExitScreen(removeAds, eea_user, consent_set, non_personalize_ads, RPHelper.ad_mob_native_ad_id);
            } else {
                RPClass.ExitDialog(StartActivity.this, start_activity);
            }
        } else {
            RPClass.ExitDialog(StartActivity.this, start_activity);
        }
        // Set on every back press, whichever branch ran.
        RPHelper.is_ad_closed = true;
    }
}
