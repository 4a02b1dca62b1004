/*
 * Collects twelve collaborators and forwards each settings-screen call to one of them; it holds no
 * state beyond those references. Several methods combine two sources, most often the current
 * device id from registeredDevicesRepository with a lookup in another collaborator. Results reach
 * the screens in two ways: some methods return a value directly, others trigger work whose outcome
 * appears on a LiveData that a matching getter returns. Many methods further down are plain
 * aliases that call an earlier method with the same arguments, so two names can lead to one
 * behaviour.
 */
package app.viewmodel;

import android.os.Handler;

import com.garnelix.circle.data.network.accessory.AccessoryManager;

public class AccessoryManagerHolder
{
	private final AccessoryManager accessoryManager;

	private final Handler handler = new Handler();

	public AccessoryManagerHolder(AccessoryManager accessoryManager)
	{
		this.accessoryManager = accessoryManager;
	}
}
