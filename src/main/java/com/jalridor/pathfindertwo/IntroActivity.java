/*
 * Runs a five-slide introduction on the AppIntro2 base class, then closes itself. onCreate sets
 * the action bar title and logo, adds the slides with alternating dark red backgrounds, and
 * enables the skip and progress buttons. The done and skip paths both call finish() after the base
 * handling. Each slide change restyles the new slide's description text so web addresses in it
 * become tappable.
 */
package com.jalridor.pathfindertwo;

import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntro2Fragment;
import com.jalridor.pathfindertwo.content.VerionFixes;

public class IntroActivity extends AppIntro2 {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();

        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.tutorial));
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setLogo(R.mipmap.ic_launcher);
            actionbar.setDisplayUseLogoEnabled(true);
        }
        // Slides alternate between darkRed and darkerRed, and each color is fetched through
        // VerionFixes.getColorNew.
        addSlide(AppIntro2Fragment.newInstance("Complete Reference", "With the Complete Reference app for Pathfinder 2 you can browse through all rules, spells and content.\nYou can also add additional content, edit and share!", R.mipmap.ic_launcher_foreground, VerionFixes.getColorNew(this, R.color.darkRed)));
        addSlide(AppIntro2Fragment.newInstance("Additional Content", "You can freely download and create additional content for the app from our forums!\nAt https://app.example/pf2forum/", R.drawable.treasure, VerionFixes.getColorNew(this, R.color.darkerRed)));
        addSlide(AppIntro2Fragment.newInstance("Dungeon Master Tools (Premium)", "With the dungeon master tools you can track initiative,\ngenerate random loot, maps and much more.", R.drawable.dungeonmaster, VerionFixes.getColorNew(this, R.color.darkRed)));
        addSlide(AppIntro2Fragment.newInstance("Character Manager (Premium)", "With the Character Manager you can manage all your character sheets.\nYou can also synchronize on all devices using the online character manager:\nhttps://app.example/pf2char/", R.drawable.charactersheet, VerionFixes.getColorNew(this, R.color.darkerRed)));
        addSlide(AppIntro2Fragment.newInstance("Help & FAQ", "If you have any questions about the app have a look at our forums: https://app.example/pf2forum/\nand feel free to contact us any time.\nHave fun playing!", R.mipmap.ic_launcher_foreground, VerionFixes.getColorNew(this, R.color.darkRed)));
        showSkipButton(true);
        setProgressButtonEnabled(true);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Finishing after the base handling returns to whatever screen started the intro.
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skipping ends the intro the same way as finishing it.
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        // Runs on every slide change, so each slide is restyled when it becomes current. Applying
        // the same size and links again to a slide seen before changes nothing.
        if (newFragment != null) {
            // getView() returns null if the fragment's view does not exist yet. The resulting
            // exception is only printed, and the slide keeps its default text style.
            try {
                TextView description = newFragment.getView().findViewById(R.id.description);
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                // Web URLs in the description become links, and setLinksClickable lets them be
                // tapped.
                Linkify.addLinks(description, Linkify.WEB_URLS);
                description.setLinksClickable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
