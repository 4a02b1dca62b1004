/*
 * Full-screen dialog where the user picks an accessory's home location on a map and saves it with
 * a fixed 120 m radius through AccessorySettingsViewModel. On resume it loads the stored location.
 * onLocationResult then either moves the map there, and moveToLocation's callback starts picking,
 * or posts fallbackRunnable, which starts picking without a stored point. While picking, each
 * camera callback rescales the geofence overlay and then either reverse geocodes the new target
 * or, after a place search, recenters through updateHomeLocation. Map-dependent methods return
 * early until L stores the map, and the fromPlaceSearch and userPanning flags are shared by the
 * touch listener, the camera callback and the lifecycle methods.
 */
package app.location;

import app.base.BaseDialogFragment2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import app.ui.CircleToast;
import app.util.DialogUtils;
import app.viewmodel.AccessorySettingsViewModel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.garnelix.circle.R;
import com.garnelix.circle.data.core.util.NonNullObserver;
import com.garnelix.circle.data.core.vo.AccessoryLocationResult;
import com.garnelix.circle.data.inner_services.gcm.GeocoderService;
import com.garnelix.circle.data.network.location.model.AccessoryLocation;
import com.garnelix.circle.presentation.widget.ExtendedMapView;

import o4.c_2;
import o4.h_2;
import o4.j_2;

public class MapLocationFragment extends BaseDialogFragment2 implements o4.f_2, PlaceSelectionListener, app.di.ActivityListener {

    /**
     * Set only by newInstance. onCreate dismisses the dialog when it is null, and onDestroy clears
     * it so onDismiss and fallbackRunnable skip it afterwards.
     */
    private LocationCallbacks callbacks;

    ViewModelProvider.Factory viewModelFactory;

    private AccessorySettingsViewModel locationViewModel;
    /**
     * Accessory whose location is loaded in onResume and saved by saveHomeLocation.
     */
    private String accessoryId;
    private NonNullObserver<AccessoryLocationResult> locationObserver;
    /**
     * Point and address of the latest reverse geocode; saveHomeLocation stores the address only
     * when the map target still equals this point.
     */
    private LatLng geocodedLatLng;
    private String geocodedAddress;
    /**
     * Home point. It stays null until a stored location loads or a point is chosen, and while it
     * is null onResume reloads the stored location.
     */
    private LatLng homeLatLng;

    private c_2 map;

    private Button setHomeButton;

    private final String tag = MapLocationFragment.class.getSimpleName();

    private View progressBar;
    /**
     * Built in L and posted when the stored location has no coordinates. It is removed once
     * moveToLocation's callback starts picking.
     */
    private Runnable fallbackRunnable;
    /**
     * True from a touch-down until hideRunnable runs, so further touch-downs during the same pan
     * do not hide the controls again.
     */
    private boolean userPanning;
    private ExtendedMapView mapView;
    /**
     * When true, the next camera callback recenters through updateHomeLocation instead of reverse
     * geocoding, and onLocationResult leaves the map where it is. onPlaceSelected and onStop set
     * it; touches, updateHomeLocation and onError clear it.
     */
    private boolean fromPlaceSearch;
    private PlaceSearchFragment searchFragment;
    private j_2 uiSettings;
    private View searchPanel;
    private View geofencePin;
    private FrameLayout geofenceArea;
    private Animation pinDropAnim;
    private Animation areaShowAnim, areaHideAnim;
    private Animation toolsShowAnim, toolsHideAnim;
    private Animation buttonShowAnim, buttonHideAnim;
    private Animation panelShowAnim, panelHideAnim;

    private View toolsLayout;
    private ImageButton mapModeButton;

    /**
     * Callback of the latest map.a call. It is replaced, after its onCancel runs, whenever a new
     * move or animation starts.
     */
    private c_2.a_2 pendingCameraCallback;

    public MapLocationFragment() {

    }

    /**
     * Fields are set directly rather than through arguments, so an instance built with the no-arg
     * constructor has null callbacks and onCreate dismisses it.
     */
    public static MapLocationFragment newInstance(LocationCallbacks callbacks, String deviceId) {
        MapLocationFragment frag = new MapLocationFragment();

        frag.callbacks = callbacks;
        frag.accessoryId = deviceId;

        return frag;
    }

