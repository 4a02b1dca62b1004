/*
 * Reads the sample rate from an accessory's audio stream configuration. It returns 0 when the rate
 * is null or zero, or when a NullPointerException is caught while reading it. The 48000 rate also
 * serves as the public maximum.
 */
package com.garnelix.circle.domain.model.accessory;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import logging.Logger;

public class AudioSampleRate {
    static final int OLD_AUDIO_SAMPLE_RATE = 32000;
    static final int NEW_AUDIO_SAMPLE_RATE = 48000;
    public static final int MAX_AUDIO_SAMPLE_RATE = NEW_AUDIO_SAMPLE_RATE;
    static final String FW_VERSION_COMET_NEW = "5.2.28";

    public static int get(Accessory _accessory) {
        Integer audioSampleRate;
        try {
            audioSampleRate = _accessory.configuration.getAudioStream().sampleRate;
        } catch (NullPointerException ex) {
            Logger.tag("AudioSampleRate").log("Either configuration or getAudioStream is null!");
            audioSampleRate = null;
        }
        // A null rate and a zero rate both end at the final return of 0, so callers cannot tell
        // them apart.
        if (audioSampleRate != null && audioSampleRate != 0) {
            return audioSampleRate;
        }
        return 0;
    }


}
