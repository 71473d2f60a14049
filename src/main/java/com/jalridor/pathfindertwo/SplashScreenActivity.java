/*
 * Runs once at launch. It applies the dark-mode and theme preferences, starts the Mobile Ads SDK
 * and hides the action bar. It then creates the bundled database and upgrades it when the stored
 * version is below the version in code. After that it moves on to MainActivity, unless the launch
 * intent carries a data URI; in that case an import dialog is shown instead. On the first run it
 * also saves the cleaned, deduplicated source book names as the default "sources" selection,
 * together with their count.
 */
package com.jalridor.pathfindertwo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.DbOpenHelper;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.handlers.UpdateHandler;
import com.jalridor.pathfindertwo.types.DbTableTypes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SplashScreenActivity extends AppCompatActivity {
    public final int REQUEST_READ_STORAGE = 1;

    private String dbVersionKey = "DBversion";
    /**
     * The database version last applied is kept under "DBversion". When the saved value is lower,
     * an update runs from that saved value; for example, a saved 5 updates from 5, and then 7 is
     * stored.
     */
    private int dbVersion = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mPrefs.getBooleanPref(SplashScreenActivity.this, "use_device_darkmode", false)){
            // With the preference off, the app is forced to the light night mode, whatever the
            // system setting is.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        //make vector drawables work
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // "1" selects the dark theme, and "0" or any other value falls back to AppTheme. setTheme
        // has to come before setContentView for the theme to apply to the inflated layout.
        String theme = mPrefs.getStringPref(SplashScreenActivity.this, "pref_theme", "0");
        switch (theme) {

            case("0"):
                setTheme(R.style.AppTheme);
                break;
            case("1"):
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
                break;
        }

        // This is a one-element array so that the lambda given to runOnUiThread can clear it; a
        // plain local boolean would have to be effectively final.
        boolean startActivity[] = { true };

        setContentView(R.layout.activity_splashscreen);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.hide();
        }
        //populate the database
        DbOpenHelper myDbHelper = new DbOpenHelper(this);
        try {
            myDbHelper.createDataBase(this);
            UpdateHandler updater = new UpdateHandler();
            if (mPrefs.getIntPref(SplashScreenActivity.this, dbVersionKey, 0) < dbVersion){
                updater.UpdateDatabase(mPrefs.getIntPref(SplashScreenActivity.this, dbVersionKey, 0), getApplicationContext());
                // onCreate already runs on the UI thread, so runOnUiThread executes this at once.
                // The flag is therefore settled before the final check that decides whether to
                // open MainActivity.
                runOnUiThread(() -> handleStartupIntent(startActivity));
            } else {
                Uri data = getIntent().getData();
                // Runtime permission checks apply only from API 23 on; older versions grant the
                // permission at install.
                boolean needsPermission = (Build.VERSION.SDK_INT >= 23
                        && ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
                if (needsPermission){
                    // The request is asynchronous, and onCreate carries on without waiting for the
                    // user's answer.
                    ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
                }
                if (data != null){
                    // With import data present, MainActivity is not started here; the import
                    // dialog takes over the screen.
                    startActivity[0] = false;
                    CustomDialog.importDialog(SplashScreenActivity.this, data);
                }
            }
        } catch (Exception e){
            // Any failure while creating or updating the database is printed and startup
            // continues, so the later steps still run.
            e.printStackTrace();
        }

        if (mPrefs.getBooleanPref(getApplicationContext(), "first_time_here", true)){
            GlobalHandler globalHandler = new GlobalHandler();

            Set<String> sources = new HashSet<>(); //Using a set, removes duplicates.
            // The flag is cleared before the names are gathered, so this block runs at most once
            // per install even if the gathering fails partway.
            mPrefs.setBooleanPref(getApplicationContext(), "first_time_here", false);
            for (String nameOfTable : DbTableTypes.sourceTableNames) {
                List<String> sourceList = globalHandler.getSources(nameOfTable);

                for (String item : sourceList){
                    item = item.replaceAll("pg. [0-9]+$", "");
                    item = item.replaceAll("\\#.*$", "");

                    if (!item.trim().equals("")){
                        sources.add(item.trim());
                    }
                }
            }

            // The count and the full set are stored together, so by default every found book
            // starts out selected.
            mPrefs.setIntPref(getApplicationContext(), "sources_max", sources.size());
            mPrefs.setStringSet(getApplicationContext(), "sources", sources);
        }

        if (startActivity[0]){
            finishActivity(SplashScreenActivity.this);
        }
    }

    private void handleStartupIntent(boolean[] startFlag){
        // The new version is stored only after UpdateDatabase has returned without throwing. After
        // a failed update the next launch tries again.
        mPrefs.setIntPref(getApplicationContext(), dbVersionKey, dbVersion);
        Uri data = getIntent().getData();
        boolean needsPermission = (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        if (needsPermission){
            ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
        if (data != null){
            startFlag[0] = false;
            CustomDialog.importDialog(SplashScreenActivity.this, data);
        }
    }

    /**
     * This is static so it can be called with any activity. Finishing removes the caller from the
     * back stack, so Back from MainActivity does not return to it.
     */
    public static void finishActivity(Activity activity){
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
