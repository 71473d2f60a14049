/*
 * Main home screen of the app: it wires the category buttons to their search screens, runs the
 * global search and opens bookmarks, and gates two premium features behind Google Play in-app
 * purchases. Ownership of each premium feature is kept as a boolean preference through mPrefs, so
 * later launches unlock without waiting for Play. Theme and night mode come from preferences and
 * are applied before the layout is inflated, then checked again in onResume. On a successful
 * billing connection, a background thread fetches the product prices into characterPrice and
 * dmToolsPrice for the unlock dialog and queries owned purchases. Purchases from that query, from
 * a launched purchase flow, or from the restore menu item all pass through handlePurchases. A
 * banner ad is added only when neither premium feature is owned.
 */
package com.jalridor.pathfindertwo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.content.DarkModeHelper;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.dmtools.DmToolsActivity;
import com.jalridor.pathfindertwo.search.AncestrySearchActivity;
import com.jalridor.pathfindertwo.search.ArchetypeSearchActivity;
import com.jalridor.pathfindertwo.search.BackgroundSearchActivity;
import com.jalridor.pathfindertwo.search.ClassesSearchActivity;
import com.jalridor.pathfindertwo.search.DeitySearchActivity;
import com.jalridor.pathfindertwo.search.DomainSearchActivity;
import com.jalridor.pathfindertwo.search.FeatSearchActivity;
import com.jalridor.pathfindertwo.search.HazardSearchActivity;
import com.jalridor.pathfindertwo.search.ItemSearchActivity;
import com.jalridor.pathfindertwo.search.MonsterSearchActivity;
import com.jalridor.pathfindertwo.search.RuleSearchActivity;
import com.jalridor.pathfindertwo.search.SkillSearchActivity;
import com.jalridor.pathfindertwo.search.SpellSearchActivity;
import com.jalridor.pathfindertwo.types.AddButtonTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;
import com.jalridor.pathfindertwo.types.UnlockTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Registered as the BillingClient's purchases listener in onCreate, so results of any billing flow
 * launched from purchaseUnlock arrive in onPurchasesUpdated.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Preference key holding the chosen theme as a string; onCreate and onResume compare its value
     * against THEME_DEFAULT and THEME_DARK.
     */
    public static final String PREF_THEME = "pref_theme";
    public static final String THEME_DEFAULT = "0";
    public static final String THEME_DARK = "1";
    /**
     * Boolean preference key: when true, night mode follows the system setting, otherwise night
     * mode is forced off.
     */
    public static final String USE_DEVICE_DARK = "use_device_darkmode";
    /**
     * Boolean preference key that becomes true once IntroActivity has been launched automatically
     * on startup.
     */
    public static final String PREF_INTRO = "intro";
    /**
     * Base address used by the forum and create menu items, which append a path to it.
     */
    public static String baseUrl = "https://pf-companion.example/";
    /**
     * The four premium buttons are assigned in initButtons; unlockCharacters and unlockDmTools use
     * them, so those methods must not run before initButtons.
     */
    private Button charactersButton;
    private Button characterUnlockButton;
    private Button dmToolsButton;
    private Button dmUnlockButton;
    /**
     * Boolean preference key that stays false until the welcome dialog has been shown once.
     */
    public static final String FIRST_TIME = "first_time_startup";
    /**
     * Premium flags; this class only ever writes true to them, either after a matching purchase is
     * seen or when an already-owned unlock is reapplied.
     */
    public static final String PREMIUM_DM = "dmtools_unlock";
    public static final String PREMIUM_CHARACTER = "character_unlock";
    /**
     * Container for the banner ad; each unlock hides it, and onCreate adds the banner to it only
     * when neither premium flag is set.
     */
    private LinearLayout adHolder;
    /**
     * Theme value read in onCreate, kept so onResume can detect that the preference changed while
     * this screen was in the background.
     */
    private String themePref;
    private BillingClient billingClient;
    /**
     * An empty string means "price not yet received"; storePrices fills these, and
     * unlockPremiumDialog shows a price only when both are non-empty.
     */
    private String dmToolsPrice = "";
    private String characterPrice = "";

    /**
     * Handles only the keyboard's search action and ignores other actions. A query shorter than
     * three characters shows an error toast here. startSearch repeats the length check itself, so
     * the search button path is covered too.
     */
    private boolean onSearchEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            // at least 3 characters are needed to search
            if (view.getText().toString().length() >= 3) {
                startSearch();
            } else {
                Toast.makeText(MainActivity.this, R.string.search_string_error, Toast.LENGTH_LONG).show();
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    private void onSearchButtonClick(View view) {
        startSearch();
    }

    /**
     * Shows a progress dialog, then a new thread immediately posts back to the UI thread, which
     * dismisses the dialog and opens ListActivity in bookmark mode. The dismissal and the
     * startActivity call both run on the UI thread, as view and activity calls require.
     */
    private void openBookmarks(View view) {
        final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.searching_dots));
        new Thread() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(() -> openList(progressDialog));
            }
            private void openList(ProgressDialog progressDialog)
            {
                // close the dialog box
                progressDialog.dismiss();

                // Intent to open the list activity with the bookmarks
                Intent intent = new Intent();
                //Pass bookmark status
                intent.putExtra("isBookmarked", true);
                intent.putExtra("title", "Bookmarks");
                intent.setClass(MainActivity.this, ListActivity.class);
                startActivity(intent);
            }
        }.start();
    }

    private void openHazards(View view) {
        Intent intent = new Intent(getApplicationContext(), HazardSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the unlock dialog for the character manager. A purchase made from that dialog is
     * mapped to the charpf2 product in purchaseUnlock.
     */
    private void promptCharacterUnlock(View v) {
        unlockPremiumDialog(getString(R.string.char_manager_title), getString(R.string.char_tools_desc),
                R.drawable.charactersheet, UnlockTypes.CHARACTER_MANAGER);
    }

    private void promptDmToolsUnlock(View v) {
        unlockPremiumDialog(getString(R.string.dm_tools_title), getString(R.string.dm_tools_desc),
                R.drawable.dungeonmaster, UnlockTypes.DM_TOOLS);
    }

    /**
     * Opens the creator web page in whatever app handles a VIEW intent for that address, usually a
     * browser.
     */
    private void openCreator(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://pf-companion.example/pf2creator/")));
    }

    private void openForum(View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://pf-companion.example/pf2forum/")));
    }

    /**
     * Opens ListActivity on the characters table with the character item type and add-button type.
     * It is reachable only after unlockCharacters attaches it to charactersButton.
     */
    private void openCharacters(View view) {
        Intent intent = new Intent();
        intent.putExtra("title", "Characters");
        intent.putExtra("table", "characters");
        intent.putExtra("itemType", ItemTypes.CHARACTER_TYPES);
        intent.putExtra("addButton", AddButtonTypes.CHARACTER);
        intent.setClass(MainActivity.this, ListActivity.class);
        startActivity(intent);
    }

    private void openDmTools(View view) {
        Intent intent = new Intent(getApplicationContext(), DmToolsActivity.class);
        startActivity(intent);
    }

    /**
     * The View parameter is unused; it is there so the method fits a click-listener lambda.
     */
    private static void dismissDialog(Dialog customDialog, View v) {
        customDialog.dismiss();
    }

    /**
     * Maps the unlock type to its Play product id, queries that product's details asynchronously,
     * and launches the purchase flow with the first result. The purchase outcome is delivered
     * later to onPurchasesUpdated, not returned here. An unlock type other than the two known ones
     * leaves the product id empty.
     */
    private void purchaseUnlock(int unlockType, Dialog customDialog, View v) {
        String skuName = "";
        if(unlockType == UnlockTypes.DM_TOOLS)
            skuName = "dmtoolspf2";
        else if(unlockType == UnlockTypes.CHARACTER_MANAGER)
            skuName = "charpf2";

        // Only the one product id is requested, so a non-empty result list holds that product's
        // details.
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(skuName))
                .setType(BillingClient.SkuType.INAPP)
                .build();

        //Start purchase
        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // With a null or empty list no purchase screen opens, and the user sees nothing,
                // because the dialog is already closed.
                if (list != null && !list.isEmpty()) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(list.get(0))
                            .build();
                    billingClient.launchBillingFlow(MainActivity.this, flowParams);
                }
            }
        });

        // The dialog closes right after the query is queued, before its response arrives.
        customDialog.dismiss();
    }

    /**
     * Callback for querySkus. It stores the localized price of each known product only when the
     * response code is OK and the list is non-null; otherwise the prices stay empty. For example,
     * a list holding charpf2 with price text "P" sets characterPrice to "P". Unknown product ids
     * are skipped.
     */
    private void storePrices(BillingResult billingResult, List list) {
        //Got the SKUs, store their prices
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
        {
            for(Object details: list)
            {
                // The list arrives untyped from the lambda in querySkus, so each element is cast
                // back to SkuDetails.
                SkuDetails skuDetails = (SkuDetails) details;
                String sku = skuDetails.getSku();
                String price = skuDetails.getPrice();

                if("charpf2".equals(sku))
                {
                    Log.v("PRICE", "Char:" + price);
                    characterPrice = price;
                } else if("dmtoolspf2".equals(sku)) {
                    Log.v("PRICE","DM:" + price);
                    dmToolsPrice = price;
                }
            }
        }
    }

    /**
     * Binds each category button to its search screen and sets the premium buttons from the stored
     * flags. It must run after setContentView, because it looks up views, and before any unlock
     * call, because it assigns the button fields.
     */
    private void initButtons() {
        Button bookmarks = findViewById(R.id.btnBookmarks);
        bookmarks.setOnClickListener(this::openBookmarks);

        Button spells = findViewById(R.id.spells);
        spells.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), SpellSearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button ancestry = findViewById(R.id.ancestry);
        ancestry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), AncestrySearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button archetypes = findViewById(R.id.archetypes);
        archetypes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), ArchetypeSearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button backgrounds = findViewById(R.id.backgrounds);
        backgrounds.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), BackgroundSearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button classes = findViewById(R.id.classes);
        classes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                // Unlike the other category buttons, classes search receives a title, a table name
                // and an item type as extras.
                Intent nextScreen = new Intent(getApplicationContext(), ClassesSearchActivity.class);
                nextScreen.putExtra("title", "Classes");
                nextScreen.putExtra("table", "classes");
                nextScreen.putExtra("itemType", ItemTypes.CLASSES_TYPES);
                startActivity(nextScreen);
            }
        });

        Button deities = findViewById(R.id.deities);
        deities.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), DeitySearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button domains = findViewById(R.id.domains);
        domains.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), DomainSearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button Items = findViewById(R.id.items);
        Items.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), ItemSearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button Feats = findViewById(R.id.feats);
        Feats.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), FeatSearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button Monsters = findViewById(R.id.monsters);
        Monsters.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), MonsterSearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button skills = findViewById(R.id.skills);
        skills.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), SkillSearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button rules = findViewById(R.id.rules);
        rules.setOnClickListener(new View.OnClickListener() {
            public void onClick(View iv) {

                Intent nextScreen = new Intent(getApplicationContext(), RuleSearchActivity.class);
                startActivity(nextScreen);
            }
        });

        Button hazards = findViewById(R.id.hazards);
        hazards.setOnClickListener(this::openHazards);

        // The premium buttons are kept in fields because their visibility is swapped later,
        // possibly in response to a billing callback.
        characterUnlockButton = ((Button) findViewById(R.id.btnUpgrade2));
        charactersButton = ((Button) findViewById(R.id.btnCharacters));

        dmToolsButton = ((Button) findViewById(R.id.btnDMtools));
        dmUnlockButton = ((Button) findViewById(R.id.btnUpgrade));

        // Not owned: the feature button is hidden and the upgrade button opens the purchase
        // dialog. Owned: unlockCharacters swaps them and also hides the ad holder.
        if (!mPrefs.getBooleanPref(this, PREMIUM_CHARACTER, false)){
            charactersButton.setVisibility(View.GONE);
            characterUnlockButton.setVisibility(View.VISIBLE);
            characterUnlockButton.setOnClickListener(this::promptCharacterUnlock);
        } else {
            unlockCharacters();
        }

        if (!mPrefs.getBooleanPref(this, PREMIUM_DM, false)) {
            dmUnlockButton.setVisibility(View.VISIBLE);
            dmToolsButton.setVisibility(View.GONE);
            dmUnlockButton.setOnClickListener(this::promptDmToolsUnlock);
        } else {
            unlockDmTools();
        }

        Button searchAll = findViewById(R.id.btnSearchEverything);

        // Both the keyboard search action and the search button end in startSearch.
        EditText searchOverall = findViewById(R.id.overallSearch);
        searchOverall.setOnEditorActionListener(this::onSearchEditorAction);
        searchAll.setOnClickListener(this::onSearchButtonClick);
    }

    /**
     * Reads the search box and, for three or more characters, shows a progress dialog and then
     * opens ListActivity with the text as the searchName extra from the UI thread. For example,
     * "fi" only shows a toast, while "fir" opens the list.
     */
    private void startSearch() {
        // get the search string from the search box
        final String query = ((EditText) findViewById(R.id.overallSearch)).getText().toString();

        // only start the search if there are at least 3 characters
        if (query.length() >= 3) {

            // show a progress dialog to the user
            final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.searching_dots));

            // open the list from a thread, back on the UI thread
            new Thread() {
                @Override
                public void run() {
                    MainActivity.this.runOnUiThread(() -> openList(progressDialog, query));
                }
                private void openList(ProgressDialog progressDialog, String query)
                {
                    // close the dialog box
                    progressDialog.dismiss();

                    // Intent to open list activity with appropriate search query
                    Intent intent = new Intent();
                    intent.putExtra("searchName", query);
                    intent.setClass(MainActivity.this, ListActivity.class);
                    startActivity(intent);
                }
            }.start();
        } else {
            // Show a toast asking the user to type more characters
            Toast.makeText(MainActivity.this, R.string.search_string, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the ads, shows the characters button with its click handler and stores the flag. It
     * touches views, so handlePurchases posts it to the UI thread. Calling it again leaves the
     * same state.
     */
    private void unlockCharacters(){
        //Unlock the character button
        if(adHolder != null)
            adHolder.setVisibility(View.GONE);
        charactersButton.setVisibility(View.VISIBLE);
        characterUnlockButton.setVisibility(View.GONE);
        charactersButton.setOnClickListener(this::openCharacters);

        // Persisting the flag makes the next launch take the unlocked branch in initButtons and
        // skip the banner ad.
        mPrefs.setBooleanPref(this, PREMIUM_CHARACTER, true);
    }

    private void unlockDmTools() {
        if(adHolder != null)
            adHolder.setVisibility(View.GONE);
        dmUnlockButton.setVisibility(View.GONE);
        dmToolsButton.setVisibility(View.VISIBLE);
        dmToolsButton.setOnClickListener(this::openDmTools);

        mPrefs.setBooleanPref(this, PREMIUM_DM, true);
    }

    /**
     * Requests details for both premium products in one asynchronous query; the results go to
     * storePrices. It runs on the background thread started after billing setup, and its caller
     * catches anything it throws.
     */
    private void querySkus() throws Exception {
        List<String> skuList = new ArrayList<>();
        skuList.add("dmtoolspf2");
        skuList.add("charpf2");

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", (ArrayList<String>) skuList);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, list) -> storePrices(billingResult, list));
    }

    /**
     * Builds an anchored adaptive banner size for the screen width in dp. For example, 1080 pixels
     * at a density of 2.75 gives 392.7, which is truncated to 392 dp.
     */
    private AdSize computeAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Unlocks a feature for each purchase in PURCHASED state whose product list contains that
     * feature's id, so one purchase holding both ids unlocks both. Unlocks are posted to the UI
     * thread because billing callbacks may arrive off it. Any purchase not yet acknowledged is
     * acknowledged.
     */
    private void handlePurchases(List<Purchase> purchases)
    {
        for(Purchase purchase: purchases)
        {
            // Pending purchases, which the client allows through enablePendingPurchases, are left
            // untouched here and unlock nothing.
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                List<String> purchaseList = purchase.getSkus();

                //Check if a match if found
                if(purchaseList.contains("dmtoolspf2"))
                {
                    runOnUiThread(this::unlockDmTools);
                }

                if(purchaseList.contains("charpf2"))
                {
                    runOnUiThread(this::unlockCharacters);
                }

                // Play Billing refunds purchases that are never acknowledged. A failed
                // acknowledgement is retried the next time purchases are queried, because
                // isAcknowledged is still false then.
                if(!purchase.isAcknowledged())
                {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> onAcknowledged(billingResult));
                }
            }
        }
    }

    /**
     * Asks Play for the in-app purchases the account owns; the results go through
     * onPurchasesQueried to handlePurchases. It is used both after billing setup and by the
     * restore menu item.
     */
    private void queryPurchases()
    {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> onPurchasesQueried(billingResult, list));
    }

    /**
     * Only logs the response code; nothing is retried from here.
     */
    private static void onAcknowledged(BillingResult billingResult)
    {
        //Log the acknowledgement result
        Log.v("Response", "Code: " + billingResult.getResponseCode());
    }

    /**
     * The response code is not checked; the list is passed straight to handlePurchases.
     */
    private void onPurchasesQueried(BillingResult billingResult, List list) {
        handlePurchases(list);
    }

    /**
     * The order matters here: night mode and theme are set before setContentView so the layout
     * inflates with them, and adHolder is found before initButtons so the unlocks can hide it.
     * Billing setup, the stored unlocks, the intro and the banner ad follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply self-chosen theme settings
        boolean useDeviceDarkMode = mPrefs.getBooleanPref(this, USE_DEVICE_DARK, false);
        if (useDeviceDarkMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        themePref = mPrefs.getStringPref(this, PREF_THEME, THEME_DEFAULT);
        // Any stored value other than THEME_DARK falls through to the default AppTheme.
        switch (themePref) {
            case THEME_DEFAULT:
            default:
                setTheme(R.style.AppTheme);
                break;
            case THEME_DARK:
                setTheme(R.style.AppDarkTheme);
                break;
        }

        setContentView(R.layout.activity_main);

        adHolder = findViewById(R.id.adHolder);
        ScrollView sv = findViewById(R.id.scrollView1);
        // && binds tighter than ||, so the dark background applies with the dark theme, or when
        // following the device setting and the device is in dark mode.
        if (themePref.equals(THEME_DARK)
                || mPrefs.getBooleanPref(this, USE_DEVICE_DARK, false) && DarkModeHelper.isDarkMode(this)) {
            sv.setBackgroundResource(R.drawable.background_down);
            sv.setPadding(16,16,16,16);
        }

        // check first time user
        boolean firstTime = mPrefs.getBooleanPref(this, FIRST_TIME, false);
        if (!firstTime) {
            // show the user an info dialog if it is the first time opening the app
            CustomDialog.showBasicDialog(MainActivity.this, getString(R.string.welcome_title), getString(R.string.welcome_description));
            mPrefs.setBooleanPref(this, FIRST_TIME, true);
        }

        // Set app title in action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_title));
            actionBar.setSubtitle(getString(R.string.app_subtitle));
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true); // show app icon
            // Config Appbar
            Drawable drawable = getResources().getDrawable(R.drawable.logopf2);
            Bitmap scaledLogo = ((BitmapDrawable) drawable).getBitmap();
            scaledLogo = Bitmap.createScaledBitmap(scaledLogo, 100, 100, true);
            drawable = new BitmapDrawable(getResources(), scaledLogo);
            actionBar.setLogo(drawable);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        initButtons();

        //Billing stuff
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this).build();
        // Connection is asynchronous; prices and purchases are queried only from the setup
        // callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // With any other response nothing is queried: the prices stay empty, so the unlock
                // dialog shows no price line.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    //All is ok, let's query
                    Thread queryThread = new Thread(null, this::queryAfterSetup);
                    queryThread.start();
                }
            }

            // Both calls only queue asynchronous queries; the catch blocks log failures and let
            // the other setup code continue.
            private void queryAfterSetup()
            {
                try {
                    querySkus();
                    queryPurchases();
                } catch (RemoteException e) {
                    Log.v("purchase", "RemoteException error in purchase");
                    e.printStackTrace();
                } catch (JSONException e) {
                    Log.v("purchase", "JSONException error in purchase");
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.v("purchase", "general error in purchase");
                    e.printStackTrace();
                }
            }

            // Nothing is done on disconnection; later billing calls use the client as it stands.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        //Set the unlocks
        if(mPrefs.getBooleanPref(this, PREMIUM_DM, false)) {
            unlockDmTools();
        }
        if(mPrefs.getBooleanPref(this, PREMIUM_CHARACTER, false)) {
            unlockCharacters();
        }


        //Check if we need the instructions on startup
        boolean firstTimeIntro = mPrefs.getBooleanPref(this, PREF_INTRO, false);
        if(!firstTimeIntro)
        {
            //Open the activity
            Intent intent = new Intent();
            mPrefs.setBooleanPref(this, PREF_INTRO, true);
            intent.setClass(MainActivity.this, IntroActivity.class);
            startActivity(intent);
        }

        MobileAds.initialize(this, initializationStatus -> {
        });

        // The creator and forum buttons use fixed addresses rather than baseUrl.
        Button btnOpenCreator = findViewById(R.id.btnCreator);
        btnOpenCreator.setOnClickListener(view -> openCreator(view));
        Button btnOpenForum = findViewById(R.id.btnForum);
        btnOpenForum.setOnClickListener(view -> openForum(view));

        // Add bottom banner
        AdView adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");

        //Check if we need to show ads
        boolean isPremiumDmTools = mPrefs.getBooleanPref(this, PREMIUM_DM, false);
        boolean isPremiumCharacter = mPrefs.getBooleanPref(this, PREMIUM_CHARACTER, false);
        if(isPremiumCharacter || isPremiumDmTools) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setAdSize(computeAdSize());
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adHolder.addView(adView);
        }

    }

    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Each handled item starts its action, and every path then returns the result of
     * super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case R.id.tutorial:
                //Start tutorial
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, IntroActivity.class);
                startActivity(intent);

                return super.onOptionsItemSelected(item);
            case R.id.feedback:
                CustomDialog.showFeedback(MainActivity.this);
                break;
            case R.id.license:
                Intent intent2 = new Intent();
                intent2.setClass(MainActivity.this, LicenseActivity.class);
                startActivity(intent2);
                break;
            case R.id.changeTheme:
                Intent intent3 = new Intent();
                intent3.setClass(MainActivity.this, SettingsActivity.class);
                startActivity(intent3);
                break;
            case R.id.forum: {
                // Forum address built from baseUrl, opened in an external viewer.
                String url = baseUrl + "pf2forum/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            }
            // The query runs asynchronously, so the confirmation dialog appears before the
            // purchases are processed; any unlocks arrive later through handlePurchases.
            case R.id.restore_purchase:
                queryPurchases();
                CustomDialog.showBasicDialog(MainActivity.this, "Purchase('s) restored",
                        "All purchases you've made with your current logged in Google play account have been restored!");
                break;
            case R.id.create:
                String createURL = baseUrl + "pf2creator/";
                Intent i2 = new Intent(Intent.ACTION_VIEW);
                i2.setData(Uri.parse(createURL));
                startActivity(i2);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only an OK response with a non-null list is processed; user cancellation and every other
     * code leave the screen unchanged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
        {
            //All is good, handle purchase
            handlePurchases(list);
        } else {
            switch(billingResult.getResponseCode())
            {
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On resume, the theme preference is checked
     * When the theme has to change, the activity is automatically restarted
     */
    @Override
    protected void onResume() {
        super.onResume();
        String newTheme = mPrefs.getStringPref(this, PREF_THEME, THEME_DEFAULT);
        if (!newTheme.equals(themePref)) {
            finish();
            startActivity(getIntent());
        }
        // Night mode is reapplied on each resume so a change made in settings takes effect.
        boolean useDeviceDarkMode = mPrefs.getBooleanPref(this, USE_DEVICE_DARK, false);
        if (useDeviceDarkMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        ScrollView sv = findViewById(R.id.scrollView1);
        // Here the dark background depends on the theme value or on the device being dark, without
        // checking USE_DEVICE_DARK as onCreate does.
        if (themePref.equals(THEME_DARK) || DarkModeHelper.isDarkMode(this)) {
            sv.setBackgroundResource(R.drawable.background_down);
            sv.setPadding(16,16,16,16);
        }
    }

    /**
     * Builds a non-cancelable unlock dialog showing the feature title, description, banner image
     * and price. Cancel only closes it; Submit starts the purchase. Price selection example: with
     * both prices loaded, DM_TOOLS shows "Price: " plus dmToolsPrice, and any other type shows
     * characterPrice.
     */
    public void unlockPremiumDialog(String title, String desc, int resourceId, int unlockType)
    {
        Context context = this;
        final Dialog customDialog;
        int themeId = R.style.PrintDialogTheme;
        TypedValue alertDialogStyle = new TypedValue();
        // When the current theme defines dialogTheme, its style resource id replaces
        // PrintDialogTheme.
        if(this.getTheme().resolveAttribute(R.attr.dialogTheme, alertDialogStyle, true)) {
            themeId = alertDialogStyle.data;
        }
        customDialog = new Dialog(context, themeId);
        customDialog.setContentView(R.layout.dialog_unlock);
        // Not cancelable, so back presses and outside touches do not close it; only the two
        // buttons do.
        customDialog.setCancelable(false);

        //Set the texts
        TextView titleText = customDialog.findViewById(R.id.unlockTitle);
        titleText.setText(title);

        TextView description = customDialog.findViewById(R.id.unlockDesc);

        //Find prices from Google Play
        String priceText = "";

        //Check if the characterPrice has been filled already
        if(!characterPrice.equals("") && !dmToolsPrice.equals(""))
        {
            priceText = "Price: " + characterPrice;
            if(unlockType == UnlockTypes.DM_TOOLS)
                priceText = "Price: " + dmToolsPrice;
        }

        // Without a price, the description is followed by an empty second line.
        description.setText(String.format("%s\n%s", desc, priceText));

        ImageView banner = customDialog.findViewById(R.id.bannerImage);
        banner.setImageDrawable(getResources().getDrawable(resourceId));

        //Set the buttons
        customDialog.findViewById(R.id.ButtonFeedCancel).setOnClickListener(view -> dismissDialog(customDialog, view));
        customDialog.findViewById(R.id.ButtonSubmit).setOnClickListener(view -> purchaseUnlock(unlockType, customDialog, view));

        //Show the dialog
        customDialog.show();
    }
}
