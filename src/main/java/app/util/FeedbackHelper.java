/*
 * Collects what a feedback web form needs from the app, the device, the signed-in account and the
 * user's cameras. buildFeedbackParams is the entry point: it resolves the current camera once,
 * then fills in country, language, product ID, subject, a plain-text diagnostic description, and a
 * random ID with its hash. applyCountryCode lets a caller override the country afterwards, falling
 * back first to the default locale and then to a resource value. Smart-alert state comes from a
 * notification-configuration cache keyed by camera ID.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.R;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.core.vo.FeedbackParams;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.domain.model.notifications.NotificationsConfiguration;

import app.cache.BaseCache;
import app.cache.CacheKey;
import app.cache.NotificationConfigCache;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class FeedbackHelper {

	/**
	 * All fields are set at construction from the application singleton, so the application must
	 * already exist when this helper is created.
	 */
	private BaseCache<NotificationsConfiguration> notificationConfig = new NotificationConfigCache(CacheKey.NOTIFICATION_CONFIGURATION);
	private AccountManager accountManager = CircleClientApplication.getInstance().getAccountManager();
	private ApplicationPreferences preferences = CircleClientApplication.getInstance().getPreferences();

	private TelephonyManager telephonyManager = (TelephonyManager) CircleClientApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

	/**
	 * Reads getCurrentUser() without a null check, so a signed-in user is required here, unlike
	 * the guarded read in buildFeedbackParams.
	 */
	private String buildDescription(final Context context, final ApplicationPreferences preferences, final DeviceInfo deviceInfo, final AccountManager accountManager, final List<Accessory> accessories, final String accessoryId) {
		final StringBuilder builder = new StringBuilder();
		builder.append("\n\n");
		builder.append(context.getString(R.string.contact_us_divider));
		builder.append(context.getString(R.string.contact_us_body_title));
		builder.append("\n");

		appendField(builder, "App version", AppUtils.getAppVersion());
		appendField(builder, "OS version", Build.VERSION.RELEASE);
		appendField(builder, "Device model", deviceInfo.getModel());
		appendField(builder, "Account", accountManager.getCurrentUser().getEmail());
		appendField(builder, "Timezone", TimeZone.getDefault().getID());
		appendField(builder, "Environment", preferences.getEnvironmentMode());

		builder.append("\n");

		// Each entry whose ID matches appends its own camera block; an entry with a null
		// accessoryId throws on equals.
		if (accessoryId != null && !accessoryId.isEmpty()) {
			for (final Accessory accessory : accessories) {
				if (accessory.accessoryId.equals(accessoryId)) {
					final Configuration configuration = accessory.configuration;
					appendField(builder, "Current Camera", configuration.getDeviceName());
					appendField(builder, "Model", getModelName(configuration));
					appendField(builder, "Firmware", configuration.getFirmwareVersion());
					appendField(builder, "Connected", accessory.isConnected() ? "Yes" : "No");
					appendFlag(builder, "Camera On/Off", !accessory.isStreamOff());
					appendFlag(builder, "Privacy Mode", configuration.getPrivacyMode());
					appendFlag(builder, "Smart Alerts", isSmartAlertsEnabled(accessoryId));

					builder.append("\n");
				}
			}
		}

		// Listed only for two or more cameras. For example, two cameras give one line of name
		// (model), name (model), joined by a comma.
		if (accessories.size() > 1) {
			boolean needsSeparator = false;
			builder.append("Cameras for Account: ");
			for (final Accessory accessory : accessories) {
				// Leaves out the separator only before the first name.
				builder.append(needsSeparator ? ", " : "");
				builder.append(accessory.configuration.getDeviceName() + " (" + getModelName(accessory.configuration) + ")");
				needsSeparator = true;
			}
		}

		builder.append("\n");
		return builder.toString();
	}

	private String getCountryCode(final Context context) {
		String countryCode = null;
		// A null code, or one not in the supported list after upper-casing and trimming, leaves
		// the result null.
		final String expectedCode = CircleTimeZones.getCountryCode(telephonyManager);
		if (expectedCode != null) {
			countryCode = expectedCode.toUpperCase().trim();
		}

		final List<String> supportedCountryCodes = Arrays.asList(context.getResources().getStringArray(R.array.supportedCountryCodes));
		return supportedCountryCodes.contains(countryCode) ? countryCode : null;
	}

	/**
	 * Returns the first entry whose ID matches, or null for a null or empty ID or when nothing
	 * matches.
	 */
	private Accessory findAccessory(final String accessoryId, final List<Accessory> accessories) {
		if (accessoryId != null && !accessoryId.isEmpty()) {
			for (final Accessory accessory : accessories) {
				if (accessory.accessoryId.equals(accessoryId)) {
					return accessory;
				}
			}
		}
		return null;
	}

	private String getSupportedLanguage(Context context) {
		String language = Locale.getDefault().getLanguage();
		final List<String> supportedLanguages = Arrays.asList(context.getResources().getStringArray(R.array.supportedLanguages));
		// Device languages not in the supported list fall back to the resource value.
		if (!supportedLanguages.contains(language)) {
			language = context.getResources().getString(R.string.feedback_language_fallback);
		}
		return language;
	}

	private String getModelName(final Configuration configuration) {
		final String modelNumber = configuration.getModelNumber();
		String modelName = "Unknown";
		// Model numbers not listed here keep "Unknown". For the second model the mount adds
		// detail: camera mount "battery" with battery profile "wired" appends ", Wire-Free, Always
		// On", and an unrecognized mount leaves the bare name.
		if ("A1533".equals(modelNumber)) {
			modelName = "Circle";
		} else if ("V-R0008".equals(modelNumber)) {
			modelName = "Circle 2";
			final String cameraMount = configuration.getCameraMount();
			if ("wired".equals(cameraMount)) {
				final String mount = configuration.getDecorativeMount();
				if ("window".equals(mount)) {
					modelName += ", Wired, Window Mount";
				} else if ("wall-plug".equals(mount)) {
					modelName += ", Wired, Plug Mount";
				} else {
					modelName += ", Wired";
				}
			} else if ("battery".equals(cameraMount)) {
				final String batteryProfile = configuration.getBatteryProfile();
				if ("default".equals(batteryProfile)) {
					modelName += ", Wire-Free, Default";
				} else if ("wired".equals(batteryProfile)) {
					modelName += ", Wire-Free, Always On";
				} else {
					modelName += ", Wire-Free";
				}
			}
		}

		return modelName;
	}

	/**
	 * Returns the product ID for the feedback web form.
	 *
	 * @param accessories A list of all accessories of the user.
	 * @param accessory The current accessory (camera).
	 *
	 * @return a string containing a product ID.
	 */
	private String getProductId(@NonNull final List<Accessory> accessories, @Nullable final Accessory accessory) {
		final String CIRCLE_2_VIEW_ID = "a0q31000008v1un";
		final String CIRCLE_VIEW_ID = "a0q3100000BFFhk";

		// A current camera decides on its own. Otherwise any comet entry selects the first ID, and
		// an empty list or one without a comet selects the second.
		if (accessory != null) {
			return accessory.isComet() ? CIRCLE_VIEW_ID : CIRCLE_2_VIEW_ID;
		}

		for (final Accessory item : accessories) {
			if (item.isComet()) {
				return CIRCLE_VIEW_ID;
			}
		}
		return CIRCLE_2_VIEW_ID;
	}

	private boolean isSmartAlertsEnabled(@NonNull final String accessoryId) {
		final NotificationsConfiguration config = notificationConfig.get(accessoryId);
		// A missing cache entry counts as disabled.
		return config != null && config.isEnabled();
	}

	public FeedbackParams buildFeedbackParams(final List<Accessory> accessoryList, final String currentAccessoryId) {
		final Context context = CircleClientApplication.getInstance().getApplicationContext();
		final Accessory accessory = findAccessory(currentAccessoryId, accessoryList);

		final FeedbackParams feedbackParams = new FeedbackParams();
		feedbackParams.setCountryCode(getCountryCode(context));
		feedbackParams.setLanguage(getSupportedLanguage(context));
		feedbackParams.setProduct(getProductId(accessoryList, accessory));
		feedbackParams.setSubject(getSubject(context));
		// The description lists camera details only when currentAccessoryId matches an entry.
		feedbackParams.setDescription(buildDescription(context, preferences, new DeviceInfo(), accountManager, accessoryList, currentAccessoryId));

		feedbackParams.setWebFormService("CA");
		// A fresh UUID is made on every call and prefixed with "ca:". The hash is the lower-case
		// MD5 of a constant string plus that prefixed UUID, so it also changes with every call.
		final String uuid = "ca:" + UUID.randomUUID().toString();
		feedbackParams.setUuid(uuid);
		String md5 = HashUtils.md5("HASH_SALT_PLACEHOLDER" + uuid);
		feedbackParams.setHash(md5.toLowerCase());

		feedbackParams.setAppVersion(AppUtils.getAppVersion());
		feedbackParams.setOsVersion(Build.VERSION.RELEASE);
		feedbackParams.setPhoneModel(new DeviceInfo().getModel());
		// Gives an empty string instead of failing when no user is signed in.
		feedbackParams.setHarmonyAccount(accountManager.getCurrentUser() != null ? accountManager.getCurrentUser().getEmail() : "");
		feedbackParams.setOperatingSystem(context.getResources().getString(R.string.feedback_operating_system));
		feedbackParams.setFwVersion(getFirmwareVersion(accessory));
		return feedbackParams;
	}

	public void applyCountryCode(final FeedbackParams feedbackParams, String countryCode) {
		final Context context = CircleClientApplication.getInstance().getApplicationContext();
		final List<String> supportedCountryCodes = Arrays.asList(context.getResources().getStringArray(R.array.supportedCountryCodes));

		// Precedence: the given code if it is in the list, then the default locale's country
		// upper-cased and trimmed, then the fallback resource. The list check uses equals, so it
		// is case-sensitive, and the given code is not upper-cased first.
		if (TextUtils.isEmpty(countryCode) || !supportedCountryCodes.contains(countryCode)) {
			final String locationCountryCode = Locale.getDefault().getCountry();
			countryCode = locationCountryCode != null ? locationCountryCode.toUpperCase().trim() : "";
			if (!supportedCountryCodes.contains(countryCode)) {
				countryCode = context.getResources().getString(R.string.feedback_country_code_fallback);
			}
		}
		feedbackParams.setCountryCode(countryCode);
	}

	/**
	 * StringBuilder appends a null value as the text "null".
	 */
	private void appendField(final StringBuilder builder, final String name, final String value) {
		builder.append(name);
		builder.append(": ");
		builder.append(value);
		builder.append("\n");
	}

	private void appendFlag(final StringBuilder builder, final String name, final boolean enabled) {
		builder.append(name);
		builder.append(": ");
		builder.append(enabled ? "On" : "Off");
		builder.append("\n");
	}

	@NonNull
	private String getFirmwareVersion(Accessory accessory) {
		// Empty string when no current camera was found.
		return accessory != null ? accessory.configuration.getFirmwareVersion() : "";
	}

	private String getSubject(@NonNull final Context context) {
		// The subject resource is a format string that receives the account email; like the
		// description, this requires a signed-in user.
		return String.format(context.getString(R.string.contact_us_subject), accountManager.getCurrentUser().getEmail());
	}
}
