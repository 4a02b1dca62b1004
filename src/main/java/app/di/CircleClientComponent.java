/*
 * Declares the injector for CircleClientApplication and a builder that takes the Application and
 * then builds the component.
 */
package app.di;

import android.app.Application;

import com.garnelix.circle.CircleClientApplication;

public interface CircleClientComponent {
    void inject(CircleClientApplication application);

    interface  Builder{
        CircleClientComponent build();

        Builder setApplication(Application application);
    }
}
