package com.garnelix.circle.presentation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.Node;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.accounting.models.Account;
import com.garnelix.circle.data.network.info.InfoManager;
import com.garnelix.circle.data.network.manager.LogiResultUtils;
import com.garnelix.circle.data.network.manager.interfaces.LogiErrorCallback;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.manager.interfaces.SuccessCallback;
import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import app.camera.removal.DiagnosticsUploader2;

import app.di.ActivityListener;

import app.accessory.ui.SignOutHandler;
import app.accessory.ui.TokenRefresher;
import app.accessory.ui.TokenRefresherHolder;

import app.analytics.AnalyticsConsent;
import app.analytics.CrashReporter;

import app.cache.CacheKey;
import app.cache.PreferenceCache;

import app.devices.AccessoryRepository;

import app.util.AccessoryUtils;
import util.VersionUtils;

import ui.error.ErrorNavigator;

import analytics.Analytics2;

import upgrade.sync.UpgradeSyncCoordinator;

import startup.ActivityInitializer;

import tracking.AnalyticsTracker;

import app.core.FeatureHelper;

import usecases.BaseUseCaseActivity;

import logging.Logger2;

public class SplashActivity
        extends BaseUseCaseActivity<TokenRefresherHolder>
        implements TokenRefresher.RefreshListener,
        LogiErrorCallback, ActivityListener
{
	/**
	 * Launch timers and the version-check retry use mainHandler; diagnosticsHandler carries only
	 * the delayed upload, so cancelDiagnostics can clear that upload alone without dropping the
	 * launch timer.
	 */
	private Handler mainHandler = new Handler();
	private Handler diagnosticsHandler = new Handler();

	private ImageView         splashImage;
	private AnimationDrawable splashAnimation;

	DiagnosticsUploader2 diagnostics;

	// region SECTION: Variable definition
	private AnalyticsConsent analyticsConsent = new AnalyticsConsent();

	private AlertDialog loadingDialog;

	/**
	 * Handles for the outstanding network calls, kept so that onDestroy can cancel any that are
	 * still running.
	 */
	private CancelableRequest versionRequest;
	private CancelableRequest accountRequest;
	private CancelableRequest accessoryRequest;
	private CancelableRequest nodeRequest;

	/**
	 * accessoryCallback writes a null entry into both caches for every listed accessory that has
	 * an id.
	 */
	PreferenceCache<AccessoryPlanSettings> planSettingsCache = new PreferenceCache<>(AccessoryPlanSettings.class, CacheKey.ACCESSORY_PLAN_SETTINGS);
	PreferenceCache<AccessoryMediaMap> mediaMapCache = new PreferenceCache<>(AccessoryMediaMap.class, CacheKey.ACCESSORY_MEDIA_MAP);

	private Collection<Accessory> accessoryList;
	private String selectedAccessoryId;
	private Accessory selectedAccessory;

	private AccountManager accountManager;
	private AccessoryManager accessoryManager;
	private InfoManager infoManager;

	/**
	 * ready becomes true once the splash animation has finished. pending and intent hold a launch
	 * requested before that point. The intent may be null, and finishWithIntent then just
	 * finishes.
	 */
	private static class PendingLaunch {
		boolean ready;
		boolean pending;
		Intent intent;
	}

	private PendingLaunch pendingLaunch = new PendingLaunch();

	UpgradeSyncCoordinator accessoryRepository;
	SignOutHandler deviceRegistry;
	AccessoryRepository subscriptionRepository;

	AnalyticsTracker logger;
	FeatureHelper frameLoader;
	CrashReporter lifecycleObserver;

	private Runnable launchRunnable = () -> markSplashDone();

	/**
	 * 25 frame resources passed to frameLoader.createAnimation in startSplashAnimation.
	 */
	private int[] splashFrames = new int[] {
			R.drawable.logi_splash_00000,
			R.drawable.logi_splash_00001,
			R.drawable.logi_splash_00002,
			R.drawable.logi_splash_00003,
			R.drawable.logi_splash_00004,
			R.drawable.logi_splash_00005,
			R.drawable.logi_splash_00006,
			R.drawable.logi_splash_00007,
			R.drawable.logi_splash_00008,
			R.drawable.logi_splash_00009,
			R.drawable.logi_splash_00010,
			R.drawable.logi_splash_00011,
			R.drawable.logi_splash_00012,
			R.drawable.logi_splash_00013,
			R.drawable.logi_splash_00014,
			R.drawable.logi_splash_00015,
			R.drawable.logi_splash_00016,
			R.drawable.logi_splash_00017,
			R.drawable.logi_splash_00018,
			R.drawable.logi_splash_00019,
			R.drawable.logi_splash_00020,
			R.drawable.logi_splash_00021,
			R.drawable.logi_splash_00022,
			R.drawable.logi_splash_00023,
			R.drawable.logi_splash_00024,
	};
	// endregion

	class NodeCallback
			implements SuccessCallback<Node>
	{
		@Override
		public void onSuccess(final Node data)
		{
			setLoading(false);

			boolean isNodeValid = !TextUtils.isEmpty(data.node) && selectedAccessory.isConnectedAndStreaming();

			if (isNodeValid)
			{
				launchSetup(data);
			}
			else
			{
				logoutAccount();
				launchWelcome();
			}
		}
	}

	// region SECTION: Extension methods for TokenRefresher, RefreshListener

	@Override
	public void onSuccess()
	{
		// The token refresh started in retryMinVersionCheck reports here when it succeeds, and the
		// chain moves on to the account.
		fetchAccount();
	}

	@Override
	public void onRetriesExhausted()
	{
		Logger2.forTag(SplashActivity.class.getSimpleName()).info("onAttemptsExpired for refresh token");
		// Even after the refresh retries run out, the account fetch goes ahead, and its callback
		// handles an Unauthorized reply.
		fetchAccount();
	}

	// endregion: Extension methods for TokenRefresher, RefreshListener


	@Override
	public boolean onError(LogiError error)
	{
		// Returning true marks the error handled. If ErrorNavigator has no specific screen for the
		// error, a generic service failure is shown.
		cancelDiagnostics();

		if (!ErrorNavigator.showError(this, error))
		{
			ErrorNavigator.showServiceFailure(this);
		}

		return true;
	}

	@Override
	public void onRefreshFailed()
	{
		// Without a stored token there is nothing to fetch, so the user goes to welcome; with a
		// token, the account fetch is tried anyway.
		if (TextUtils.isEmpty(accountManager.getAuthenticationToken()))
		{
			launchWelcome();
		}
		else
		{
			fetchAccount();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request 301 with result 1 opens the app market. Requests 302, 303, 304 or 306 with
		// result 3 rerun the version check after 500 ms and return early. Every other case falls
		// through to launchWhenReady with null, which finishes with no next screen once the splash
		// is done.
		switch(requestCode)
		{
			case 301:
				if(resultCode == 1) {
					ErrorNavigator.openAppMarket(this);
				}
				break;
			case 302:
			case 303:
			case 304:
			case 306:
				if(resultCode == 3)
				{
					retryMinVersionCheckLater(); return;
				}
				break;
		}

		launchWhenReady(null);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs before the layout is set.
		new ActivityInitializer().initialize(this);
		setContentView(R.layout.activity_splash);

		splashImage = (ImageView) findViewById(R.id.imgSplash);

		// An "accessoryId" extra, such as one carried by a notification, forwards it with
		// "activityId" to StreamActivity. This return skips manager setup and the version check,
		// although onResume still runs the splash timer.
		if (getIntent().getExtras() != null)
		{
			for (String key : getIntent().getExtras().keySet())
			{
				Object value = getIntent().getExtras().get(key);
				if(Objects.equals(key, "accessoryId"))
				{
					launchStreamFromIntent(getIntent());
					return;
				}
			}
		}

		if (isFinishing())
			return;

		// The managers must be initialized before they are read, because every later step in the
		// chain calls them.
		CircleClientApplication.getInstance().initManagers();
		accountManager = CircleClientApplication.getInstance().getAccountManager();
		accessoryManager = CircleClientApplication.getInstance().getAccessoryManager();
		infoManager = CircleClientApplication.getInstance().getInfoManager();


		// reset flag on application launch
		CircleClientApplication.getInstance().getPreferences().setIgnorePushNotification(false);
		// Starts the chain; each step's callback calls the next one.
		checkMinClientVersion();
	}

	@Override
	protected void onDestroy()
	{
		// Recycles the bitmaps of the frames and detaches the drawable callbacks, so the frames
		// stop referring to the activity after it is destroyed.
		if (splashAnimation != null)
		{
		for (int i = 0; i < splashAnimation.getNumberOfFrames(); i++)
		{
			Drawable drawable = splashAnimation.getFrame(i);

			if (splashAnimation.getFrame(i) instanceof BitmapDrawable)
			{
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap         bitmap         = bitmapDrawable.getBitmap();

				if (bitmap != null)
				{
					bitmap.recycle();
				}
			}

			drawable.setCallback(null);
		}

		splashAnimation.setCallback(null);
		}
		splashAnimation = null;
		splashImage = null;

		// Drops any pending launch timer or version-check retry, so neither runs on a destroyed
		// activity.
		mainHandler.removeCallbacksAndMessages(null);
		cancelDiagnostics();
		super.onDestroy();

		// The requests are cancelled after super.onDestroy. Each one is guarded because its step
		// may never have started.
		if (versionRequest != null)
		{
			versionRequest.cancel();
		}

		if (accountRequest != null)
		{
			accountRequest.cancel();
		}

		if (accessoryRequest != null)
		{
			accessoryRequest.cancel();
		}

		if (nodeRequest != null)
		{
			nodeRequest.cancel();
		}

		releaseUseCases();
	}

	@Override
	protected void onPause()
	{
		if (loadingDialog != null)
		{
			// The launch timer posted in startSplashAnimation is not removed here, so it keeps
			// counting while the activity is paused.
			loadingDialog.dismiss();
		}

		if (splashAnimation != null)
		{
			splashAnimation.stop();
		}

		if (splashImage != null)
		{
			splashImage.clearAnimation();
		}

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Every resume builds a fresh animation and posts another launch timer.
		startSplashAnimation();

		lifecycleObserver.startCrashReporting(this);
	}

	private void startSplashAnimation()
	{
		splashAnimation = frameLoader.createAnimation(getResources(), splashFrames, 2, 500, 30);
		// If no animation could be built, the splash is marked done on the next main-loop pass
		// instead of waiting.
		if (splashAnimation == null)
		{
			mainHandler.post(launchRunnable);
			return;
		}
		// One-shot, so the animation stops on its last frame. The timer below fires after the sum
		// of the frame durations.
		splashAnimation.setOneShot(true);
		splashImage.setImageDrawable(splashAnimation);

		splashAnimation.start();
		mainHandler.postDelayed(launchRunnable, totalAnimationDuration());
	}

	/**
	 * Sums the per-frame durations. For example, 25 frames of 40 ms each would give a timer of
	 * 1000 ms.
	 */
	private int totalAnimationDuration()
	{
		int total = 0;
		for (int i = 0; i < splashAnimation.getNumberOfFrames(); i++)
		{
			total += splashAnimation.getDuration(i);
		}
		return total;
	}

	private void markSplashDone()
	{
		pendingLaunch.ready = true;

		if (pendingLaunch.pending)
		{
			// A launch requested during the animation runs now. With pending true and a null
			// intent, the activity simply finishes.
			launchWhenReady(pendingLaunch.intent);
		}
	}

	private void sendDiagnostics()
	{
		diagnostics.setErrorListener(new DiagnosticsUploader2.UploadStatusListener()
		{
			@Override
			public void onStart()
			{

			}

			@Override
			public void onError(DiagnosticsUploader2.UploadErrorType errorType)
			{
				Logger2.forTag(SplashActivity.class.getCanonicalName()).info("diagnostics is failed from logo screen " + errorType);
			}

			@Override
			public void onFinish()
			{
				// Logs success only while the activity is still active.
				if (!isFinishing())
				{
					Logger2.forTag(SplashActivity.class.getCanonicalName()).info("diagnostics is uploaded from logo screen");
				}
			}
		});
		Logger2.forTag(SplashActivity.class.getCanonicalName()).debug("Send diagnostics from logo screen");
		diagnostics.attach();
	}

	private void scheduleDiagnostics()
	{
		// Cancelling first keeps at most one upload queued, so the 55-second countdown restarts
		// from the latest network step.
		cancelDiagnostics();
		Logger2.forTag(SplashActivity.class.getCanonicalName()).debug("scheduleAutoDiagnostics");
		diagnosticsHandler.postDelayed(this::sendDiagnostics, 55000L);
	}

	private void cancelDiagnostics()
	{
		Logger2.forTag(SplashActivity.class.getSimpleName()).info("cancelAutoDiagnostics");
		diagnosticsHandler.removeCallbacksAndMessages(null);
		// Also removes the listener and stops an upload already in progress, not just the queued
		// one.
		diagnostics.setErrorListener(null);
		diagnostics.cancelUpload();
	}

	private void finishWithIntent(Intent intent)
	{
		if(intent != null) {
			startActivity(intent);
		}
		cancelDiagnostics();
		finish();
	}

	/**
	 * Launches the intent once the splash animation is done, otherwise keeps it pending until then.
	 */
	private void launchWhenReady(Intent intent)
	{
		if (pendingLaunch.ready)
		{
			applyPreferencesAndLaunch(intent);
		}
		else
		{
			// A later request overwrites an earlier pending intent, so only the last one launches
			// when the splash is done.
			pendingLaunch.pending = true;
			pendingLaunch.intent = intent;
		}
	}

	private void launchLogin()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		launchWhenReady(intent);
	}

	private void launchWelcome()
	{
		Intent intent = new Intent(this, WelcomeActivity.class);
		// CLEAR_TOP removes any activities above an existing WelcomeActivity in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchWhenReady(intent);
	}

	private void launchSetup(Node data)
	{
		Intent intent = SetupActivity.createContinueIntent(this, selectedAccessory, data.node);
		launchWhenReady(intent);
	}

	private void launchStreamFromIntent(Intent data)
	{
		Intent streamIntent = new Intent(this, StreamActivity.class);
		streamIntent.putExtra("com.garnelix.circle.accessory_id", data.getStringExtra("accessoryId"));
		streamIntent.putExtra("com.garnelix.circle.activity_id", data.getStringExtra("activityId"));
		launchWhenReady(streamIntent);
	}

	private void launchLiveCamera()
	{
		Intent cameraListIntent = CameraSelectionActivity.createBasicIntent(this);
		cameraListIntent.putExtra("com.garnelix.circle.view.live.cameraselectionactivity.start.live", true);
		launchWhenReady(cameraListIntent);
	}

	private void launchStream()
	{
		Intent streamIntent = new Intent(this, StreamActivity.class);
		streamIntent.putExtra("com.garnelix.circle.accessory_id", selectedAccessoryId);
		streamIntent.putExtra("com.garnelix.circle.activity_id", getIntent().getStringExtra("com.garnelix.circle.activity_id"));

		// When a particular accessory is forced open, the stream starts in a new task and clears
		// the existing one.
		if (getIntent().getStringExtra("com.garnelix.circle.forced_opening_particular_accessory") != null)
		{
			streamIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		launchWhenReady(streamIntent);
	}

	private void launchCameraOrStream()
	{
		// With zero accessories or exactly one, this goes to the stream with selectedAccessoryId,
		// which may be null.
		if (accessoryList != null && !accessoryList.isEmpty())
		{
			launchLiveCamera();
		}
		else
		{
			launchStream();
		}
	}

	private void launchStreamWithIntent()
	{
		// The clone keeps every extra and flag of the incoming intent and changes only the target
		// activity.
		Intent intent = (Intent) getIntent().clone();
		intent.setClass(this, StreamActivity.class);
		launchWhenReady(intent);
	}

	private void applyPreferencesAndLaunch(Intent intent)
	{
		cancelDiagnostics();
		ApplicationPreferences preferences = CircleClientApplication.getInstance().getPreferences();

		// denyAnalytics is called with the app preferences before every launch.
		analyticsConsent.denyAnalytics(preferences);
		finishWithIntent(intent);
	}

	private void retryMinVersionCheck()
	{
		scheduleDiagnostics();
		setLoading(true);
		// Despite its name, this starts the token refresh with refreshToken(false). The outcome
		// arrives through onSuccess, onRetriesExhausted or onRefreshFailed, which registerObserver
		// wired to this activity.
		useCases.getTokenRefresher().refreshToken(false);
	}

	private void retryMinVersionCheckLater()
	{
		// Posted on mainHandler, so onDestroy removes the retry if it has not run yet.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkMinClientVersion();
			}
		}, 500);
	}

	private void checkMinClientVersion()
	{
		scheduleDiagnostics();
		setLoading(true);
		// The safe-callback wrapper routes failures to this activity's onError.
		versionRequest = infoManager.getMinClientVersion(LogiResultUtils.getLogiResultSafeCb(new VersionCheckCallback(), this, this), 1);
	}

	class VersionCheckCallback implements SuccessCallback<String>
	{
		@Override
		public void onSuccess(String data)
		{
			setLoading(false);

			// Unless VersionUtils rates the app version newer than the minimum returned by the
			// server, the update-required error is shown and the chain stops.
			if (!VersionUtils.isVersionNewerThan(VersionUtils.getAppVersion(), data))
			{
				SplashActivity.this.onError(LogiError.ClientUpdateRequired);
				return;
			}

			// Without stored auth data there is no token to refresh, so the user goes straight to
			// welcome.
			if (!accountManager.isAuthDataAvailable())
			{
				launchWelcome();
				return;
			}

			retryMinVersionCheck();
		}
	}

	private void logoutAccount()
	{
		// The account is deleted while its id and token are still available, and only then is the
		// session logged out.
		accountManager.deleteAccountSilently(accountManager.getAccountID(), accountManager.getAuthenticationToken());
		accountManager.logout();
	}

	private void fetchAccount()
	{
		scheduleDiagnostics();
		setLoading(true);
		accountRequest = accountManager.fetchAccountInfo(accountCallback());
	}

	private LogiResultCallback<Account> accountCallback()
	{
		return LogiResultUtils.getLogiResultSafeCb(new LogiResultCallback<Account>()
		{
			@Override
			public void onSuccess(Account data)
			{
				Analytics2.trackAction("circle.action.account.login.background");
				scheduleDiagnostics();
				fetchAccessories(data);
			}

			@Override
			public boolean onError(LogiError logiError)
			{
				if (logiError == LogiError.Unauthorized)
				{
					if (accountManager.isAccountAutogenerated())
					{
						launchWelcome();
					}
					else
					{
						AccessoryUtils accessoryUtils = new AccessoryUtils();

						List<String> deviceList = accessoryUtils.toAccessoryIds(
								subscriptionRepository.getAccessories(accountManager.getAccountID()));
						deviceRegistry.logOut(deviceList, null);

						launchLogin();
					}

					return true;
				}
				else
				{
					return SplashActivity.this.onError(logiError);
				}
			}
		}, this);
	}

	private void fetchAccessories(Account a)
	{
		accessoryRequest = subscriptionRepository.listAccessories(
				accountManager.getAccountID(), accessoryCallback(a));
	}

	private LogiResultCallback<List<Accessory>> accessoryCallback(Account a)
	{
		return LogiResultUtils.getLogiResultSafeCb(new SuccessCallback<List<Accessory>>()
		{
			@Override
			public void onSuccess(List<Accessory> list)
			{
				// Null accessories and accessories without an id are skipped when the caches are
				// written.
				for (Accessory accessory : list)
				{
					if(accessory!=null){
						if(accessory.accessoryId == null){
							continue;
						}
						mediaMapCache.put(accessory.accessoryId, null);
						planSettingsCache.put(accessory.accessoryId, null);
					}
				}
				setLoading(false);

				if (a.isAutogenerated())
				{
					if (list.isEmpty())
					{
						logoutAccount();
						launchWelcome();
					}
					else
					{
						selectedAccessory = list.get(0);
						findNodeForAccessory();
					}
				}
				else
				{
					// If the launch intent names an accessory on the list, the intent is forwarded
					// to the stream as-is, skipping the selection below and runAfterUpgrade.
					String camId = getIntent().getStringExtra("com.garnelix.circle.accessory_id");
					for (Accessory accessory : list)
					{
						if (accessory != null && accessory.accessoryId != null && accessory.accessoryId.equals(camId))
						{
							launchStreamWithIntent();
							return;
						}
					}

					String forcedAccessoryId = getIntent().getStringExtra("com.garnelix.circle.forced_opening_particular_accessory");
					// Priority order: forced accessory id, then null for an empty list, then the
					// only accessory's id. With several accessories, selectedAccessoryId is left
					// unchanged and the list is kept for camera selection.
					if (forcedAccessoryId != null)
					{
						selectedAccessoryId = forcedAccessoryId;
					}
					else if (list.isEmpty())
					{
						selectedAccessoryId = null;
					}
					else if (list.size() == 1)
					{
						selectedAccessoryId = list.get(0).accessoryId;
					}
					else
					{
						accessoryList = list;
					}
					accessoryRepository.runAfterUpgrade(list);
					launchCameraOrStream();
				}
			}
		}, this, this);
	}

	private void findNodeForAccessory()
	{
		scheduleDiagnostics();
		setLoading(true);
		nodeRequest =  accessoryManager.findNodeForAccessory(
				selectedAccessory.accessoryId, LogiResultUtils.getLogiResultSafeCb(new NodeCallback(), this, this));
	}

	@Override
	protected TokenRefresherHolder createUseCases() {
		return new TokenRefresherHolder();
	}

	@Override
	protected String getPoolName() {
		return "SplashUseCasesPool";
	}

	@Override
	protected void registerObserver()
	{
		// Registers this activity as the listener for the refresh started in retryMinVersionCheck.
		useCases.getTokenRefresher().setListener(this);
	}

	@Override
	protected void unregisterObserver()
	{
		useCases.getTokenRefresher().clearListener();
	}
}
