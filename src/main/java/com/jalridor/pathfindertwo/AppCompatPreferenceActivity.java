/*
 * Lets a PreferenceActivity use an AppCompatDelegate, which getDelegate creates the first time it
 * is needed. onCreate installs the view factory and runs the delegate's onCreate before
 * super.onCreate. The post-create, post-resume, configuration, stop and destroy hooks call super
 * first and then forward to the same delegate. Title changes and setContentView also go through
 * the delegate, so the AppCompat decor and its action bar stay in step with the activity.
 */
package com.jalridor.pathfindertwo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * A PreferenceActivity that hands its content and lifecycle to an AppCompatDelegate, so it gets
 * the AppCompat action bar of the other screens (getSupportActionBar).
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created once by getDelegate and kept for the activity's life, so every forwarded lifecycle
     * call reaches the same delegate.
     */
    private AppCompatDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate must be created before super.onCreate, which sets the content view.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // super is not called, so the layout goes only into the delegate's decor, which holds the
        // support action bar.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Copies each title change to the delegate so the support action bar shows it too.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            // No AppCompatCallback is passed, so nothing is told when the delegate starts or
            // finishes an action mode.
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }
}
