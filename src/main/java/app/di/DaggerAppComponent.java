/*
 * Builds the app's shared objects and injects them into the application, its activities, its
 * services and its screens. The private constructor wires providers in dependency order: single
 * wraps a source so its object is made on the first get and then reused, while p calls its source
 * on every get. inject(CircleClientApplication) gives the application per-class injector maps for
 * activities and services. Each camera activity's injector then builds providers scoped to that
 * one activity and a fragment injector map over them. Builder is the only way in, and it needs the
 * Application before build.
 */
package app.di;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.CircleClientApplicationMembersInjector;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.inner_services.ClientDiagnosticsService;
import com.garnelix.circle.data.inner_services.ClientDiagnosticsServiceMembersInjector;
import com.garnelix.circle.data.inner_services.gcm.CircleFirebaseMessagingService;
import com.garnelix.circle.data.inner_services.gcm.ForceLocationUpdateJobService;
import com.garnelix.circle.data.inner_services.gcm.ForceLocationUpdateJobServiceInjector;
import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceService;
import com.garnelix.circle.data.inner_services.gcm.GcmGeofenceServiceInjector;
import com.garnelix.circle.data.inner_services.gcm.GeofenceIntentService;
import com.garnelix.circle.data.inner_services.gcm.GeofenceIntentServiceInjector;
import com.garnelix.circle.data.inner_services.gcm.NotificationService;
import com.garnelix.circle.data.inner_services.gcm.NotificationServiceInjector;
import com.garnelix.circle.data.inner_services.gcm.PushRegistrar;
import com.garnelix.circle.data.inner_services.query_service.SettingsQueryService;
import com.garnelix.circle.data.inner_services.query_service.SettingsQueryServiceMembersInjector;
import com.garnelix.circle.data.inner_services.query_service.StreamQueryService;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.CameraSelectionService;
import com.garnelix.circle.data.network.accessory.CameraSelectionService_MembersInjector;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.location.LocationManager;
import com.garnelix.circle.presentation.activity.CameraSelectionActivity;
import com.garnelix.circle.presentation.activity.CameraSelectionActivityMembersInjector;
import com.garnelix.circle.presentation.activity.EnvironmentSwitchActivity;
import com.garnelix.circle.presentation.activity.EnvironmentSwitchActivityMembersInjector;
import com.garnelix.circle.presentation.activity.LoginActivity;
import com.garnelix.circle.presentation.activity.LoginActivityMembersInjector;
import com.garnelix.circle.presentation.activity.SetupActivity;
import com.garnelix.circle.presentation.activity.SetupActivityMembersInjector;
import com.garnelix.circle.presentation.activity.SetupVideoListActivity;
import com.garnelix.circle.presentation.activity.SetupVideoListActivityMembersInjector;
import com.garnelix.circle.presentation.activity.SplashActivity;
import com.garnelix.circle.presentation.activity.SplashActivityMembersInjector;
import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.activity.StreamActivityMembersInjector;
import com.garnelix.circle.util.DebugGeoFenceIntentService;
import com.garnelix.circle.util.DebugGeoFenceIntentService_MembersInjector;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import accessory.config.AccessoryStatusChecker;
import accessory.config.AccessoryStatusCheckerFactory;
import accessory.config.DeviceListLabelFormatterFactory;
import accessory.config.ErrorTimestampTracker;
import accessory.config.ListJoiner;
import accessory.config.LocationAutomationCheckerFactory;
import account.sync.AccessoryRulesSyncFactory;
import account.sync.AccountSettingsAssemblerFactory;
import account.sync.AccountSwitchTaskFactory;
import account.sync.DeviceRulesUpdaterFactory;
import account.sync.DeviceService;
import account.sync.LocationSyncFactory;
import account.sync.NotificationsUpdaterFactory;
import account.sync.NotificationsUpgraderFactory;
import app.accessory.AccessoryCommandQueue;
import app.accessory.SettingsStore;
import app.accessory.settings.AccessoryListPresenter;
import app.accessory.settings.AccessorySettingsPresenter;
import app.accessory.settings.MotionZonesPresenter;
import app.accessory.settings.MountConfigHelper;
import app.accessory.ui.SignOutController;
import app.accessory.ui.SignOutHandler;
import app.accessory.ui.SignOutHandlerFactory;
import app.analytics.CrashReporter;
import app.base.ViewModelFragment_MembersInjector;
import app.battery3.BatteryNotificationFacade_Factory;
import app.battery3.BatteryNotificationStore_Factory;
import app.cache.InMemoryFilterStore;
import app.cache.InMemoryFilterStoreFactory;
import app.camera.removal.ConfigurationChangeManager;
import app.camera.removal.DiagnosticsUploader;
import app.camera.removal.DiagnosticsUploader2;
import app.camera.removal.DiagnosticsUploaderFactory;
import app.database.AccessoryLocationRepositoryFactory;
import app.database.BatteryNotificationsRepositoryFactory;
import app.database.DeviceLocationRulesRepository;
import app.database.DeviceLocationRulesRepositoryFactory;
import app.database.DeviceLocationStatusRepository;
import app.database.DeviceLocationStatusRepositoryFactory;
import app.database.DeviceRegistrationRepositoryFactory;
import app.database.GlobalRulesRepository;
import app.database.GlobalRulesRepositoryFactory;
import app.database.KeyBuilderFactory;
import app.database.RealmDeviceRepositoryFactory;
import app.database.RegisteredDeviceRepositoryFactory;
import app.devices.AccessoryPlanSettingsStore;
import app.devices.AccessoryPlanSettingsStoreProvider;
import app.devices.AccessoryRepository;
import app.devices.AccountRepositoryFactory;
import app.devices.DeviceCleanupManager;
import app.devices.DeviceCleanupManagerFactory;
import app.devices.DeviceRegistrationManager;
import app.devices.DeviceRegistrationManagerFactory;
import app.devices.GeofenceManager;
import app.devices.GeofenceManagerFactory;
import app.devices.GeofenceStatusManager;
import app.devices.GeofenceStatusManagerFactory;
import app.devices.LocationRulesRepository;
import app.devices.LocationRulesRepositoryFactory;
import app.devices.NotificationSettingsFactory;
import app.devices.NotificationsRepository;
import app.di2.AccessoryHelperFactory;
import app.di2.ActionIdTimestampResolverFactory;
import app.di2.ActionRepositoryFactory;
import app.di2.ChangeTypeMapperFactory;
import app.di2.ConfigurationDaoFactory;
import app.di2.ConfigurationMapperFactory;
import app.di2.ConfigurationRepositoryFactory;
import app.di2.ConfigurationResolverFactory;
import app.di2.DaoMapperFactory;
import app.di2.RealmDaoFactory;
import app.event.SettingsQuery;
import app.event.StreamModel;
import app.injection.ViewModelFactoryProvider;
import app.injection.ViewModelSubcomponent;
import app.location.MapLocationFragment;
import app.location.MapLocationFragmentInjector;
import app.messaging.TokenFetcherFactory;
import app.notifications.AccessoryNotifier;
import app.registration.DeviceRegistrationUpdater;
import app.registration.DeviceRegistrationUpdaterFactory;
import app.registration.GcmRegistrar;
import app.registration.GcmRegistrarFactory;
import app.registration.NotificationsConfigUpdaterFactory;
import app.registration.PushTokenUpdater;
import app.settings.AccessoryFragment;
import app.settings.AccessoryMembersInjector;
import app.settings.AccessorySettingsFragment;
import app.settings.BaseFragmentInjector;
import app.settings.BatteryMountFragment;
import app.settings.BatteryMountFragmentInjector;
import app.settings.ContactUsFragment;
import app.settings.ControllerMembersInjector;
import app.settings.DevicesListSettingsFragment;
import app.settings.FovSettingsFragment;
import app.settings.HelpFragment;
import app.settings.LogitechPopViewFragmentInjector;
import app.settings.MainSettingsFragment;
import app.settings.NightVisionSettingsFragment;
import app.settings.NightVisionSettingsFragmentInjector;
import app.settings.NotificationFiltersFragment;
import app.settings.NotificationFiltersFragmentInjector;
import app.settings.NotificationsMembersInjector;
import app.settings.NotificationsSettingsFragment;
import app.settings.PirSensitivityFragmentMembersInjector;
import app.settings.PirTestModeFragment;
import app.settings.PirTestModeFragmentMembersInjector;
import app.settings.SettingsCoordinatorFragment;
import app.settings.SettingsFragmentInjector;
import app.settings.SettingsMembersInjector;
import app.settings.SmartLocationSettingsFragment;
import app.settings.ViewModelFragmentInjector;
import app.settings.ViewModelMembersInjector;
import app.settings.WiredMountSettingsFragment;
import app.settings.WiredMountSettingsFragmentMembersInjector;
import app.setup.LoginFragment;
import app.setup.SetupMembersInjector;
import app.util.DatePatternProvider;
import app.util.LocalizedDateFormatter;
import app.viewmodel.AccessoryDetailViewModelFactory;
import app.viewmodel.AccessoryListSource;
import app.viewmodel.AccessoryListViewModelFactory;
import app.viewmodel.AccessoryLocationPresenterFactory;
import app.viewmodel.AccessorySettingsViewModel;
import app.viewmodel.AccessorySettingsViewModelFactory;
import app.viewmodel.AccessoryStatusStoreFactory;
import app.viewmodel.FeedbackSenderFactory;
import app.viewmodel.FeedbackViewModelFactory;
import app.viewmodel.GeofenceControllerFactory;
import app.viewmodel.LocationAutomationControllerFactory;
import app.viewmodel.NotificationsViewModelFactory;
import app.viewmodel.PlanSettingsSourceFactory;
import app.viewmodel.PrivacyStatusStoreFactory;
import app.viewmodel.SettingsSpinnerHolderFactory;
import app.viewmodel.ViewModelProviderFactory;
import controller.StreamSettings;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.providers.ActionBinding;
import di.providers.CallbackBinding;
import di.providers.ConfigBinding;
import di.providers.ErrorBinding;
import di.providers.EventFactory;
import di.providers.HandlerAndSessionFactory;
import di.providers.LayoutBinding;
import di.providers.ListFactory;
import di.providers.MetaContextFactory;
import di.providers.MetaHandlerFactory;
import di.providers.ObjectFactory;
import di.providers.PageBinding;
import di.providers.PayloadBinding;
import di.providers.ProxySettingsBinding;
import di.providers.RequestBinding;
import di.providers.ResultBinding;
import di.providers.SessionHandlerFactory;
import di.providers.SessionUnitFactory;
import di.providers.SettingsBinding;
import di.providers.SnapshotBinding;
import di.providers.StateBinding;
import di.providers.ThemeBinding;
import di.providers.TokenBinding;
import di.providers.UnitWithHandlerFactory;
import di.providers.UnitWithMetaFactory;
import di.providers.ViewFactory;
import di.providers.WriterFactory;
import dispatch.DispatchingInjector;
import inject.FragmentInjector;
import injection.CameraControllerFactory;
import injection.CameraPresenterFactory;
import injection.CameraSelectionActivityInjector;
import injection.CameraSelectionHelperFactory;
import injection.CameraSelectionServiceInjector;
import injection.CircleFirebaseMessagingServiceInjector;
import injection.ClientDiagnosticsServiceInjector;
import injection.DebugGeoFenceIntentServiceInjector;
import injection.EnvironmentSwitchActivityInjector;
import injection.ErrorTrackerFactory;
import injection.LoginActivityInjector;
import injection.PreferencesFactory;
import injection.SettingsQueryServiceInjector;
import injection.SetupActivityInjector;
import injection.SetupVideoListActivityInjector;
import injection.SplashActivityInjector;
import injection.StreamActivityInjector;
import injection.StreamControllerFactory;
import injection.StreamHelperFactory;
import injection.StreamPresenterFactory;
import injection.TimestampResolverFactory;
import injection.ViewHelperFactory;
import io.realm.Realm;
import io.realm.n0_2;
import location.AccessoryLocationRepository;
import provider.DependencyProvider;
import stream.StreamTimer;
import tracking.AnalyticsTracker;
import upgrade.sync.LocationSyncManagerFactory;
import upgrade.sync.NotificationSyncManagerFactory;
import upgrade.sync.UpgradeSyncCoordinatorFactory;

