/*
 * Adds a not-connected outcome to the configuration command callback: a NotConnected error goes to
 * onNotConnected instead of onFail, while other errors and all state updates keep the base
 * behaviour.
 */
package com.garnelix.circle.data.network.accessory;

import com.garnelix.circle.data.network.LogiError;

public class SetupGetConfigurationCommandCallback extends GetConfigurationCommandCallback
{
	public interface NotConnectedCallback extends Callback
	{
		void onNotConnected();
	}

	NotConnectedCallback notConnectedCallback;

	public SetupGetConfigurationCommandCallback(NotConnectedCallback callback)
	{
		super(callback);

		// Kept under its narrower type because the base class stores only the plain Callback.
		notConnectedCallback = callback;
	}

	@Override
	public boolean onError(LogiError error)
	{
		if (error == LogiError.NotConnected && notConnectedCallback != null)
		{
			notConnectedCallback.onNotConnected();
			return true;
		}
		else
		{
			return super.onError(error);
		}
	}
}