    private void saveHomeLocation() {
        // An address is attached only when the geocoded point is exactly the current map target;
        // after any further move the name is null.
        String name = map.b().target.equals(geocodedLatLng) ? geocodedAddress : null;
        LatLng center = map.b().target;
        AccessoryLocation location = new AccessoryLocation();
        location.setName(name);
        location.setLatitude(String.valueOf(center.latitude));
        location.setLongitude(String.valueOf(center.longitude));
        // 120 m radius, the same value updateGeofenceScale uses to size the overlay.
        location.setRadius(120f);
        locationViewModel.updateAccessoryLocation(accessoryId, location);
        // The progress stays until onLocationResult sees the UPDATE result: success hides it and
        // dismisses, while failure shows the error dialog.
        showProgress();

    }


    /**
     * Used for any failed load or save. The dialog is handed to dialogTracker, and this fragment
     * is dismissed right after.
     */
    private void showLocationError() {
        hideProgress();

        DialogUtils.showDialogSafely(DialogUtils.showDialogRes(getActivity(), R.string.settings_smart_location_error_popup_title,
                R.string.settings_smart_location_general_error_msg, R.string.settings_smart_location_error_popup_ok), dialogTracker);
        dismiss();
    }

    private void animateGeofence(boolean hide) {
        if (hide) {
            geofenceArea.startAnimation(areaHideAnim);
        } else {
            geofenceArea.startAnimation(areaShowAnim);
        }
    }

    /**
     * Handles the reverse-geocode broadcast. The address, which may be null, becomes the search
     * text and is kept for saveHomeLocation; the hint shows the failure string only when the
     * failure extra is true.
     */
    private void onGeocodeResult(String address, boolean failed) {
        geocodedAddress = address;
        searchFragment.setText(address);
        if (failed) {
            searchFragment.setHint(getResources().getString(R.string.settings_notifications_map_view_reverse_geocoding_failed));
        } else {
            searchFragment.setHint("");
        }
    }

    /**
     * Runs 500 ms after the last touch-up of a pan. Each new touch-up removes any pending run
     * first, so the controls and overlay return only once the user stops touching.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showSearchControls();
            animateGeofence(false);
            userPanning = false;
        }
    };

    private BroadcastReceiver reverseGeocodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onGeocodeResult(intent.getStringExtra("com.garnelix.circle.extra_text"),
                    intent.getBooleanExtra("com.garnelix.circle.failure", false));
        }
    };

    private void showSearchControls() {
        setHomeButton.startAnimation(buttonShowAnim);
        setHomeButton.setVisibility(View.VISIBLE);
        setHomeButton.setClickable(true);
        searchPanel.startAnimation(panelShowAnim);
        searchPanel.setVisibility(View.VISIBLE);
        toolsLayout.startAnimation(toolsShowAnim);
        toolsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Records the point and clears the old address before asking for the new one, so a stale name
     * cannot be saved for a new point. The searching hint stays until reverseGeocodeReceiver gets
     * a result.
     */
    private void startReverseGeocode(LatLng center) {
        if (map == null) {
            return;
        }
        geocodedLatLng = center;
        geocodedAddress = null;
        GeocoderService.startGeocode(getActivity(), geocodedLatLng);
        searchFragment.setText("");
        searchFragment.setHint(getResources().getString(R.string.settings_notifications_map_view_reverse_geocoding_searching));
    }

    /**
     * Scales the overlay so it spans 2 × 120 m. It takes the LatLng values projection.a gives for
     * points (0,0) and (0, overlay width), measures their distance in metres and divides 240 by
     * it. For example, if those points are 480 m apart, the scale is 240 / 480 = 0.5.
     */
    private void updateGeofenceScale() {
        if (map == null) {
            return;
        }
        h_2 projection = map.d();
        LatLng sw = projection.a(new Point(0, 0));
        LatLng se = projection.a(new Point(0, geofenceArea.getWidth()));
        Location swLoc = new Location("0");
        swLoc.setLatitude(sw.latitude);
        swLoc.setLongitude(sw.longitude);
        Location seLoc = new Location("1");
        seLoc.setLatitude(se.latitude);
        seLoc.setLongitude(se.longitude);
        float scale = 2 * 120f / swLoc.distanceTo(seLoc);
        geofenceArea.setScaleX(scale);
        geofenceArea.setScaleY(scale);
    }

