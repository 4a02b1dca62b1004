/*
 * Creates view models from a map of classes to a_2 objects. An exact key match is used first;
 * otherwise the first key assignable to the requested class is used, and get() on its a_2 produces
 * the instance.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

 public class ViewModelProviderFactory implements ViewModelProvider.Factory {
    private final Map<Class<? extends ViewModel>,
            rc.a_2<ViewModel>> creators;

    public ViewModelProviderFactory(
            Map<Class<? extends ViewModel>,
                    rc.a_2<ViewModel>> creators) {
        this.creators = creators;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        rc.a_2<? extends ViewModel> creator = creators.get(modelClass);

        if (creator == null) {
            for (Map.Entry<Class<? extends ViewModel>,
                    rc.a_2<ViewModel>> entry : creators.entrySet()) {
                // Example: asking for a base class returns the first registered subclass found.
                // With several matching subclasses, the map's iteration order decides which one.
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    creator = entry.getValue();
                    break;
                }
            }
        }

        if (creator == null) {
            // Reached when neither an exact key nor an assignable key exists.
            throw new IllegalArgumentException("unknown model class " + modelClass);
        }
        try {
            // The cast is unchecked, so a wrong mapping fails with ClassCastException in the
            // caller, not here.
            return (T) creator.get();
        } catch (Exception e) {
            // Any exception from get() is rethrown wrapped in an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
