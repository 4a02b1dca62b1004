/*
 * Decides whether the phone is ready to scan for accessories by running checks in a fixed order
 * and reporting a status after each one. execute() stops at the first check that fails, so that
 * failure stays the last status reported. The order is the BLE issue prompt, then Bluetooth, then
 * the location service, then the location permission. A run that passes every check reports
 * BT_IS_ON, LOCATION_IS_ON and PERMISSIONS_GRANTED, then SUCCESS. The shared setup status tells
 * whether the BLE issue prompt has already been shown.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import app.util.LocationUtils;

import logging.Logger2;

import w7.BleIssueChecker;

import t.PermissionHelper;

/**
 * This state checks various cases, so if the software is ready to scan for accessories or not.
 * <p>
 * Possible statuses are:
 * NONE -> BLE_ISSUES_POSSIBLE -> STARTED [if it's possible that there are some BLE issues with theis device and prompt was not disabled earlier]
 * NONE -> STARTED
 * STARTED -> BT_IS_ON
 * STARTED -> BT_IS_OFF
 * STARTED -> LOCATION_IS_ON
 * STARTED -> LOCATION_IS_OFF
 * STARTED -> PERMISSIONS_GRANTED
 * STARTED -> PERMISSIONS_NOT_GRANTED
 * STARTED -> SUCCESS
 */
public class BleCheckState extends SetupServiceBaseState<BleCheckState.Status> {

    final String TAG = this.getClass().getName();
    /**
     * Shared setup progress; only its isBleIssuesPrompted flag is read here.
     */
    private SetupService.SetupStatus status;
    private Context ctx;

    BleCheckState(Context ctx, SetupService.StepType stepType, SetupService.SetupStatus setupStatus,
                  StateStatusObserver observer) {
        super(stepType, observer, Status.NONE, Status.STARTED);
        status = setupStatus;
        this.ctx = ctx;
    }

    private boolean inspectBtAdapterState() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A device with no default adapter is treated the same as Bluetooth switched off.
        boolean isBluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        if (!isBluetoothEnabled) {
            Logger2.withTag(getClass().getSimpleName()).log("Started scanning with disabled BLE");

            statusChanged(new StateStatusWithPayload<>(Status.BT_IS_OFF));
            return false;
        }

        statusChanged(new StateStatusWithPayload<>(Status.BT_IS_ON));
        return true;
    }


    private boolean inspectLocationServices() {
        if (!LocationUtils.isLocationEnabled()) {
            Logger2.withTag(getClass().getSimpleName()).log(
                    "Location service is disabled, scanning will not work for devices with Android 6 or up");
            statusChanged(new StateStatusWithPayload<>(Status.LOCATION_IS_OFF));
            return false;
        }

        statusChanged(new StateStatusWithPayload<>(Status.LOCATION_IS_ON));
        return true;
    }


    private boolean inspectOnBleIssues() {
        // BLE_ISSUES_POSSIBLE is raised only when issues are possible and isBleIssuesPrompted is
        // false. Once that flag is true, this check always passes.
        if (new BleIssueChecker().isBleIssuePossible() && !status.isBleIssuesPrompted) {
            statusChanged(new StateStatusWithPayload<>(Status.BLE_ISSUES_POSSIBLE));
            return false;
        }

        return true;
    }


    private boolean inspectPermissionsGranted() {
        if (!isPermissionsGranted()) {
            Logger2.withTag(getClass().getSimpleName()).log(
                    "Location permission is not granted, scanning will not work for devices with Android 6 or up");
            statusChanged(new StateStatusWithPayload<>(Status.PERMISSIONS_NOT_GRANTED));
            return false;
        }

        statusChanged(new StateStatusWithPayload<>(Status.PERMISSIONS_GRANTED));
        return true;
    }

    @Override
    protected void execute() {
        // Returning here means the run reports no Bluetooth, location or permission status at all.
        if (!inspectOnBleIssues()) //Must be on the first place
            return;

        if (!inspectBtAdapterState())
            return;

        // inspectPermissionsNecessity() returns false, so the outcome rests on the right-hand
        // side. Because && short-circuits, with location off the permission is never checked and
        // LOCATION_IS_OFF is the last status.
        if (inspectPermissionsNecessity() || (inspectLocationServices() && inspectPermissionsGranted())) {
            statusChanged(new StateStatusWithPayload<>(Status.SUCCESS));
        }

    }

    private boolean inspectPermissionsNecessity() {
        return false;
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, and the result is true just for PERMISSION_GRANTED.
     */
    private boolean isPermissionsGranted() {
        return PermissionHelper.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public enum Status {
        NONE,
        STARTED,
        BT_IS_ON,
        LOCATION_IS_ON,
        PERMISSIONS_GRANTED,
        BLE_ISSUES_POSSIBLE,
        BT_IS_OFF,
        LOCATION_IS_OFF,
        PERMISSIONS_NOT_GRANTED,
        SUCCESS,
    }
}
