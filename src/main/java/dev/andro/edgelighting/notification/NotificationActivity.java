/*
 * Lists user-installed apps next to per-app notification rows stored through DBHelper and shows
 * both in AppListAdapter. On the very first launch, detected by a missing SharedPreferences
 * marker, each installed app gets a default row. A header checkbox turns every stored row on or
 * off at once, reloads the rows and mirrors the state in StartActivity.preferences. The screen
 * also sends the user to notification listener settings when access is missing, and it loads a
 * banner ad on resume according to consent flags.
 */
package dev.andro.edgelighting.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NotificationActivity extends AppCompatActivity {
    DBHelper db;
    private List<AppList> installedApps;
    private AppListAdapter installedAppAdapter;
    String launchMarker;
    RelativeLayout rel_ad_layout;
    AdView ad_mob_banner_view;
    AdRequest banner_adRequest;
    Animation objAnimation;
    ListView userInstalledApps;
    RelativeLayout checkboxrel;
    public static Activity notification_activity;
    /**
     * Static, so other code can read the rows last loaded. Clearing before reassignment empties
     * the old list object, so anything still holding it sees it empty.
     */
    public static ArrayList<CustomListClass> rows=new ArrayList<CustomListClass>();
    /**
     * Static so that setuncheckmark can reach it; it is only set once onCreate has run.
     */
    public static ImageView done_d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        notification_activity=this;
        objAnimation = AnimationUtils.loadAnimation(NotificationActivity.this, R.anim.button_push);
        db = new DBHelper(this);
        userInstalledApps = (ListView)findViewById(R.id.installed_app_list);

        checkboxrel=(RelativeLayout) findViewById(R.id.checkboxrel);
        done_d=(ImageView) findViewById(R.id.done_img);
        // The mark is restored from the stored flag, where 1 means visible. This relies on
        // StartActivity.preferences being initialized.
        if(StartActivity.preferences.getmarkall()==1) {
            done_d.setVisibility(View.VISIBLE);
        }else{
            done_d.setVisibility(View.GONE);
        }
        checkboxrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible mark means all apps are on, so this click turns them all off.
                if(done_d.getVisibility()==View.VISIBLE)
                {
                    done_d.setVisibility(View.GONE);
                    for (int i = 0; i < rows.size(); i++) {
                        String pkg = rows.get(i).pkg;
                        String single_color = rows.get(i).single_color;
                        String mult_color = rows.get(i).Multi_color;
                        String tone = rows.get(i).Tone;
                        // Each row keeps its single color, multi color and tone; only the on/off
                        // state changes.
                        db.UpdateDATAItem(pkg, single_color, mult_color, tone, "off");
                    }
                    rows.clear();
                    rows = db.GetAllPackageOnOff();
                    // A new adapter is built rather than notifying the old one, so the list
                    // redraws from the reloaded rows.
                    installedAppAdapter = new AppListAdapter(NotificationActivity.this, installedApps, rows);
                    userInstalledApps.setAdapter(installedAppAdapter);
                    StartActivity.preferences.setmarkall(0);
                }else
                {
                    done_d.setVisibility(View.VISIBLE);
                    for (int i = 0; i < rows.size(); i++) {
                        String pkg = rows.get(i).pkg;
                        String single_color = rows.get(i).single_color;
                        String mult_color = rows.get(i).Multi_color;
                        String tone = rows.get(i).Tone;
                        db.UpdateDATAItem(pkg, single_color, mult_color, tone, "on");
                    }
                    rows.clear();
                    rows = db.GetAllPackageOnOff();
                    installedAppAdapter = new AppListAdapter(NotificationActivity.this, installedApps, rows);
                    userInstalledApps.setAdapter(installedAppAdapter);
                    StartActivity.preferences.setmarkall(1);
                }
            }
        });

        installedApps = getInstalledApps();
        // The marker is read before being written. Because "Done" is written on every create, only
        // the first create ever sees an empty marker.
        SharedPreferences prefs = getSharedPreferences("Applist", MODE_PRIVATE);
        if (prefs.getString("key_App", null) != null) {
            launchMarker = prefs.getString("key_App", null);
        }
        else{
            launchMarker="";
        }
        SharedPreferences.Editor app = getApplicationContext().getSharedPreferences("Applist",
                Context.MODE_PRIVATE).edit();
        app.putString("key_App", "Done");
        // commit writes synchronously, so the marker is stored before the defaults are inserted.
        app.commit();
        Log.d("launchMarker",""+launchMarker);
        // First launch: register every installed app with default settings
        if(launchMarker.equals(""))
        {
                // Only runs on the first launch, so apps installed later get no row from this
                // loop.
                for (int i = 0; i < installedApps.size(); i++) {
                    String pkg_name = installedApps.get(i).packages;
                    db.addDataItem(pkg_name,"-65536","mno","0","off");
            }
            } else if(launchMarker.equals("Done"))
        {

            }

        rows.clear();
        rows = db.GetAllPackageOnOff();
        installedAppAdapter = new AppListAdapter(this, installedApps,rows);
        userInstalledApps.setAdapter(installedAppAdapter);

        // If this package is missing from the enabled listener set, a toast is shown and listener
        // settings open. The new-task flag is needed because the start goes through the
        // application context.
        Set<String> mSet =  NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());
        if(!mSet.contains(getApplicationContext().getPackageName())) {
            RPClass.ShowErrorToast(this, "Please Enable Notification Access For This App!");
            getApplicationContext().startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }


    private List<AppList> getInstalledApps() {
        PackageManager packageManager = getPackageManager();
        List<AppList> res = new ArrayList<AppList>();
        // Flags 0 returns basic package info only. System apps are filtered out and the package
        // manager's order is kept.
        List<PackageInfo> packs = packageManager.getInstalledPackages(0);
        for(int i=0;i<packs.size();i++) {
            PackageInfo p = packs.get(i);
            if(!isSystemPackage(p)){
                String appName = p.applicationInfo.loadLabel(packageManager).toString();
                Drawable icon = p.applicationInfo.loadIcon(packageManager);
                String packages = p.applicationInfo.packageName;
                res.add(new AppList(appName, icon, packages));
            }
        }
        return res;
    }
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // An app counts as a system app whenever the FLAG_SYSTEM bit is set in its application
        // flags.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


    /**
     * Clears the all-on mark and stores 0 without touching any database row. This needs done_d to
     * have been set by onCreate.
     */
    public static void setuncheckmark() {
        done_d.setVisibility(View.GONE);
        StartActivity.preferences.setmarkall(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * The same decision tree as the color screen, but only a banner is loaded; there is no
     * interstitial.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (RPClass.isOnline(NotificationActivity.this)){
                if (FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                        LoadAd();
                    }else {
                        RPClass.DoConsentProcess(NotificationActivity.this,notification_activity);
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
            // The extras bundle is added only when the non-personalized flag is set.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }
            ad_mob_banner_view =(AdView)findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }

}
