/*
 * Supplies a Firebase installation auth token and the installation ID as Play services Tasks.
 */
package firebase.installs;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

public interface InstallationSource {
    Task<InstallationTokenResult> getInstallation(boolean forHash);
    Task<String> getId();
}
