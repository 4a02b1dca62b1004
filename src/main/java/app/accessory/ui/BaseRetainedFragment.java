/*
 * Base for fragments kept across configuration changes by setRetainInstance(true); each subclass
 * sets up and releases its own helpers.
 */
package app.accessory.ui;

import android.os.Bundle;

import app.base.BaseFragment;

public abstract class BaseRetainedFragment extends BaseFragment  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public abstract void releaseResources();

    public abstract void initialize();
}