    /**
     * Enters picking mode: shows the controls, pin and overlay, installs the touch and camera
     * listeners, and reverse geocodes the current target. It is reached from moveToLocation's
     * callback, or from fallbackRunnable when no home point is known.
     */
    private void startLocationPicking() {
        showSearchControls();
        geofencePin.startAnimation(pinDropAnim);
        geofencePin.setVisibility(View.VISIBLE);

        searchFragment.setHint(getResources().getString(R.string.settings_notifications_map_view_reverse_geocoding_searching));

        geofenceArea.startAnimation(areaShowAnim);
        geofenceArea.setVisibility(View.VISIBLE);
        updateGeofenceScale();
        mapView.setMapViewOnTouchListener(new ExtendedMapView.TouchListener() {
            @Override
            public void onDispatchTouch(MotionEvent event) {

                // Any touch means the map is being moved by hand, so the next camera callback
                // reverse geocodes instead of recentering.
                fromPlaceSearch = false;

                // Only the first touch-down of a pan hides the controls and overlay; the matching
                // touch-up schedules hideRunnable.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !userPanning) {
                    hideSearchControls(null);
                    animateGeofence(true);
                    userPanning = true;
                } else if ((event.getAction() == MotionEvent.ACTION_UP) && userPanning) {
                    setHomeButton.removeCallbacks(hideRunnable);
                    setHomeButton.postDelayed(hideRunnable, 500);
                }
            }

            @Override
            public void onIntercept() {
                // Keeps the overlay scale in step with the map while it is touched.
                updateGeofenceScale();
            }
        });
        callbacks.onPickStart();
        uiSettings.a(true);
        uiSettings.c(false);
        uiSettings.b(false);
        // The error toast is shown, but picking still starts from the current map target.
        if (homeLatLng == null) {
            CircleToast.showResourceToast(getActivity(), R.string.settings_get_location_error_msg, Toast.LENGTH_SHORT);
        }
        startReverseGeocode(map.b().target);
        map.g(new c_2.b_2() {
            @Override
            public void a(CameraPosition position) {
                updateGeofenceScale();
                // After a place search the target goes to updateHomeLocation, which clears
                // fromPlaceSearch, so later callbacks return to reverse geocoding.
                if (!fromPlaceSearch) {
                    startReverseGeocode(position.target);
                } else {
                    updateHomeLocation(position.target);
                }

            }
        });
    }

    /**
     * Unlike showSearchControls, this leaves visibility alone. It only runs the hide animations
     * and makes the button unclickable, so nothing can be saved mid-pan. The listener replaces any
     * previous one on buttonHideAnim, and null clears it.
     */
    private void hideSearchControls(Animation.AnimationListener listener) {
        setHomeButton.setClickable(false);
        setHomeButton.startAnimation(buttonHideAnim);
        buttonHideAnim.setAnimationListener(listener);
        searchPanel.startAnimation(panelHideAnim);
        toolsLayout.startAnimation(toolsHideAnim);
    }

    /**
     * Handles both load and save results from the view model; any failure shows the error dialog
     * and dismisses.
     */
    private void onLocationResult(AccessoryLocationResult result) {
        if (result.isFail()) {
            showLocationError();
            return;
        }

        // if accessory location update result then dismiss the dialog
        if (AccessoryLocationResult.Type.UPDATE == result.getType()) {
            // A save result that is neither failed nor successful is ignored here, leaving the
            // progress shown.
            if (result.isSuccess()) {
                hideProgress();
                dismiss();
            }
            return;
        }

        // stored location loaded
        if (result.isSuccess()) {
            // Coordinates arrive as strings. Empty ones count as no stored location and post
            // fallbackRunnable; for example, a latitude of "" leads to picking from the current
            // map target.
            if (result.get() != null && !result.get().getLatitude().isEmpty() &&
                    !result.get().getLongitude().isEmpty()) {
                double latitude = Double.parseDouble(result.get().getLatitude());
                double longitude = Double.parseDouble(result.get().getLongitude());
                homeLatLng = new LatLng(latitude, longitude);
                // After onStop or a place search, the point is recorded but the map is not moved.
                if (!fromPlaceSearch) {
                    updateHomeLocation(homeLatLng);
                }
            } else if (fallbackRunnable != null) {
                mapView.post(fallbackRunnable);
            }
            hideProgress();
        }

    }

    /**
     * Used once the pin is visible. It hides the overlay and animates to the point at zoom 17, and
     * the callback's a() shows the overlay again.
     */
    private void animateToLocation(LatLng location) {
        if (location == null || map == null) {
            return;
        }
        // Both callbacks here have empty onCancel bodies, so this only drops the old callback
        // before a new one goes to map.a.
        if (pendingCameraCallback != null) {
            pendingCameraCallback.onCancel();
            pendingCameraCallback = null;
        }
        animateGeofence(true);
        pendingCameraCallback = new c_2.a_2() {
            @Override
            public void onCancel() {

            }

            @Override
            public void a() {
                animateGeofence(false);
            }
        };
        map.a(o4.b_2.a(location, 17f), pendingCameraCallback);
    }

    /**
     * Used before picking starts. Its callback's a() starts picking, removes any posted
     * fallbackRunnable and hides the progress. It returns at once while the location or the map is
     * null.
     */
    private void moveToLocation(LatLng location) {
        if (location == null || map == null) {
            return;
        }
        if (pendingCameraCallback != null) {
            pendingCameraCallback.onCancel();
            pendingCameraCallback = null;
        }
        pendingCameraCallback = new c_2.a_2() {
            @Override
            public void onCancel() {

            }

            @Override
            public void a() {
                startLocationPicking();
                mapView.removeCallbacks(fallbackRunnable);
                hideProgress();
            }
        };
        map.a(o4.b_2.a(location, 17f), pendingCameraCallback);
    }

    /**
     * Restores the button label that showProgress blanks and hides the view model's settings
     * spinner.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        setHomeButton.setText(R.string.settings_notifications_map_view_set_home_location);
        locationViewModel.hideSettingsSpinner();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // The progress view starts with the opaque white background set in onCreateView. Here it
        // turns transparent, so the map stays visible behind it during a save.
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        setHomeButton.setText("");
    }

    /**
     * Chooses moveToLocation while the pin is hidden, which then starts picking, and
     * animateToLocation once picking is under way.
     */
    public void updateHomeLocation(LatLng location) {
        homeLatLng = location;
        fromPlaceSearch = false;
        if (geofencePin == null || geofencePin.getVisibility() != View.VISIBLE) {
            moveToLocation(homeLatLng);
        } else {
            animateToLocation(location);
        }
    }

    /**
     * Stores the map instance; map-dependent methods return early until this runs. If homeLatLng
     * is still null here, moveToLocation returns at once, and picking waits for onLocationResult.
     */
    @Override
    public void L(c_2 map) {
        ke.a_2.e(getClass().getSimpleName()).i("onMapReady");

        this.map = map;
        uiSettings = map.e();
        uiSettings.a(false);

        // starts picking when no home location is known
        fallbackRunnable = new Runnable() {
            @Override
            public void run() {
                if (callbacks == null) {
                    return;
                }
                callbacks.onPickStart();
                if (homeLatLng == null) {
                    startLocationPicking();
                }
            }
        };

        map.f(1);
        moveToLocation(homeLatLng);
        updateGeofenceScale();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observation starts here, after onViewCreated has obtained locationViewModel.
        locationViewModel.getAccessoryLocationLiveData().observe(this, locationObserver);

        // The Places SDK must be initialized before the autocomplete child fragment below is
        // created.
        if (!Places.isInitialized()) {
            Places.initialize(getContext().getApplicationContext(),
                    getString(R.string.google_maps_key));
        }

        // A new search fragment is added on each call. Until its view exists, PlaceSearchFragment
        // ignores setText and setHint calls.
        searchFragment = new PlaceSearchFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.autocomplete_fragment, searchFragment).commit();

        searchFragment.setOnPlaceSelectedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observer is created before the callbacks check, so it exists even when the dialog
        // dismisses itself at once.
        locationObserver = result -> {
            onLocationResult(result);
        };

        if (callbacks == null) {
            dismissAllowingStateLoss();
            return;
        }

        setStyle(2, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        pinDropAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.geofence_pin_anim_in);
        areaShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.geofence_pin_anim_in);
        areaHideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.geofence_area_anim_out);
        buttonShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_slide_in_up);
        buttonHideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_slide_out_down);
        panelShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_slide_in_down);
        panelHideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_slide_out_up);
        toolsShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_slide_in_right);
        toolsHideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_slide_out_left);

        // The receiver is passed to o0.a_2 with the reverse-geocoding result action here, and
        // passed to its e method in onDismiss.
        o0.a_2.b(getActivity()).c(reverseGeocodeReceiver, new IntentFilter("com.garnelix.circle.action.reverse_geocoding_result"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_map_view, container, false);
        progressBar = layout.findViewById(R.id.progressBar);
        progressBar.setBackgroundColor(getResources().getColor(R.color.krypto_background_white));

        mapView = layout.findViewById(R.id.map);
        setHomeButton = layout.findViewById(R.id.set_home_location_btn);
        searchPanel = layout.findViewById(R.id.search_panel);
        geofencePin = layout.findViewById(R.id.geofence_point_pin);
        toolsLayout = layout.findViewById(R.id.tools_layout);
        ImageButton currentLocationButton = layout.findViewById(R.id.current_location_btn);
        mapModeButton = layout.findViewById(R.id.map_mode_btn);
        geofenceArea = layout.findViewById(R.id.geofence_area);
        // The overlay stays invisible until startLocationPicking shows and scales it.
        geofenceArea.setVisibility(View.INVISIBLE);
        ImageButton searchCloseButton = layout.findViewById(com.facebook.stetho.R.id.search_close_btn);
        mapView.b(savedInstanceState);
        mapView.a(this);
        setHomeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveHomeLocation();
                    }
                }
        );
        currentLocationButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callbacks.onLocateRequested();
                        updateGeofenceScale();
                    }
                }
        );
        mapModeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches between map.f(1) and map.f(2) depending on map.c(), and sets
                        // the matching icon.
                        if (map.c() != 1) {
                            map.f(1);
                            mapModeButton.setImageResource(2131231064);
                        } else {
                            map.f(2);
                            mapModeButton.setImageResource(2131231019);
                        }
                    }
                }
        );
        searchCloseButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
        return layout;
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.c();
        }
        callbacks = null;
        super.onDestroy();
    }

    /**
     * Reports the end of picking, then hands the geocode receiver back before the superclass
     * teardown.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callbacks != null) {
            callbacks.onPickEnd();
        }
        if (reverseGeocodeReceiver != null
                && getActivity() != null) {
            o0.a_2.b(getActivity())
                    .e(reverseGeocodeReceiver);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onError(Status status) {
        ke.a_2.e(getClass().getSimpleName()).c("onError: Status = %s", status.toString());
        CircleToast.showResourceToast(getActivity(), R.string.settings_notifications_map_view_place_selection_error, Toast.LENGTH_LONG);
        fromPlaceSearch = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.d();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.e();
        }
        super.onPause();
    }

    @Override
    public void onPlaceSelected(final Place place) {
        final String address = place.getAddress().toString();
        // PlaceSearchFragment requests only the address and LatLng fields. fromPlaceSearch is set
        // after the animation starts, so the resulting camera callback recenters through
        // updateHomeLocation.
        animateToLocation(place.getLatLng());
        fromPlaceSearch = true;
        // Posted to the pin's queue, so the address is written after this method and any work
        // already queued.
        geofencePin.post(new Runnable() {
            @Override
            public void run() {
                searchFragment.setText(address);
            }
        });
    }

    @Override
    public void onResume() {
        // load only while no home location is known
        if (homeLatLng == null) {
            locationViewModel.loadAccessoryLocation(accessoryId);
        }

        super.onResume();
        if (mapView != null) {
            mapView.f();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.g(outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Makes a later load result keep the map where it is and makes the next camera callback
        // recenter instead of geocoding.
        fromPlaceSearch = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the activity's view model, so onActivityCreated observes the activity-wide location
        // LiveData.
        locationViewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(AccessorySettingsViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * onPickStart is sent whenever picking starts, onPickEnd on dismiss, and onLocateRequested
     * from the current-location button.
     */
    public interface LocationCallbacks {
        void onPickStart();

        void onPickEnd();

        void onLocateRequested();

    }
}
