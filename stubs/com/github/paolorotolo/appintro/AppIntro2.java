// Stand-in for AppIntro2 of the AppIntro library (com.github.paolorotolo:appintro), which is not
// served here: a small working replacement with only what IntroActivity uses.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added slides one at a time, with a Skip button and a Next button that becomes Done on
 * the last slide. Subclasses add their slides in onCreate; the first one is shown once the
 * activity has started, so its view exists when onSlideChanged is called.
 */
public class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private boolean skipButtonShown = true;
    private boolean progressButtonEnabled = true;
    private int containerId;
    private Button skipButton;
    private Button nextButton;
    private Button doneButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The subclass adds its slides again on every create, so no saved fragments are restored.
        super.onCreate(null);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttonBar = new LinearLayout(this);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        skipButton = new Button(this);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(v -> onSkipPressed(currentSlide()));
        buttonBar.addView(skipButton);
        buttonBar.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1f));
        nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setOnClickListener(v -> showSlide(current + 1));
        buttonBar.addView(nextButton);
        doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(v -> onDonePressed(currentSlide()));
        buttonBar.addView(doneButton);
        root.addView(buttonBar);

        setContentView(root);
        updateButtons();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (current < 0 && !slides.isEmpty()) {
            showSlide(0);
        }
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        updateButtons();
    }

    public void showSkipButton(boolean showButton) {
        skipButtonShown = showButton;
        updateButtons();
    }

    public void setProgressButtonEnabled(boolean progressButtonEnabled) {
        this.progressButtonEnabled = progressButtonEnabled;
        updateButtons();
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }

    private Fragment currentSlide() {
        return current >= 0 ? slides.get(current) : null;
    }

    private void showSlide(int index) {
        Fragment oldFragment = currentSlide();
        current = index;
        // commitNow creates the slide's view before onSlideChanged is called.
        getSupportFragmentManager().beginTransaction().replace(containerId, slides.get(index)).commitNow();
        updateButtons();
        onSlideChanged(oldFragment, slides.get(index));
    }

    private void updateButtons() {
        if (skipButton == null) {
            return;
        }
        boolean last = current == slides.size() - 1;
        skipButton.setVisibility(skipButtonShown && !last ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(progressButtonEnabled && !last ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(progressButtonEnabled && last ? View.VISIBLE : View.GONE);
    }
}