/**
 * The application's object graph, written out by hand in the shape a generated component has: the
 * modules' factories wired to one another, one instance per process of each store, manager,
 * repository and service API, and the members injectors run for the application and for every
 * activity, service and fragment that the android injectors are asked to inject.
 */
public final class DaggerAppComponent implements CircleClientComponent {

    /**
     * The fields hold providers, not objects. For the ones made with single, the object is created
     * on the first get, so a store or manager nobody asks for is never built.
     */
    private final P<Application> application;
    private final P<CircleClientApplication> circleClientApplication;
    private final P<Context> context;
    private final P<ApplicationPreferences> preferences;
    private final P<Realm> realm;
    private final P<n0_2> database;
    private final P<AnalyticsTracker> analyticsTracker;
    private final P<AccountManager> accountManager;
    private final P<AccessoryManager> accessoryManager;
    private final P<LocationManager> locationManager;
    private final P<app.database.AccessoryRepository> accessoryCache;
    private final P<DeviceLocationRulesRepository> deviceRules;
    private final P<DeviceLocationStatusRepository> deviceLocationStatus;
    private final P<GlobalRulesRepository> globalRules;
    /**
     * One ConfigurationChangeManager per component. The settings store, the notifications
     * repository, the activity models, the stream activity and most screens are given this same
     * provider, so they all reach the same instance.
     */
    private final P<ConfigurationChangeManager> configurationChanges;
    private final P<SettingsStore> settingsStore;
    private final P<AccessoryCommandQueue> commandQueue;
    private final P<AccessoryRepository> accessoryRepository;
    private final P<DeviceRegistrationManager> deviceRegistrationManager;
    private final P<GeofenceManager> geofenceManager;
    private final P<GeofenceStatusManager> geofenceStatusManager;
    private final P<LocationRulesRepository> locationRules;
    private final P<NotificationsRepository> notifications;
    private final P<AccessoryLocationRepository> accessoryLocations;
    private final P<DeviceCleanupManager> deviceCleanupManager;
    private final P<AccessoryPlanSettingsStore> planSettings;
    /**
     * One InMemoryFilterStore per component. The NotificationFiltersFragment injector and the zone
     * presenter factories of both camera activities are handed this same provider.
     */
    private final P<InMemoryFilterStore> filterStore;
    private final P<DeviceRegistrationUpdater> deviceRegistrationUpdater;
    private final P<GcmRegistrar> gcmRegistrar;
    private final P<PushTokenUpdater> pushTokenUpdater;
    private final P<DeviceService> deviceService;
    private final P<SignOutHandler> signOutHandler;
    private final P<SignOutController> signOutController;
    private final P<AccessoryStatusChecker> accessoryStatusChecker;
    private final P<DiagnosticsUploader> diagnosticsUploader;
    private final P<DiagnosticsUploader2> diagnosticsUploader2;
    private final P<CrashReporter> crashReporter;
    private final P<ErrorTimestampTracker> errorTracker;
    private final P<ViewModelProviderFactory> viewModelFactory;

