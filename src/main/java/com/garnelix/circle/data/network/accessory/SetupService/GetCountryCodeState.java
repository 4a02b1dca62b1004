/*
 * Finds a two-letter country code for setup. It tries the code from the telephony service first
 * and, if that is not valid, asks the server for on-boarding info. Either source ends in a SUCCESS
 * status whose payload holds the code, or in FAIL. infoRequest holds the server call while it is
 * in flight, so that stop can cancel it.
 */
package com.garnelix.circle.data.network.accessory.SetupService;

import android.telephony.TelephonyManager;

import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.models.AccessoryOnBoardingInfo;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import ui.error.ErrorNavigator;

import app.util.CircleTimeZones;

class GetCountryCodeState extends SetupServiceBaseState<GetCountryCodeState.GetCountryCodeStatus> {
    /**
     * A code is accepted only if it is exactly two characters long: "DE" passes, while null, "" or
     * "DEU" fall through to the server lookup.
     */
    private static final int CC_LENGTH = 2;

    private TelephonyManager telephonyManager;
    private AccessoryManager accessoryManager;
    private CancelableRequest<AccessoryOnBoardingInfo> infoRequest;

    /**
     * The payload is an inner class, so each instance is tied to the state that created it; cc
     * stays null until withCountryCode sets it.
     */
    class GetCountryCodeStatePayload {
        String cc = null;

        public GetCountryCodeStatePayload withCountryCode(String cc) {
            this.cc = cc;
            return this;
        }
    }

    enum GetCountryCodeStatus {
        NONE,
        STARTED,
        SUCCESS,
        FAIL
    }

    public GetCountryCodeState(AccessoryManager accessoryManager, TelephonyManager telephonyManager, SetupService.StepType type, StateStatusObserver observer) {
        super(type, observer, GetCountryCodeStatus.NONE, GetCountryCodeStatus.STARTED);
        this.accessoryManager = accessoryManager;
        this.telephonyManager = telephonyManager;
    }

    private void onCompleted(String cc){
        GetCountryCodeStatePayload statePayload = (new GetCountryCodeStatePayload()).withCountryCode(cc);
        statusChanged(new StateStatusWithPayload<>(GetCountryCodeStatus.SUCCESS).setPayload(statePayload));
    }

    @Override
    protected void execute() {
        // check telephony network CC
        String cc = getLocalCountryCode();
        // A valid local code finishes the state right away without any network request.
        if (isValid(cc)){
            onCompleted(cc);
            return;
        }
        //check on-boarding info
        if (accessoryManager==null) {
            onFail();
            return;
        }
        // The callback runs later, and its two branches are the only places that finish the state
        // after a request is sent.
        infoRequest = accessoryManager.getOnBoardingInfo(null, new LogiResultCallback<AccessoryOnBoardingInfo>() {
            @Override
            public boolean onError(LogiError error) {
                // The reference is cleared before reporting so that a later stop does not cancel a
                // request that has already finished.
                infoRequest = null;
                ErrorNavigator.toErrorType(error);
                onFail();
                return true;
            }

            @Override
            public void onSuccess(AccessoryOnBoardingInfo info) {
                infoRequest = null;
                if (info == null) {
                    onFail();
                    return;
                }
                // The server value is passed on as SUCCESS without the two-letter check that is
                // applied to the local code.
                onCompleted(info.locationInfo.countryCode);
            }
        });
    }

    @Override
    public void stop() {
        // infoRequest is null when no request was sent or after one has finished, so only a
        // request still in flight is cancelled.
        if (infoRequest != null) {
            infoRequest.cancel();
        }
        super.stop();
    }

    private void onFail() {
        statusChanged(new StateStatusWithPayload<>(GetCountryCodeStatus.FAIL));
    }

    /**
     * These helpers are package-private rather than private, so code in the same package can call
     * them.
     */
    String getLocalCountryCode() {
        return CircleTimeZones.getCountryCode(telephonyManager);
    }
    boolean isValid(String cc){
        return cc!=null && cc.length()== CC_LENGTH;
    }
}
