/*
 * Creates an accessory by passing the request, with a fixed retry count, to the application-wide
 * accessory manager, and returns that manager's cancelable request.
 */
package com.garnelix.circle.data.network.accessory;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

public class PairingAccessoryManager
{

	private static final String TAG = "PairingAccessoryManager";

	/**
	 * Retry count passed unchanged to each createAccessory call.
	 */
	private static final int SERVICE_CALL_RETRY_COUNT = 2;

	public PairingAccessoryManager()
	{
	}

	public CancelableRequest createAccessory(CreateAccessoryParams createAccessoryParams, LogiResultCallback<CreatedAccessoryPayload> callback)
	{
		return CircleClientApplication.getInstance().getAccessoryManager().createAccessory(createAccessoryParams, SERVICE_CALL_RETRY_COUNT, callback);
	}

}