    /**
     * The order of these assignments is forced. Each provider is passed to later factories, and
     * Java rejects reading a final field before it is assigned, even inside a lambda. Moving a
     * line above a provider it uses makes the class fail to compile.
     */
    private DaggerAppComponent(Application instance) {
        // The Application is captured as given. The Builder has already refused null, so every
        // provider built from application can rely on it.
        application = p(() -> instance);
        circleClientApplication = p(CircleClientApplicationFactory.create(application));
        context = p(ContextFactory.create(application));
        preferences = single(ApplicationPreferencesFactory.create(circleClientApplication));
        // The Realm is opened once, on the first get. Its factory is also given a
        // RealmErrorHandlerFactory, the factory whose name matches RealmErrorHandler, the class
        // that drops the default database after an open error.
        realm = single(RealmInstanceFactory.create(application, RealmErrorHandlerFactory.create()));
        // database reads through realm, which is single, so both hand out the same Realm. The
        // stores below take database rather than realm.
        database = p(realm::get);
        analyticsTracker = single(AnalyticsTrackerFactory.create());

        // ManagerModule and NetworkModule
        accountManager = single(AccountManagerFactory.create(
                single(AccountServiceApiFactory.create()), single(EmailServiceApiFactory.create())));
        // The accessory and location managers both take accountManager, so they share the one
        // AccountManager. Each service API is wrapped in single inline, so each manager keeps its
        // own cached API object, which no field exposes.
        accessoryManager = single(AccessoryManagerFactory.create(accountManager,
                single(AccessoryServiceApiFactory.create()), AccessoryListValidatorFactory.create()));
        locationManager = single(LocationManagerFactory.create(accountManager,
                single(LocationServiceApiFactory.create())));

        // Realm stores
        P<a7.e_2> gson = p(a7.e_2::new);
        // The factory is written out in full because the imported AccessoryRepository is the
        // app.devices class held in accessoryRepository, not this database one.
        accessoryCache = single(app.database.AccessoryRepositoryFactory.create(database));
        // deviceRules and globalRules share the local provider over a7.e_2::new. That provider is
        // not cached, so every get of it calls the constructor again.
        deviceRules = single(DeviceLocationRulesRepositoryFactory.create(database,
                KeyBuilderFactory.getInstance(), gson));
        deviceLocationStatus = single(DeviceLocationStatusRepositoryFactory.create(database));
        globalRules = single(GlobalRulesRepositoryFactory.create(database, gson));

        // ConfigurationModule and DataModule
        configurationChanges = single(ConfigurationRepositoryFactory.create(
                ConfigurationMapperFactory.create(ConfigurationDaoFactory.create(database)),
                ChangeTypeMapperFactory.getInstance(), ConfigurationResolverFactory.getInstance()));
        // Despite its name, app.di2.AccessoryRepositoryFactory builds the SettingsStore here. It
        // joins the accessory manager, the change manager and an action repository made over the
        // database.
        settingsStore = single(app.di2.AccessoryRepositoryFactory.create(accessoryManager, configurationChanges,
                ActionRepositoryFactory.create(DaoMapperFactory.create(RealmDaoFactory.create(database)),
                        ActionIdTimestampResolverFactory.getInstance())));
        commandQueue = single(AccessoryHelperFactory.create(accessoryManager));

        // Repositories and managers over the stores and the cloud
        accessoryRepository = single(new app.devices.AccessoryRepositoryFactory(configurationChanges,
                accessoryManager, settingsStore, commandQueue, AccessoryPresenterFactory.create(accessoryManager),
                accessoryCache, globalRules));
        // The two registration stores are passed through their factories without single; only the
        // manager that receives them is cached by this component.
        deviceRegistrationManager = single(DeviceRegistrationManagerFactory.create(accountManager,
                RegisteredDeviceRepositoryFactory.create(database), DeviceRegistrationRepositoryFactory.create(database),
                deviceRules, deviceLocationStatus, preferences));
        geofenceManager = single(GeofenceManagerFactory.create(locationManager, deviceLocationStatus, preferences));
        // p(AccessoryNotifier::new) calls the constructor on every get. The number of notifiers
        // made therefore depends on how often GeofenceStatusManagerFactory asks, while the manager
        // itself is single.
        geofenceStatusManager = single(new GeofenceStatusManagerFactory(context, locationManager, preferences,
                deviceLocationStatus, RealmDeviceRepositoryFactory.create(database), accessoryCache,
                p(AccessoryNotifier::new), accountManager));
        locationRules = single(new LocationRulesRepositoryFactory(locationManager, globalRules, deviceRules));
        notifications = single(NotificationSettingsFactory.create(accountManager, preferences,
                BatteryNotificationsRepositoryFactory.create(database), configurationChanges));
        // Two AccessoryLocationRepository classes meet here. locationStore holds the app.database
        // one, and accessoryLocations the imported location one, which is built over it.
        P<app.database.AccessoryLocationRepository> locationStore =
                p(AccessoryLocationRepositoryFactory.create(database));
        // The lambda reads its five providers only when accessoryLocations is first asked for. Its
        // collaborators are made then, not during construction.
        accessoryLocations = single(() -> new AccessoryLocationRepository(locationStore.get(), locationManager.get(),
                preferences.get(), deviceLocationStatus.get(), geofenceManager.get()));
        // The cleanup manager gets app.devices.PushRegistrar, named in full because the imported
        // PushRegistrar is the messaging service's class. The app.devices one deletes a camera's
        // stored frame files. Its provider is not single, and it reads context only when get runs.
        deviceCleanupManager = single(DeviceCleanupManagerFactory.create(accessoryLocations, notifications,
                geofenceManager, locationRules, deviceRegistrationManager, preferences,
                p(() -> new app.devices.PushRegistrar(context.get())), geofenceStatusManager));
        // Both stores come from getInstance factories, yet they are still wrapped in single.
        // DoubleCheck therefore keeps the first object returned, whatever the factory returns
        // later.
        planSettings = single(AccessoryPlanSettingsStoreProvider.getInstance());
        filterStore = single(InMemoryFilterStoreFactory.getInstance());

        // Push registration, account sync and sign-out
        deviceRegistrationUpdater = single(new DeviceRegistrationUpdaterFactory(deviceRegistrationManager,
                p(TokenFetcherFactory.getInstance())));
        gcmRegistrar = single(new GcmRegistrarFactory(deviceRegistrationManager, deviceRegistrationUpdater));
        // One PushTokenUpdater is the navigator of both camera activities and the host view of
        // MainSettingsFragment, and it is also injected into the messaging and notification
        // services.
        pushTokenUpdater = single(() -> new PushTokenUpdater(circleClientApplication.get(),
                deviceRegistrationManager.get(), deviceRegistrationUpdater.get()));
        // accountSettings is not wrapped in single. Both the DeviceService lambda and the settings
        // assembler factory read it, each through its own get.
        P<app.devices.AccountSettingsRepository> accountSettings = p(app.devices.AccountSettingsRepositoryFactory
                .create(app.database.AccountSettingsRepositoryFactory.create(database)));
        // The helpers of DeviceService are made through their factories' get inside the lambda.
        // They are built once, when deviceService is first asked for, and not while the component
        // is constructed.
        deviceService = single(() -> new DeviceService(deviceRegistrationManager.get(), accountManager.get(),
                preferences.get(), accountSettings.get(), accessoryRepository.get(),
                AccessoryRulesSyncFactory.create(locationRules).get(),
                AccountSettingsAssemblerFactory.create(accountSettings, geofenceManager, notifications,
                        locationRules).get(),
                AccountSwitchTaskFactory.create(deviceRegistrationManager, gcmRegistrar, accountManager).get(),
                LocationSyncFactory.create(geofenceManager, accessoryLocations, accessoryRepository,
                        locationRules).get(),
                DeviceRulesUpdaterFactory.create(locationRules).get(),
                NotificationsUpgraderFactory.getInstance().get(),
                NotificationsUpdaterFactory.create(notifications).get(), locationRules.get()));
        signOutHandler = single(SignOutHandlerFactory.create(deviceRegistrationManager, deviceService,
                new AccountRepositoryFactory(accountManager)));
        // signOutController is not wrapped in single, so the component keeps no instance. The
        // camera and stream presenter factories and both query services each ask it anew.
        signOutController = p(ServiceWrapperFactory.create(signOutHandler));

        accessoryStatusChecker = p(AccessoryStatusCheckerFactory.create(accessoryLocations));
        diagnosticsUploader = p(DiagnosticsUploaderFactory.create(context, analyticsTracker));
        // Neither provider is single, so each get builds a new DiagnosticsUploader2 over a fresh
        // get of diagnosticsUploader. The splash activity and the client diagnostics service each
        // receive their own on every injection.
        diagnosticsUploader2 = p(() -> new DiagnosticsUploader2(diagnosticsUploader.get()));
        // One CrashReporter per component, shared by the splash activity and MainSettingsFragment.
        crashReporter = single(() -> new CrashReporter(analyticsTracker.get(), preferences.get()));
        // errorTracker is not cached. Each camera activity's helper factory receives it together
        // with that activity's host provider.
        errorTracker = p(ErrorTrackerFactory.create(PreferencesFactory.create(preferences),
                TimestampResolverFactory.getInstance()));

        // The view models the activities and screens ask the factory for
        Map<Class<? extends ViewModel>, rc.a_2<ViewModel>> viewModels = Collections.singletonMap(
                AccessorySettingsViewModel.class, p(AccessorySettingsViewModelFactory.create(
                        p(app.viewmodel.ConfigurationChangeHandlerFactory.create(accessoryRepository,
                                configurationChanges)::get),
                        p(accessoryListSource()::get),
                        p(FeedbackSenderFactory.create(locationManager, deviceLocationStatus, geofenceManager,
                                p(app.registration.AnalyticsTracker::new), accessoryLocations)::get),
                        p(LocationAutomationControllerFactory.create(
                                p(DeviceListLabelFormatterFactory.create(context)), p(ListJoiner::new),
                                locationRules)::get),
                        p(AccessoryLocationPresenterFactory.create(locationManager, accessoryLocations,
                                deviceRegistrationManager)::get),
                        p(SettingsSpinnerHolderFactory.getInstance()::get),
                        p(AccessoryStatusStoreFactory.getInstance()::get),
                        p(FeedbackViewModelFactory.create(accountManager, deviceRegistrationManager)::get),
                        p(GeofenceControllerFactory.create(preferences, geofenceManager,
                                geofenceStatusManager)::get),
                        p(NotificationsViewModelFactory.create(notifications, deviceRegistrationManager,
                                accountManager, configurationChanges, new NotificationsConfigUpdaterFactory(
                                        gcmRegistrar, accountManager, notifications, deviceRegistrationManager,
                                        configurationChanges))::get),
                        p(PlanSettingsSourceFactory.create(planSettings)::get),
                        p(PrivacyStatusStoreFactory.getInstance()::get))::get));
        // The map has a single entry, for AccessorySettingsViewModel. Each create(...)::get in it
        // ran its create call once, during construction, and every later get goes to that factory
        // object. viewModelFactory is single, so every activity and screen shares one factory and
        // one map.
        viewModelFactory = single(() -> new ViewModelProviderFactory(viewModels));
    }

