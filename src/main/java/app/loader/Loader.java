/*
 * Contract for producing a String through a Play services Task, with a label and listeners.
 */
package app.loader;

import com.google.android.gms.tasks.Task;

public interface Loader {
    interface Listener {}

    Task<String> loadTask();

    String getLabel();

    void addListener(Listener listener);
}
