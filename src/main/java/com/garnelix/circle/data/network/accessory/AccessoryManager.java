/*
 * Wraps the accessory web service for callers. Most asynchronous methods pair a response handler
 * with a CancelableCallback, send the request with the account manager's current authentication
 * token, and return a CancelableRequest around that callback. Handlers check the HTTP status,
 * report unexpected codes through incorrectResponseFailure, and take results from the body or from
 * response headers. Accessory reads pass through AccessoryListValidator, which fills missing
 * fields before callers see them. Command executors live in a map keyed by a generated command id;
 * executeCommand adds them and onCommandEnd removes them.
 */
package com.garnelix.circle.data.network.accessory;

import android.text.TextUtils;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.HttpHelper;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.accessory.models.AccessoriesOrder;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.AccessoryOnBoardingInfo;
import com.garnelix.circle.data.network.accessory.models.FirmwareInfoResponse;
import com.garnelix.circle.data.network.accessory.models.Node;
import com.garnelix.circle.data.network.accessory.models.comands.AccessoryCommand;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.LogiServiceResponseHandler;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.Logger2;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccessoryManager {
	private static final String TAG = AccessoryManager.class.getSimpleName();
	/**
	 * Supplies the token sent with each authenticated request and the account id the validator
	 * uses as a default.
	 */
	private final AccountManager mAccountManager;
	private final AccessoryServiceApi mAccessoryServiceApi;
	/**
	 * Executors of running commands, keyed by the id built in executeCommand; entries leave
	 * through onCommandEnd, which cancelCommand also calls.
	 */
	private HashMap<String, CommandExecutor> mCommandExecutors;

	private final AccessoryListValidator accessoryListValidator;

	public AccessoryManager(AccountManager accountManager,
	                        AccessoryServiceApi webService,
	                        AccessoryListValidator accessoryListValidator) {
		mAccountManager = accountManager;
		mAccessoryServiceApi = webService;
		mCommandExecutors = new HashMap<>();
		this.accessoryListValidator = accessoryListValidator;
	}

	/**
	 * Unknown ids do no harm: the lookup yields null, the removal is a no-op and nothing is
	 * cancelled.
	 */
	public void cancelCommand(String commandID) {
		// The executor must be fetched before onCommandEnd removes the map entry, because after
		// that it can no longer be reached to cancel it.
		CommandExecutor executor = getCommandExecutor(commandID);
		onCommandEnd(commandID);
		if (executor != null) {
			executor.cancel();
		}
	}

	/**
	 * The second service argument is always an empty string, and CreateAccessoryHandler.onRetry
	 * resends the same arguments; maxRetries is handed to the handler's base class.
	 */
	CancelableRequest createAccessory(CreateAccessoryParams params, int maxRetries,
	                                  LogiResultCallback<CreatedAccessoryPayload> callback) {
		CreateAccessoryHandler handler = new CreateAccessoryHandler(params, callback, maxRetries);
		CancelableCallback<Void> callbackRequest = new CancelableCallback<>(handler);
		mAccessoryServiceApi.createAccessory(mAccountManager.getAuthenticationToken(), "", params.getMacAddress(),
		                                     params.getModelNumber(), params.getFwVersion(), callbackRequest);
		CancelableRequest cancelableRequest = new CancelableRequest<>(callbackRequest);
		// With the handler registered as cancel listener, cancelling the returned request also
		// cancels the latest retry callback, which the wrapped first callback does not cover.
		cancelableRequest.setCancelListener(handler);
		return cancelableRequest;
	}

	CancelableRequest deleteAccessory(String accessoryID, LogiResultCallback<Void> callback) {
		// Only 204 is accepted as the success code for a delete.
		LogiServiceResponseSimpleHandler<Void> handler =
				new LogiServiceResponseSimpleHandler<>(204, callback);
		CancelableCallback<Void> callbackRequest = new CancelableCallback<>(handler);
		mAccessoryServiceApi.deleteAccessory(accessoryID, mAccountManager.getAuthenticationToken(), callbackRequest);
		return new CancelableRequest<>(callbackRequest);
	}

	/**
	 * Returns the generated command id, or null when an executor with the same id is already
	 * registered.
	 */
	public String executeCommand(String accessoryID, AccessoryCommand command,
	                             CommandExecutor.CommandStateCallback commandStateCallback) {
		int hash = commandStateCallback != null ? commandStateCallback.hashCode() : 0;
		// Example: accessory "cam1", a type printing as "reboot", 1000 ms and callback hash 42
		// give "cam1reboot100042"; a null callback adds 0. Two calls with the same accessory, type
		// and callback in one millisecond therefore collide.
		String commandID = accessoryID + command.type + new DateTime().getMillis() + hash;
		if (mCommandExecutors.containsKey(commandID)) {
			Logger2.e(getClass().getSimpleName()).c("The same command was launched two times in a moment.");
			return null;
		}
		// The executor is stored before execCommand runs, so getCommandExecutor and cancelCommand
		// can find it from the moment the command starts.
		CommandExecutor executor = new CommandExecutor(this, commandID);
		mCommandExecutors.put(commandID, executor);
		executor.execCommand(accessoryID, command, commandStateCallback);
		return commandID;
	}

	public CancelableRequest findNodeForAccessory(String accessoryID, LogiResultCallback<Node> callback) {
		// Convenience overload that allows zero retries.
		return findNodeForAccessory(accessoryID, 0, callback);
	}

	/**
	 * Get specific accessory.
	 */
	public CancelableRequest getAccessoryById(String accessoryID, LogiResultCallback<Accessory> callback) {
		// GetAccessoryHandler accepts only status 200 and fills missing defaults on the accessory
		// before delivering it.
		GetAccessoryHandler<Accessory> handler = new GetAccessoryHandler<>(callback);
		CancelableCallback<Accessory> callbackRequest = new CancelableCallback<>(handler);
		mAccessoryServiceApi.getAccessoryById(mAccountManager.getAuthenticationToken(), accessoryID, callbackRequest);
		return new CancelableRequest<>(callbackRequest);
	}

	public CancelableRequest getCommandState(String accessoryID, String commandID,
	                                         LogiResultCallback<CommandStateResponse> callback) {
		// Looks up a command's state by accessory id and command id; only 200 counts as success.
		LogiServiceResponseSimpleHandler<CommandStateResponse> handler = new LogiServiceResponseSimpleHandler<>(200,
		                                                                                                        callback);
		CancelableCallback<CommandStateResponse> callbackRequest = new CancelableCallback<>(handler);
		mAccessoryServiceApi.getCommandStatus(mAccountManager.getAuthenticationToken(), accessoryID, commandID,
		                                      callbackRequest);
		return new CancelableRequest<>(callbackRequest);
	}

	/**
	 * Check current FW version for update. Server can return null if there is no newer FW version for camera.
	 */
	public CancelableRequest getNextFirmwareVersion(String accessoryId, String modelNumber, String currentVersion,
	                                                String channel,
	                                                LogiResultCallback<FirmwareInfoResponse> logiResultCallback) {
		// Both 200 and 204 are accepted as success codes here.
		LogiServiceResponseSimpleHandler<FirmwareInfoResponse> handler =
				new LogiServiceResponseSimpleHandler<>(new int[]{200, 204}, logiResultCallback);

		CancelableCallback<FirmwareInfoResponse> firmwareInfoResponseCancelableCallback = new CancelableCallback<>(
				handler);

		mAccessoryServiceApi.getNextFirmware(mAccountManager.getAuthenticationToken(),
		                                     accessoryId,
		                                     modelNumber,
		                                     currentVersion,
		                                     channel,
		                                     firmwareInfoResponseCancelableCallback);

		return new CancelableRequest<>(firmwareInfoResponseCancelableCallback);
	}

	public CancelableRequest<AccessoryOnBoardingInfo> getOnBoardingInfo(
			String manufacturerModelId,
			LogiResultCallback<AccessoryOnBoardingInfo> callback) {

		// Unlike the other requests, no authentication token is sent: the lookup is keyed only by
		// the manufacturer model id, and 200 is the only accepted status.
		LogiServiceResponseSimpleHandler<AccessoryOnBoardingInfo> handler = new LogiServiceResponseSimpleHandler<>(200,
		                                                                                                           callback);

		CancelableCallback<AccessoryOnBoardingInfo> cancelableCallback = new CancelableCallback<>(handler);

		mAccessoryServiceApi.getOnBoardingInfo(manufacturerModelId, cancelableCallback);

		return new CancelableRequest<>(cancelableCallback);
	}

	/**
	 * Get collection of accessories.
	 */
	public CancelableRequest listAccessories(LogiResultCallback<List<Accessory>> logiResultCallback) {

		// The handler fills defaults in each accessory and replaces a null body with an empty
		// list, so the callback always gets a non-null list.
		ListAccessoriesHandler<Accessory> handler = new ListAccessoriesHandler<>(logiResultCallback);
		CancelableCallback<List<Accessory>> callbackRequest = new CancelableCallback<>(handler);
		mAccessoryServiceApi.listAccessories(mAccountManager.getAuthenticationToken(), callbackRequest);
		return new CancelableRequest<>(callbackRequest);
	}

	/**
	 * Check all available FW versions for the given accessory on server.
	 */
	public CancelableRequest listAvailableFirmwareVersions(String accessoryID,
	                                                       LogiResultCallback<List<FirmwareInfoResponse>> callback) {
		// Only status 200 counts as success.
		LogiServiceResponseSimpleHandler<List<FirmwareInfoResponse>> handler =
				new LogiServiceResponseSimpleHandler<>(200, callback);
		CancelableCallback<List<FirmwareInfoResponse>> callbackRequest = new CancelableCallback<>(handler);
		mAccessoryServiceApi.getAvailableFirmwares(mAccountManager.getAuthenticationToken(), accessoryID,
		                                           callbackRequest);
		return new CancelableRequest<>(callbackRequest);
	}

	public CancelableRequest putConfiguration(String accessoryID, Configuration configuration,
	                                          LogiResultCallback<String> callback) {
		// The result is the action id read from a response header after the 204 check in
		// PutConfigHandler; the PutConfigurationCallback overload reports that id separately
		// instead.
		PutConfigHandler handler = new PutConfigHandler(204, callback);
		CancelableCallback<Void> callbackRequest = new CancelableCallback<>(handler);
		mAccessoryServiceApi.updateAccessoryConfiguration(mAccountManager.getAuthenticationToken(), accessoryID,
		                                                  configuration, callbackRequest);
		return new CancelableRequest<>(callbackRequest);
	}

	public CancelableRequest sendCommand(final String accessoryID, AccessoryCommand command,
	                                     final SuccessCallback<String> successCallback,
	                                     final LogiErrorCallback logiErrorCallback) {
		// Adapts separate success and error callbacks to one LogiResultCallback; either one may be
		// null.
		return sendCommand(accessoryID, command, new LogiResultCallback<String>() {
			@Override
			public boolean onError(LogiError error) {
				// The error callback's return value is passed through; with no error callback,
				// false is returned.
				if (logiErrorCallback != null) {
					return logiErrorCallback.onError(error);
				}
				return false;
			}

			@Override
			public void onSuccess(String result) {
				// With no success callback, the command id is simply dropped.
				if (successCallback != null) {
					successCallback.onSuccess(result);
				}
			}
		});
	}

	public CancelableRequest updateAccessoriesOrder(AccessoriesOrder order, LogiResultCallback<Void> callback) {

		// Any of 200, 201, 202 or 204 counts as success.
		LogiServiceResponseSimpleHandler<Void> handler =
				new LogiServiceResponseSimpleHandler<>(new int[]{200, 201, 204, 202}, callback);

		CancelableCallback<Void> callbackRequest = new CancelableCallback<>(handler);

		mAccessoryServiceApi.updateAccessoriesOrder(mAccountManager.getAuthenticationToken(), order, callbackRequest);

		return new CancelableRequest<>(callbackRequest);
	}

	public CancelableRequest findNodeForAccessory(String accessoryID, int maxRetries,
	                                              LogiResultCallback<Node> callback) {
		// maxRetries goes to FindAccessoryNodeHandler, which resends the same lookup when it
		// retries.
		FindAccessoryNodeHandler handler = new FindAccessoryNodeHandler(callback, maxRetries, accessoryID);
		CancelableCallback<Node> callbackRequest = new CancelableCallback<>(handler);
		mAccessoryServiceApi.findNodeForAccessory(mAccountManager.getAuthenticationToken(), accessoryID, callbackRequest);
		CancelableRequest cancellableRequest = new CancelableRequest<>(callbackRequest);
		// As in createAccessory, the handler is the cancel listener, so a pending retry is
		// cancelled together with the request.
		cancellableRequest.setCancelListener(handler);
		return cancellableRequest;
	}

	CancelableRequest sendCommand(String accessoryID, AccessoryCommand command, LogiResultCallback<String> callback) {
		SendCommandHandler handler = new SendCommandHandler(201, callback);
		CancelableCallback<Void> callbackRequest = new CancelableCallback<>(handler);
		mAccessoryServiceApi.sendCommandToAccessory(mAccountManager.getAuthenticationToken(), accessoryID, command,
		                                            callbackRequest);
		return new CancelableRequest<>(callbackRequest);
	}

	/**
	 * @deprecated use Dagger injection instance instead
	 */
	@Deprecated
	public AccessoryManager() {
		// Builds its own dependencies: the account manager from the application instance, a new
		// service from the REST adapter factory, and a fresh validator, where the other
		// constructor receives them as arguments.
		mAccountManager = CircleClientApplication.getInstance().getAccountManager();
		mAccessoryServiceApi = RestAdapterFactory.create().create(AccessoryServiceApi.class);
		mCommandExecutors = new HashMap<>();
		accessoryListValidator = new AccessoryListValidator();
	}

	public Node findNodeForAccessory(String accessoryID) {
		// Blocking variant: the service returns the Node directly, with no status check, retry or
		// cancel support, and Retrofit reports failures by throwing.
		return mAccessoryServiceApi.findNodeForAccessory(mAccountManager.getAuthenticationToken(), accessoryID);
	}

	public CancelableRequest putConfiguration(String accessoryId,
	                                          Configuration configuration,
	                                          PutConfigurationCallback callback) {

		// PutConfigurationHandler reports the action id through onActionIdReceived, then lets the
		// simple handler with expected code 204 deliver the Void result.
		PutConfigurationHandler handler = new PutConfigurationHandler(204, callback);
		CancelableCallback<Void> callbackRequest = new CancelableCallback<>(handler);
		mAccessoryServiceApi.updateAccessoryConfiguration(mAccountManager.getAuthenticationToken(), accessoryId,
		                                                  configuration, callbackRequest);
		return new CancelableRequest<>(callbackRequest);
	}

	public void deleteAccessorySilently(String accessoryID) {
		// Fire-and-forget delete: nothing is returned, success is ignored and failure is only
		// logged.
		mAccessoryServiceApi.deleteAccessory(accessoryID,
		                                     mAccountManager.getAuthenticationToken(),
		                                     new Callback<Void>() {
			                                     @Override
			                                     public void failure(RetrofitError error) {
				                                     Logger2.e(getClass().getSimpleName())
				                                            .c("deleteAccessorySilently failed: " + error);
			                                     }

			                                     @Override
			                                     public void success(Void aVoid, Response response) {

			                                     }
		                                     });
	}

	CommandExecutor getCommandExecutor(String commandID) {
		return mCommandExecutors.get(commandID);
	}

	public void getExtendedAccessoryInfoById(String accessoryID, String parameters,
	                                         LogiResultCallback<ExtendedAccessoryInfo> callback) {
		// No CancelableRequest is returned, so the caller cannot cancel this request; the
		// parameters string is sent to the service together with the id.
		mAccessoryServiceApi.getAccessoryById(mAccountManager.getAuthenticationToken(), accessoryID, parameters,
		                                      new GetAccessoryHandler(callback));
	}

	public void listExtendedAccessoriesInfo(String param,
	                                        LogiResultCallback<List<ExtendedAccessoryInfo>> accessoryListCallback) {
		// Works like listAccessories but adds a param string and returns no cancel handle; the
		// handler still fills defaults and turns a null list into an empty one.
		mAccessoryServiceApi.listAccessories(mAccountManager.getAuthenticationToken(), param,
		                                     new ListAccessoriesHandler<>(accessoryListCallback));
	}

	/**
	 * Called by cancelCommand; removing an id that is not present does nothing.
	 */
	void onCommandEnd(String commandID) {
		mCommandExecutors.remove(commandID);
	}

	/**
	 * One object receives both the action id and the Void completion of a configuration update.
	 */
	public interface PutConfigurationCallback extends LogiResultCallback<Void>, ActionIdCallback {

	}

	public interface ActionIdCallback {
		public void onActionIdReceived(String aActionId);

	}

	/**
	 * Handles the create reply and can resend the same create request when retrying.
	 */
	private class CreateAccessoryHandler extends
	                                     LogiServiceResponseHandler<Void, LogiResultCallback<CreatedAccessoryPayload>>
			implements CancelableRequest.CancelListener {
		/**
		 * Latest retry callback: null until the first retry and replaced on each later one, so
		 * onCancel cancels only the newest.
		 */
		private CancelableCallback<Void> retryCallback;
		private CreateAccessoryParams params;

		CreateAccessoryHandler(CreateAccessoryParams params, LogiResultCallback<CreatedAccessoryPayload> callback,
		                       int maxRetryCount) {
			super(callback, maxRetryCount);
			this.params = params;
		}

		@Override
		public void onCancel() {
			if (retryCallback != null) {
				retryCallback.cancel();
			}
		}

		@Override
		protected void onRetry(RetrofitError error) {
			// The fresh CancelableCallback wraps this same handler, so the retried reply comes
			// back through this handler's success.
			retryCallback = new CancelableCallback<>(this);
			mAccessoryServiceApi.createAccessory(mAccountManager.getAuthenticationToken(), "", params.getMacAddress(),
			                                     params.getModelNumber(), params.getFwVersion(), retryCallback);
		}

		@Override
		public void success(Void aVoid, Response response) {
			// Only 201 counts as created; any other code, including 200, is reported through
			// incorrectResponseFailure.
			if (response.getStatus() != 201) {
				super.incorrectResponseFailure(response);
				return;
			}
			// The body is typed Void, so the new accessory id, the minimum and next firmware
			// versions and the forced-update flag are all read from response headers.
			CreatedAccessoryPayload payload = new CreatedAccessoryPayload();
			payload.id = HttpHelper.findStringByName(response.getHeaders(), "X-Logi-AccessoryId");
			payload.minFwVersion = HttpHelper.findStringByName(response.getHeaders(), "X-Logi-MinVersion");
			payload.nextFwVersion = HttpHelper.findStringByName(response.getHeaders(), "X-Logi-NextVersion");
			payload.isForceUpdate = HttpHelper.findBooleanByName(response.getHeaders(), "X-Logi-Forcedupdate");
			getBaseHandlerCallback().onSuccess(payload);
		}
	}

	/**
	 * Node lookup handler with the same retry and cancel scheme as CreateAccessoryHandler.
	 */
	private class FindAccessoryNodeHandler extends
	                                       LogiServiceResponseHandler<Node, LogiResultCallback<Node>>
			implements CancelableRequest.CancelListener {
		private CancelableCallback<Node> retryCallback;
		private String accessoryID;

		FindAccessoryNodeHandler(LogiResultCallback<Node> callback, int maxRetryCount, String accessoryID) {
			super(callback, maxRetryCount);
			this.accessoryID = accessoryID;
		}

		@Override
		public void onCancel() {
			if (retryCallback != null) {
				retryCallback.cancel();
			}
		}

		@Override
		protected void onRetry(RetrofitError error) {
			retryCallback = new CancelableCallback<>(this);
			mAccessoryServiceApi.findNodeForAccessory(mAccountManager.getAuthenticationToken(), accessoryID,
			                                          retryCallback);
		}

		@Override
		public void success(Node node, Response response) {
			// Only 200 counts as success; other codes go to incorrectResponseFailure.
			if (response.getStatus() != 200) {
				super.incorrectResponseFailure(response);
				return;
			}
			getBaseHandlerCallback().onSuccess(node);
		}
	}

	/**
	 * The type parameter lets one handler deliver Accessory or any subtype of it.
	 */
	private class GetAccessoryHandler<T extends Accessory> extends LogiServiceResponseHandler<T, LogiResultCallback<T>> {

		public GetAccessoryHandler(LogiResultCallback<T> callback) {
			super(callback);
		}

		@Override
		public void success(T accessory, Response response) {
			if (response.getStatus() != 200) {
				super.incorrectResponseFailure(response);
				return;
			}
			// Defaults are applied before the callback runs, so callers see the account id,
			// firmware version and time zone wherever the validator could fill them.
			accessoryListValidator.updateWithDefault(accessory, mAccountManager.getAccountID());
			getBaseHandlerCallback().onSuccess(accessory);
		}
	}

	private class ListAccessoriesHandler<T extends Accessory>
			extends LogiServiceResponseHandler<List<T>, LogiResultCallback<List<T>>> {
		ListAccessoriesHandler(LogiResultCallback<List<T>> baseHandlerCallback) {
			super(baseHandlerCallback);
		}

		@Override
		public void success(List<T> list, Response response) {
			if (response.getStatus() != 200) {
				super.incorrectResponseFailure(response);
				return;
			}
			// The validator returns early on a null list, so the null check on the next line is
			// what gives callers an empty list.
			accessoryListValidator.updateWithDefault(list, mAccountManager.getAccountID());
			getBaseHandlerCallback().onSuccess(list == null ? new ArrayList<>() : list);
		}
	}

	private class PutConfigHandler extends LogiServiceResponseHandler<Void, LogiResultCallback<String>> {
		/**
		 * Status that must match exactly; putConfiguration passes 204.
		 */
		int mExpectedCode;

		PutConfigHandler(int expectedCode, LogiResultCallback<String> callback) {
			super(callback);
			mExpectedCode = expectedCode;
		}

		@Override
		public void success(Void aVoid, Response response) {
			if (response.getStatus() != mExpectedCode) {
				super.incorrectResponseFailure(response);
				return;
			}
			// The action id comes from a response header, and whatever HttpHelper finds, including
			// nothing, is passed on as the result.
			String actionId = HttpHelper.findStringByName(response.getHeaders(), "X-Logi-ActionId");
			getBaseHandlerCallback().onSuccess(actionId);
		}
	}

	/**
	 * Extends the simple handler so status handling and Void delivery stay in the base class,
	 * adding only the action-id report.
	 */
	private class PutConfigurationHandler extends LogiServiceResponseSimpleHandler<Void> {

		ActionIdCallback callbackWithAction;

		public PutConfigurationHandler(int expectedCode, PutConfigurationCallback callbackWithAction) {

			super(expectedCode, callbackWithAction);
			this.callbackWithAction = callbackWithAction;
		}

		@Override
		public void success(Void aVoid, Response response) {

			String actionId = HttpHelper.findStringByName(response.getHeaders(), "X-Logi-ActionId");

			// An empty action id is logged but is still passed to onActionIdReceived.
			if (TextUtils.isEmpty(actionId)) {
				Logger2.e(getClass().getSimpleName()).c("actionId is empty");
			}

			callbackWithAction.onActionIdReceived(actionId);
			// onActionIdReceived runs before the superclass handles the response with its expected
			// code.
			super.success(aVoid, response);
		}
	}

	/**
	 * Used by sendCommand with expected code 201; the result string is the id from the action-id
	 * response header.
	 */
	private class SendCommandHandler extends
	                                 LogiServiceResponseHandler<Void, LogiResultCallback<String>> {
		private int mExpectedCode;

		SendCommandHandler(int expectedCode, LogiResultCallback<String> callback) {
			super(callback);
			mExpectedCode = expectedCode;
		}

		@Override
		public void success(Void aVoid, Response response) {
			// Any code other than the expected one fails through incorrectResponseFailure.
			if (response.getStatus() != mExpectedCode) {
				super.incorrectResponseFailure(response);
				return;
			}
			String commandID = HttpHelper.findStringByName(response.getHeaders(), "X-Logi-ActionId");
			getBaseHandlerCallback().onSuccess(commandID);
		}
	}
}
