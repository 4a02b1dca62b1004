/*
 * Base for the app's activities: every lifecycle callback logs its own name under the concrete
 * class's simple name, and onStart and onStop keep a process-wide count of started instances that
 * isInBackground reads. Framework and support action modes are remembered when they start and
 * cleared when they finish, so onPause can end whichever one is open. The resumed flag is raised
 * in onResume and lowered in onPause unless a subclass overrides shouldRestoreResumed;
 * WelcomeActivity checks it before running delayed work.
 */
package com.garnelix.circle.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import logging.Logger2;
import app.util.ActivityCallbackAdapter;

/**
 * An activity base class that logs lifecycle callbacks, tracks running action modes
 * and counts started activities.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Adapter built around this activity; subclasses pass it to dialog helpers and to permission
     * callbacks.
     */
    public ActivityCallbackAdapter dialogHelper = new ActivityCallbackAdapter(this);
    public boolean resumed;
    /**
     * Shared by every BaseActivity instance: incremented after super.onStart and decremented after
     * super.onStop. Android starts the next activity before it stops the previous one, so
     * switching screens goes 1, 2, 1 and never reaches 0.
     */
    private static int activeCount;
    private ActionMode actionMode;
    private boolean fullscreen;
    private androidx.appcompat.view.ActionMode supportActionMode;

    public boolean isInBackground(){
        // True only when no BaseActivity instance is between onStart and onStop.
        return activeCount == 0;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        actionMode = null;
        super.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        actionMode = mode;
        super.onActionModeStarted(mode);
    }

    @Override
    public void onBackPressed() {
        Logger2.forTag(getClass().getSimpleName()).info("onBackPressed ");
        super.onBackPressed();
    }

    protected boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.forTag(getClass().getSimpleName()).info("onCreate");
        super.onCreate(savedInstanceState);
        fullscreen = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        Logger2.forTag(getClass().getSimpleName()).info("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger2.forTag(getClass().getSimpleName()).info("onLowMemory");
        super.onLowMemory();
    }

    /**
     * Finishing a mode makes the framework call the matching finished override, which then clears
     * the field.
     */
    protected void finishActionModes() {
        if (supportActionMode != null)
            supportActionMode.finish();
        if (actionMode != null)
            actionMode.finish();
    }

    /**
     * Hook read in onPause: returning true keeps resumed set while paused; the default clears it.
     */
    protected boolean shouldRestoreResumed() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.forTag(getClass().getSimpleName()).info("onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Closes any open action mode, then decides whether resumed survives the pause.
        finishActionModes();
        resumed = shouldRestoreResumed();
        // Logged before super.onPause, while this activity is still counted because onStop has not
        // run, so this normally logs false.
        Logger2.forTag(getClass().getSimpleName()).info("onPause: %s", isInBackground());
        super.onPause();
    }

    protected void markResumed(){
        resumed = true;
    }

    @Override
    protected void onResume() {
        Logger2.forTag(getClass().getSimpleName()).info("onResume");
        // Set before super.onResume, so a subclass whose onResume calls super first already sees
        // resumed as true.
        markResumed();
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger2.forTag(getClass().getSimpleName()).info("onStart");
        super.onStart();
        activeCount++;
    }

    @Override
    protected void onStop() {
        Logger2.forTag(getClass().getSimpleName()).info("onStop");
        super.onStop();
        activeCount--;
    }

    @Override
    public void onSupportActionModeFinished(androidx.appcompat.view.ActionMode mode) {
        supportActionMode = null;
        super.onSupportActionModeFinished(mode);
    }

    @Override
    public void onSupportActionModeStarted(androidx.appcompat.view.ActionMode mode) {
        supportActionMode = mode;
        super.onSupportActionModeStarted(mode);
    }

    protected void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}