    /**
     * The constructor is private, so a component comes only through a Builder, and each call
     * returns a new one.
     */
    public static CircleClientComponent.Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(CircleClientApplication instance) {
        // The activity and service maps are built anew on each call. Their injectors read the
        // component's providers only when an instance is actually injected.
        CircleClientApplicationMembersInjector.injectActivityInjector(instance,
                new nb.c_2<Activity>(activityInjectors(), Collections.emptyMap()));
        CircleClientApplicationMembersInjector.injectServiceInjector(instance,
                new nb.c_2<Service>(serviceInjectors(), Collections.emptyMap()));
        CircleClientApplicationMembersInjector.injectLifecycle(instance, RealmSchedulerFactory.create(realm).get());
        CircleClientApplicationMembersInjector.injectLogTree(instance, analyticsTracker.get());
        CircleClientApplicationMembersInjector.injectAccountManager(instance, accountManager.get());
    }

    /**
     * Each call makes a new provider over a new AccessoryListViewModelFactory. The view model map
     * calls this once during construction, and the ContactUsFragment injector calls it once per
     * injection.
     */
    private P<AccessoryListSource> accessoryListSource() {
        return p(AccessoryListViewModelFactory.create(accessoryRepository, accountManager, accessoryStatusChecker,
                geofenceManager, deviceCleanupManager)::get);
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectors() {
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activities = new HashMap<>();
        // The member injections run in order each time a splash activity is injected. The feature
        // helper comes from a factory created at that moment, not from a cached provider.
        activities.put(SplashActivity.class, bind((SplashActivityInjector) activity -> {
            SplashActivityMembersInjector.injectAppConfig(activity, accessoryRepository.get());
            SplashActivityMembersInjector.injectSettings(activity, FeatureHelperFactory.create().get());
            SplashActivityMembersInjector.injectEventTracker(activity, crashReporter.get());
            SplashActivityMembersInjector.injectDeviceCache(activity, signOutHandler.get());
            SplashActivityMembersInjector.injectUpdater(activity, analyticsTracker.get());
            // The upgrade coordinator is assembled on each splash injection from factories over
            // the shared singletons, with its location and notification sync managers built
            // alongside it.
            SplashActivityMembersInjector.injectNotifications(activity, UpgradeSyncCoordinatorFactory.create(
                    deviceRegistrationManager, gcmRegistrar, preferences, geofenceManager,
                    LocationSyncManagerFactory.create(deviceRegistrationManager, preferences, accessoryLocations,
                            geofenceManager, locationRules),
                    NotificationSyncManagerFactory.create(deviceRegistrationManager, notifications, accountManager,
                            preferences)).get());
            SplashActivityMembersInjector.injectSplashRouter(activity, diagnosticsUploader2.get());
        }));
        activities.put(LoginActivity.class, bind((LoginActivityInjector) activity -> {
            LoginActivityMembersInjector.injectLoginCoordinator(activity, accessoryRepository.get());
            LoginActivityMembersInjector.injectAuthRepository(activity, deviceService.get());
        }));
        // EnvironmentSwitchActivity receives a new object from RealmErrorHandlerFactory on each
        // injection, the same factory given to the realm provider.
        activities.put(EnvironmentSwitchActivity.class, bind((EnvironmentSwitchActivityInjector) activity ->
                EnvironmentSwitchActivityMembersInjector.injectAnalytics(activity,
                        RealmErrorHandlerFactory.create().get())));
        activities.put(SetupVideoListActivity.class, bind((SetupVideoListActivityInjector) activity ->
                SetupVideoListActivityMembersInjector.injectVideoRepository(activity,
                        PresenterFactory.create(PresenterSourceFactory.create()).get())));
        // SetupActivity gets only the screens that need no activity model. That map is built when
        // the activity is injected.
        activities.put(SetupActivity.class, bind((SetupActivityInjector) activity ->
                SetupActivityMembersInjector.injectFragmentInjector(activity,
                        new DispatchingInjector<>(fragmentInjectors(), Collections.emptyMap()))));
        activities.put(CameraSelectionActivity.class,
                bind((CameraSelectionActivityInjector) this::injectCameraSelectionActivity));
        activities.put(StreamActivity.class, bind((StreamActivityInjector) this::injectStreamActivity));
        return activities;
    }

    /**
     * CameraSelectionModule: the screens of one camera selection activity share its SettingsQuery.
     */
    private void injectCameraSelectionActivity(CameraSelectionActivity activity) {
        // host captures this activity. query is single only within this call, so each camera
        // selection activity gets one SettingsQuery, shared by the presenters of its screens, and
        // a new activity gets a new one.
        P<CameraSelectionActivity> host = p(() -> activity);
        P<SettingsQuery> query = single(CameraPresenterFactory.create(host, signOutController, accessoryRepository,
                deviceCleanupManager));
        CameraSelectionActivityMembersInjector.injectSessionStore(activity,
                CameraSelectionHelperFactory.create(host, errorTracker, ViewHelperFactory.getInstance()).get());
        // Each of the four providers wraps query, so the settings, list, change and zones
        // presenters of this activity's screens are built over the same SettingsQuery.
        // di.providers.ContextFactory is named in full because the unqualified ContextFactory used
        // for context is another class.
        CameraSelectionActivityMembersInjector.injectFragmentInjector(activity, new FragmentInjector<>(
                fragmentInjectors(HandlerAndSessionFactory.create(query, configurationChanges),
                        SessionHandlerFactory.create(configurationChanges, query),
                        UnitWithHandlerFactory.create(configurationChanges, query),
                        di.providers.ContextFactory.create(query, configurationChanges, deviceService, notifications,
                                filterStore, planSettings)),
                Collections.emptyMap()));
        CameraSelectionActivityMembersInjector.injectPreferences(activity,
                CameraControllerFactory.create(configurationChanges, query).get());
        CameraSelectionActivityMembersInjector.injectNavigator(activity, pushTokenUpdater.get());
        CameraSelectionActivityMembersInjector.injectViewModelFactory(activity, viewModelFactory.get());
    }

    /**
     * StreamModule: the screens of one stream activity share its StreamModel.
     */
    private void injectStreamActivity(StreamActivity activity) {
        P<StreamActivity> host = p(() -> activity);
        // model is single within this call, so there is one StreamModel per stream activity. The
        // same model reaches the player state, the stream controller and the presenters of its
        // screens.
        P<StreamModel> model = single(StreamPresenterFactory.create(host, configurationChanges, signOutController,
                accessoryStatusChecker, notifications, accessoryRepository, deviceCleanupManager));
        StreamActivityMembersInjector.injectStreamSession(activity,
                StreamHelperFactory.create(host, errorTracker, ViewHelperFactory.getInstance()).get());
        StreamActivityMembersInjector.injectStreamSettings(activity, configurationChanges.get());
        // The four presenter slots match those of the camera selection activity but are built over
        // the StreamModel instead of a SettingsQuery. This activity wraps the map in
        // DispatchingInjector, whereas camera selection uses FragmentInjector.
        StreamActivityMembersInjector.injectFragmentInjector(activity, new DispatchingInjector<>(
                fragmentInjectors(MetaHandlerFactory.create(model, configurationChanges),
                        SessionUnitFactory.create(configurationChanges, model),
                        UnitWithMetaFactory.create(configurationChanges, model),
                        MetaContextFactory.create(model, configurationChanges, deviceService, notifications,
                                filterStore, planSettings)),
                Collections.emptyMap()));
        StreamActivityMembersInjector.injectPlayerState(activity, model.get());
        // StreamSettings::new and StreamTimer::new are constructor references, so each get of them
        // makes a new object.
        StreamActivityMembersInjector.injectCameraRepository(activity, StreamControllerFactory.create(model,
                configurationChanges, StreamSettings::new, StreamTimer::new,
                BatteryNotificationFacade_Factory.create(BatteryNotificationStore_Factory.create(notifications,
                        accountManager))).get());
        StreamActivityMembersInjector.injectNavigator(activity, pushTokenUpdater.get());
        StreamActivityMembersInjector.injectViewModelFactory(activity, viewModelFactory.get());
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> serviceInjectors() {
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> services = new HashMap<>();
        // The injector is injectMembers of one members injector, created when this map is built
        // and reused for every service instance.
        services.put(CameraSelectionService.class, bind((CameraSelectionServiceInjector)
                CameraSelectionService_MembersInjector.create(accessoryRepository, accountManager)::injectMembers));
        // PushRegistrar here is the imported messaging class, not the app.devices frame store
        // given to the cleanup manager.
        services.put(CircleFirebaseMessagingService.class, bind((CircleFirebaseMessagingServiceInjector) service ->
                PushRegistrar.injectServiceDependency(service, pushTokenUpdater.get())));
        services.put(ClientDiagnosticsService.class, bind((ClientDiagnosticsServiceInjector) service ->
                ClientDiagnosticsServiceMembersInjector.injectController(service, diagnosticsUploader2.get())));
        services.put(DebugGeoFenceIntentService.class, bind((DebugGeoFenceIntentServiceInjector) service ->
                DebugGeoFenceIntentService_MembersInjector.injectFenceManager(service, geofenceStatusManager.get())));
        // This service and GcmGeofenceService receive the same two objects in opposite order. Both
        // providers are single, so each service gets the same instances either way.
        services.put(ForceLocationUpdateJobService.class, bind((injection.ForceLocationUpdateJobServiceInjector) service -> {
            ForceLocationUpdateJobServiceInjector.injectGeofenceManager(service, geofenceStatusManager.get());
            ForceLocationUpdateJobServiceInjector.injectAccessoryRepository(service, accessoryLocations.get());
        }));
        services.put(GcmGeofenceService.class, bind((injection.GcmGeofenceServiceInjector) service -> {
            GcmGeofenceServiceInjector.injectAccessoryRepository(service, accessoryLocations.get());
            GcmGeofenceServiceInjector.injectGeofenceManager(service, geofenceStatusManager.get());
        }));
        services.put(GeofenceIntentService.class, bind((injection.GeofenceIntentServiceInjector) service ->
                GeofenceIntentServiceInjector.injectGeofenceManager(service, geofenceStatusManager.get())));
        services.put(NotificationService.class, bind((injection.NotificationServiceInjector) service -> {
            NotificationServiceInjector.injectServiceDependency(service, pushTokenUpdater.get());
            // The unqualified SessionFactory here is not di.providers.SessionFactory. It builds a
            // new notification store on each injection, from context, accounts, preferences and a
            // storage factory.
            NotificationServiceInjector.injectNotificationStore(service, SessionFactory.create(context,
                    accountManager, preferences, StorageFactory.create(context)).get());
            NotificationServiceInjector.injectPreferences(service, preferences.get());
            NotificationServiceInjector.injectAccountManager(service, accountManager.get());
            NotificationServiceInjector.injectGeofenceManager(service, geofenceStatusManager.get());
        }));
        // Both query services, the stream one included, go through
        // SettingsQueryServiceMembersInjector.inject with a fresh get of signOutController.
        services.put(SettingsQueryService.class, bind((SettingsQueryServiceInjector) service ->
                SettingsQueryServiceMembersInjector.inject(service, signOutController.get())));
        services.put(StreamQueryService.class, bind((injection.StreamQueryServiceInjector) service ->
                SettingsQueryServiceMembersInjector.inject(service, signOutController.get())));
        return services;
    }

    /**
     * The screens that need no model of their activity.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectors() {
        // A new map is made on every call. The overload that adds activity presenters can
        // therefore extend it without changing the map that another activity holds.
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragments = new HashMap<>();
        // Most screens get one collaborator and then the shared view model factory. Collaborators
        // fetched from a factory created inside the lambda are made again on each injection.
        fragments.put(AccessoryFragment.class, bind((ThemeBinding) fragment -> {
            AccessoryMembersInjector.injectPresenter(fragment, WriterFactory.create(configurationChanges).get());
            ViewModelFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        fragments.put(BatteryMountFragment.class, bind((ProxySettingsBinding) fragment -> {
            BatteryMountFragmentInjector.injectPresenter(fragment,
                    di.providers.SessionFactory.create(configurationChanges).get());
            ViewModelFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        // p(() -> fragment) hands the view model factory the screen being injected, so a new one
        // is built for each ContactUsFragment, over the two diagnostics providers and a fresh list
        // source.
        fragments.put(ContactUsFragment.class, bind((ViewModelSubcomponent) fragment ->
                LogitechPopViewFragmentInjector.injectSettings(fragment, ViewModelFactoryProvider.create(
                        AccessoryDetailViewModelFactory.create(diagnosticsUploader, diagnosticsUploader2,
                                accessoryManager, accessoryRepository),
                        p(() -> fragment), accessoryListSource(), accountManager).get())));
        // Each injection gets a new LocalizedDateFormatter over a new DatePatternProvider.
        fragments.put(DevicesListSettingsFragment.class, bind((SnapshotBinding) fragment -> {
            PirSensitivityFragmentMembersInjector.injectDependency(fragment,
                    new LocalizedDateFormatter(new DatePatternProvider()));
            ViewModelFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        fragments.put(FovSettingsFragment.class, bind((ResultBinding) fragment -> {
            ControllerMembersInjector.injectSettingsController(fragment,
                    ViewFactory.create(configurationChanges).get());
            ViewModelFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        fragments.put(HelpFragment.class, bind((TokenBinding) fragment ->
                BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactory.get())));
        // LoginFragment receives only the shared DeviceService and no view model factory.
        fragments.put(LoginFragment.class, bind((PageBinding) fragment ->
                SetupMembersInjector.injectDeviceService(fragment, deviceService.get())));
        fragments.put(MapLocationFragment.class, bind((AndroidInjector<MapLocationFragment>) fragment ->
                MapLocationFragmentInjector.injectViewModelFactory(fragment, viewModelFactory.get())));
        fragments.put(NightVisionSettingsFragment.class, bind((PayloadBinding) fragment -> {
            NightVisionSettingsFragmentInjector.injectNightVisionService(fragment,
                    ListFactory.create(configurationChanges).get());
            ViewModelFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        // The filters screen's second view model comes from EventFactory over the shared
        // filterStore, the same provider the activity-level zone presenters are given.
        fragments.put(NotificationFiltersFragment.class, bind((ErrorBinding) fragment -> {
            NotificationFiltersFragmentInjector.injectViewModel2(fragment, EventFactory.create(filterStore).get());
            ViewModelFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        fragments.put(PirTestModeFragment.class, bind((SettingsBinding) fragment -> {
            PirTestModeFragmentMembersInjector.injectProvider(fragment,
                    ObjectFactory.create(configurationChanges).get());
            ViewModelFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        fragments.put(SmartLocationSettingsFragment.class, bind((RequestBinding) fragment -> {
            // A new LocationAutomationCheckerFactory is made on each injection, and its get
            // supplies the primary collaborator.
            SettingsMembersInjector.injectPrimary(fragment, new LocationAutomationCheckerFactory().get());
            SettingsMembersInjector.injectSecondary(fragment, di.providers.EmptyStateFactory.instance().get());
            SettingsMembersInjector.injectTertiary(fragment, deviceService.get());
            ViewModelFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        fragments.put(WiredMountSettingsFragment.class, bind((LayoutBinding) fragment -> {
            // Each injection gets a new MountConfigHelper over the shared change manager.
            WiredMountSettingsFragmentMembersInjector.injectConfigRepository(fragment,
                    new MountConfigHelper(configurationChanges.get()));
            ViewModelFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        return fragments;
    }

    /**
     * All screens, with the presenters that the activity builds over its own model.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectors(
            Provider<AccessorySettingsPresenter> settingsPresenter, Provider<AccessoryListPresenter> listPresenter,
            Provider<app.accessory.settings.ConfigurationChangeHandler> changeHandler,
            Provider<MotionZonesPresenter> zonesPresenter) {
        // It starts from a fresh base map, and none of the four keys added here is in that map, so
        // no base entry is replaced. These four screens are injectable only in the two camera
        // activities.
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragments = fragmentInjectors();
        fragments.put(AccessorySettingsFragment.class, bind((ActionBinding) fragment -> {
            SettingsFragmentInjector.injectPresenter2(fragment, settingsPresenter.get());
            BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        // MainSettingsFragment receives the shared view model factory twice, once through each of
        // two injectors.
        fragments.put(MainSettingsFragment.class, bind((CallbackBinding) fragment -> {
            ViewModelMembersInjector.injectCameraStateStore(fragment, configurationChanges.get());
            ViewModelMembersInjector.injectSettingsStore(fragment, crashReporter.get());
            ViewModelMembersInjector.injectPresenter4(fragment, listPresenter.get());
            ViewModelMembersInjector.injectHostView(fragment, pushTokenUpdater.get());
            ViewModelMembersInjector.injectViewModelFactory2(fragment, viewModelFactory.get());
            BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        // The screen's view model slot is filled with the activity's MotionZonesPresenter from the
        // zones provider.
        fragments.put(NotificationsSettingsFragment.class, bind((StateBinding) fragment -> {
            NotificationsMembersInjector.injectViewModel(fragment, zonesPresenter.get());
            BaseFragmentInjector.injectViewModelFactory(fragment, viewModelFactory.get());
        }));
        fragments.put(SettingsCoordinatorFragment.class, bind((ConfigBinding) fragment -> {
            ViewModelFragmentInjector.injectViewModelFactory(fragment, viewModelFactory.get());
            ViewModelFragmentInjector.injectPresenter(fragment, changeHandler.get());
        }));
        return fragments;
    }

    /**
     * The injector factory a dispatching injector finds for one class: each instance of it goes
     * through the given injector.
     */
    private static <T> Provider<AndroidInjector.Factory<?>> bind(AndroidInjector<T> injector) {
        // The factory ignores the instance it is handed and returns the one injector, so every
        // instance of the class goes through it. The provider returns that same factory each time.
        AndroidInjector.Factory<T> factory = instance -> injector;
        return () -> factory;
    }

    /**
     * No caching here: every get calls source again.
     */
    private static <T> P<T> p(Provider<T> source) {
        return new P<>(source);
    }

    /**
     * One instance, made on first use.
     */
    private static <T> P<T> single(Provider<T> source) {
        // DoubleCheck calls source on the first get and returns that result on later gets. It
        // locks, so concurrent first calls still produce one object.
        return new P<>(DoubleCheck.provider(source));
    }

    /**
     * A provider under each of the spellings the factories take.
     */
    private static final class P<T> implements rc.a_2<T>, DependencyProvider<T> {
        /**
         * P implements both rc.a_2 and DependencyProvider, so one object can be passed to
         * factories that take either type.
         */
        private final Provider<T> source;

        P(Provider<T> source) {
            this.source = source;
        }

        @Override
        public T get() {
            return source.get();
        }
    }

    private static final class Builder implements CircleClientComponent.Builder {
        private Application application;

        @Override
        public Builder setApplication(Application application) {
            // checkNotNull rejects a null application at once with a NullPointerException.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public CircleClientComponent build() {
            // build throws IllegalStateException if setApplication was never called.
            Preconditions.checkBuilderRequirement(application, Application.class);
            return new DaggerAppComponent(application);
        }
    }
}
