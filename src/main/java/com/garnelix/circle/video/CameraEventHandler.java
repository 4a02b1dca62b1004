/*
 * Turns incoming event strings into typed camera events and hands them to Observers through one
 * lazily created shared instance. handleEvent passes each string to generateCameraEvent, which
 * first reads it as a WiFiStrengthEvent only to inspect its name. A wifi name returns that object,
 * a battery name rereads the string as a BatteryLevelEvent, and a missing name rereads it as a
 * VideoBitrateDebugEvent whose "dbg" type becomes a VideoBitrateEvent. Only a non-null result
 * marks the observable changed and reaches observers.
 */
package com.garnelix.circle.video;

import a7.e_2;

import b7.c_2;

import java.util.Observable;

import ke.a_2;

public class CameraEventHandler extends Observable {
    public class CameraEvent
    {
        @c_2("name")
        String name;
    }

    public class BatteryLevelEvent extends CameraEvent
    {
        @c_2("batteryLevel")
        public int batteryLevel;
        @c_2("batteryCharging")
        public boolean batteryCharging;
        @c_2("adapterPresent")
        public boolean adapterPresent;
    }

    public class VideoBitrateEvent extends CameraEvent
    {
        @c_2("bitrate")
        public int bitrate;
    }

    public class WiFiStrengthEvent extends CameraEvent
    {
        @c_2("wifiSignalStrength")
        public int wifiSignalStrength;
    }

    private class VideoBitrateDebugEvent {
        String type;

        class Cam {
            @c_2("qosLvl")
            int

            qosLvl = -1;
            @c_2("actVRate")
            int actVRate;
            @c_2("targVRate")
                int targVRate;

        };

        Cam cam = new Cam();
    }
    private final String TAG = getClass().getName();
    protected e_2 mConverter = new e_2();
    private static CameraEventHandler mInstance;

    private CameraEventHandler() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CameraEventHandler getHandler() {
        if (mInstance == null) {
            mInstance = new CameraEventHandler();
        }

        return mInstance;
    }

    private CameraEvent generateCameraEvent(String eventString) {
        WiFiStrengthEvent event;
        try {
            // Every event string is first read into this class only because it exposes name, which
            // decides the real target type below.
            event = mConverter.k(eventString, WiFiStrengthEvent.class);

        } catch(Exception e)
        {
            a_2.e(getClass().getSimpleName()).c("generateCameraEvent: " + "%s", eventString);
            a_2.e(getClass().getSimpleName()).d( e);
            return null;
        }
        // Names other than the two handled cases fall out of the switch and end in a null result,
        // so handleEvent drops them.
        if(event.name != null) {
            switch (event.name) {
                case "event-wifiLevel":
                    return (CameraEvent)event;
                case "event-batteryLevel":
                    // This second read sits outside the try block, so an exception here reaches
                    // the caller of handleEvent.
                    return mConverter.k(eventString, BatteryLevelEvent.class);
            }
        }
        else {

            VideoBitrateDebugEvent videoBitrateDbgEv;

            try {
                videoBitrateDbgEv = mConverter.k(eventString, VideoBitrateDebugEvent.class);
            } catch(Exception e)
            {
                a_2.e(getClass().getSimpleName()).c("generateCameraEvent: " + "%s", eventString);
                a_2.e(getClass().getSimpleName()).d( e);
                return null;

            }
            // A nameless string with any type other than "dbg" yields null.
            if("dbg".equals(videoBitrateDbgEv.type)) {
                VideoBitrateEvent videoBitrateEvent = new VideoBitrateEvent();
                videoBitrateEvent.name = "event-bitrate";
                // A positive qosLvl is used as the bitrate directly. Otherwise it becomes actVRate
                // as a percentage of targVRate, multiplied first so integer division keeps
                // precision: 450 and 600 give 100*450/600 = 75. With neither positive, bitrate
                // stays 0.
                if(videoBitrateDbgEv.cam.qosLvl > 0) {
                    videoBitrateEvent.bitrate = videoBitrateDbgEv.cam.qosLvl;
                }
                else {
                    if(videoBitrateDbgEv.cam.targVRate > 0) {
                        videoBitrateEvent.bitrate = 100 * videoBitrateDbgEv.cam.actVRate / videoBitrateDbgEv.cam.targVRate;
                    }
                }
                return videoBitrateEvent;

            }

        }
        return null;
    }

    public void handleEvent(String eventStr) {

        CameraEvent event = generateCameraEvent(eventStr);
        if (event == null)
            return;

        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(event);
    }
}
