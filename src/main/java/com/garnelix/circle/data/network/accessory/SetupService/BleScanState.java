/*
 * Runs a timed scan for nearby BLE cameras and reports what it finds through statusChanged. start
 * sets the retry budget and arms a 5 s expiry message, and execute asks the scanner to scan with
 * this state as its delegate. The scanner answers through onScanFailed and onScanSuccess, and the
 * queued messages handle retries and the end of the window. bleScanAttempts is one budget shared
 * by two paths: restarting a failed scan and rescanning after an empty window.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import android.os.Message;

import com.garnelix.circle.data.bleservice.BleCameraScanner;

import java.util.List;

import logging.Logger2;

public class BleScanState extends SetupServiceBaseState<BleScanState.BleScanStatus> implements BleCameraScanner.BleCameraScannerDelegate {
    final String TAG = this.getClass().getName();
    /**
     * Message codes are sent as the ordinal of these values, and handleMessage maps msg.what back
     * with values(), so reordering the constants changes which branch a queued code reaches.
     */
    private enum BleScanStateMessage {
        BLE_SCAN_TIMER_EXPIRED,
        RETRY
    }
    public enum BleScanStatus {
        NONE,
        STARTED,
        RETRY,
        FAILED,
        BLE_ACCESSORY_LIST_UPDATED,
        BLE_SCAN_TIMER_EXPIRED
    }

    /**
     * A rescan gets two extra windows, while a first scan gets none, so an empty first window or a
     * failed first start ends the state at once.
     */
    private static final int BLE_SCAN_RETRY_ATTEMPTS_RESCAN = 2;
    private static final int BLE_SCAN_RETRY_ATTEMPTS = 0;
    private static final int BLE_SCAN_DURATION_MS = 5 * 1000; // Time to scan packages in ms

    private List detectedCameras;
    private boolean timerExpired;

    private int bleScanAttempts = BLE_SCAN_RETRY_ATTEMPTS;
    private BleCameraScanner bleCameraScanner = new BleCameraScanner(BleCameraScanner.ServiceType.PAIRING);
    private boolean isRescan;
    public BleScanState(SetupService.StepType type, boolean isRescan, StateStatusObserver observer) {
        super(type, observer, BleScanStatus.NONE, BleScanStatus.STARTED);
        this.isRescan = isRescan;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (BleScanStateMessage.values()[msg.what]) {
            case BLE_SCAN_TIMER_EXPIRED:
                // If the window ends while still retrying a failed start and nothing was found, the
                // scan is stopped and FAILED is reported; the checks below are skipped.
                if (stateStatus.status == BleScanStatus.RETRY
                        && (detectedCameras == null || detectedCameras.size() == 0)) {
                    this.removeMessages(BleScanStateMessage.RETRY.ordinal());
                    bleCameraScanner.stopScan();
                    statusChanged(new StateStatusWithPayload<>(BleScanStatus.FAILED));
                    break;
                }

                // Example with a rescan: the budget starts at 2, and if no cameras have arrived,
                // each expiry takes one attempt, re-arms the 5 s timer and scans again, so a scan
                // that keeps coming back empty ends after about 15 s.
                if ((detectedCameras == null || detectedCameras.size() == 0) && bleScanAttempts > 0) {
                    bleScanAttempts--;
                    sendEmptyMessageDelayed(BleScanStateMessage.BLE_SCAN_TIMER_EXPIRED.ordinal(), BLE_SCAN_DURATION_MS);
                    this.execute();
                } else {
                    // The payload is whatever the last onScanSuccess delivered, or null if none
                    // arrived.
                    statusChanged(new StateStatusWithPayload<>(BleScanStatus.BLE_SCAN_TIMER_EXPIRED).setPayload(detectedCameras));
                    bleCameraScanner.stopScan();
                }
                break;
            case RETRY:
                this.execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanFailed() {
        // A failed start is retried after 100 ms through a RETRY message, which uses up one
        // attempt from the same budget as the rescans.
        if (bleScanAttempts > 0) {
            bleScanAttempts--;
            Logger2.withTag(getClass().getSimpleName()).log("Failed to start BLE scan, attempts left: " + bleScanAttempts);
            sendEmptyMessageDelayed(BleScanStateMessage.RETRY.ordinal(), 100);
            statusChanged(new StateStatusWithPayload<>(BleScanStatus.RETRY));
        } else {
            // The pending expiry is removed so that no BLE_SCAN_TIMER_EXPIRED report follows this
            // FAILED.
            this.removeMessages(BleScanStateMessage.BLE_SCAN_TIMER_EXPIRED.ordinal());
            statusChanged(new StateStatusWithPayload<>(BleScanStatus.FAILED));
        }
    }

    @Override
    public void onScanSuccess(List bleDevices) {
        // Any result resets the budget to BLE_SCAN_RETRY_ATTEMPTS, which is 0, so neither a later
        // empty window nor a later failed start gets another try.
        bleScanAttempts = BLE_SCAN_RETRY_ATTEMPTS;
        detectedCameras = bleDevices;
        if (timerExpired) {
            statusChanged(new StateStatusWithPayload<>(BleScanStatus.BLE_ACCESSORY_LIST_UPDATED).setPayload(detectedCameras));
        }
    }

    @Override
    public void start() {
        // The budget is chosen again on each start, so a restarted state does not carry over
        // attempts from an earlier run.
        bleScanAttempts = isRescan ? BLE_SCAN_RETRY_ATTEMPTS_RESCAN: BLE_SCAN_RETRY_ATTEMPTS;
        timerExpired = false;
        sendEmptyMessageDelayed(BleScanStateMessage.BLE_SCAN_TIMER_EXPIRED.ordinal(), BLE_SCAN_DURATION_MS);
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        bleCameraScanner.stopScan();
    }

    @Override
    protected void execute() {
        this.bleCameraScanner.scanDevices(this);

    }
}
