/*
 * Turns command state updates into a plain success or failure callback: Complete maps to
 * onSuccess, Failed maps to onFail, and other states are only logged. A null response or any error
 * is reported as a failure.
 */
package com.garnelix.circle.data.network.accessory;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;

import logging.Logger2;

public class GetConfigurationCommandCallback implements CommandExecutor.CommandStateCallback
{
	private static final String TAG = "GetCfgCmdCallback";

	public interface Callback
	{
		void onSuccess();

		void onFail();
	}

	private Callback callback;

	public GetConfigurationCommandCallback(Callback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onStateChanged(CommandStateResponse response)
	{
		// A null response is handled as an error, so the callback still gets onFail.
		if (response == null)
		{
			onError(null);
			return;
		}

		// With no callback there is nothing to notify, so even the log line is skipped.
		if (callback == null)
		{
			return;
		}

		Logger2.e(getClass().getSimpleName()).i("command state received: %s", response.state);

		if (response.state == CommandStateResponse.State.Complete)
		{
			callback.onSuccess();
		}
		else if (response.state == CommandStateResponse.State.Failed)
		{
			callback.onFail();
		}
	}

	@Override
	public boolean onError(LogiError error)
	{
		if (callback != null)
		{
			callback.onFail();
		}
		// The error counts as handled whether or not a callback is set.
		return true;
	}
}
