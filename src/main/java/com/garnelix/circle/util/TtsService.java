/*
 * Speaks short texts aloud on the notification audio stream. Callers use speak, or speakIfEnabled,
 * which first checks the notification-voice preference; both deliver the text as an intent extra
 * that starts this service. onStartCommand stores it as pendingText and either creates the
 * TextToSpeech engine, whose onInit callback then speaks it, or speaks at once when an engine
 * already exists. A failed init discards the engine, and the engine is shut down when the service
 * is destroyed.
 */
package com.garnelix.circle.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import app.logging.LoggingService;

import com.garnelix.circle.data.ApplicationPreferences;

import java.util.HashMap;
import java.util.Locale;

import logging.Logger2;

public class TtsService extends LoggingService implements TextToSpeech.OnInitListener {
    private TextToSpeech textToSpeech;
    /**
     * Overwritten by every start request, so onInit speaks whatever text arrived last.
     */
    String pendingText;
    private static final String EXTRA_TEXT = "com.garnelix.circle.extra_text";

    public static void speak(Context context, String text){
        Intent intent = new Intent(context, TtsService.class);
        intent.putExtra(EXTRA_TEXT, text);
        context.startService(intent);
    }

    /**
     * This method will first check if notification voice is enabled and only then it will try to
     * speak.
     *
     * @param context the context
     * @param text the text to be spoken
     */
    public static void speakIfEnabled(Context context, String text) {
        // Preferences are read anew on each call, so a changed setting applies to the next
        // request.
        ApplicationPreferences applicationPreferences = new ApplicationPreferences(context, false);

        if(applicationPreferences.isNotificationVoiceEnabled()) {
            speak(context, text);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        logOnBind(intent);
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(textToSpeech != null){
            textToSpeech.shutdown();
        }
    }

    @Override
    public void onInit(int status) {
        if(status != TextToSpeech.SUCCESS){
            Logger2.tag(getClass().getSimpleName()).error(" Tts init failed");
            if(textToSpeech != null){
                textToSpeech.shutdown();
                // Nulling it makes the next onStartCommand build a fresh engine instead of reusing
                // the failed one.
                textToSpeech = null;
            }
            return;
        }

        speakPendingText();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pendingText = intent.getStringExtra(EXTRA_TEXT);

        // Null or empty text skips the engine entirely but still reaches super.onStartCommand.
        if(!TextUtils.isEmpty(pendingText)){
            if(textToSpeech == null){

                // The engine initializes asynchronously; speaking waits for onInit to report
                // SUCCESS.
                textToSpeech = new TextToSpeech(this, this);

            } else {
                speakPendingText();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void speakPendingText() {
        // The language is set on every call; QUEUE_ADD appends to any speech still playing rather
        // than cutting it off.
        textToSpeech.setLanguage(Locale.US);
        HashMap<String, String> myHashAlarm = new HashMap();
        // Routing speech to the notification stream makes it follow notification volume instead of
        // media volume.
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));

        int speakResult = textToSpeech.speak(pendingText, TextToSpeech.QUEUE_ADD, myHashAlarm);

        if(speakResult == TextToSpeech.ERROR){
            Logger2.tag(getClass().getSimpleName()).error("Failed to speak");
        }
    }
}
