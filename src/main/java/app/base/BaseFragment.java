/*
 * Fragment base that writes an info log line for each main lifecycle callback, tagged with the
 * runtime class's simple name, then hands off to the framework's own handling. Subclasses inherit
 * the logging by calling super from their own overrides.
 */
package app.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import logging.Logger2;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // getClass() is resolved at run time, so the tag is the concrete subclass's name rather
        // than BaseFragment; the line is written before super runs.
        Logger2.tag(getClass().getSimpleName()).i("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger2.tag(getClass().getSimpleName()).i("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger2.tag(getClass().getSimpleName()).i("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger2.tag(getClass().getSimpleName()).i("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        Logger2.tag(getClass().getSimpleName()).i("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        Logger2.tag(getClass().getSimpleName()).i("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.tag(getClass().getSimpleName()).i("onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger2.tag(getClass().getSimpleName()).i("onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger2.tag(getClass().getSimpleName()).i("onStop");
        super.onStop();
    }
}
