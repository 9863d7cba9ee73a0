/*
 * Shared, lazily created text-to-speech helper. getInstance builds one TextToSpeech on the
 * application context, and onInit applies the session's chosen locale once the engine reports
 * success. talk speaks with QUEUE_FLUSH, so a new phrase cuts off one still playing, and it picks
 * the API form by SDK level.
 */
package com.cysatro.android.mycontrol.model;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.cysatro.android.mycontrol.App;

import java.util.HashMap;

import unnamed.Session;

public class Speecher implements TextToSpeech.OnInitListener{

    TextToSpeech engine = null;
    static Speecher speecher = null;


    // Initialization
    public Speecher() {
        engine = new TextToSpeech(App.getApplication(), this);
    }

    /**
     * Builds the instance on the first call. init only forces that call early, so the engine's
     * asynchronous setup can finish before talk is first used.
     */
    public static Speecher getInstance() {
        if (speecher == null) {
            speecher = new Speecher();
        }

        return speecher;
    }

    public static void init() {
        Speecher.getInstance();
    }

    public void stop() {
        if (engine != null) {
            engine.stop();
        }
    }

    /**
     * Re-applies the session locale on request. A null locale or an exception from the engine
     * leaves the current language in place.
     */
    public void updateSessionLanguage() {
        if (engine != null) {
            if (Session.getChosenLocale() != null) {
                try {
                    engine.setLanguage(Session.getChosenLocale());
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            try {
                engine.setLanguage(Session.getChosenLocale());
            } catch (Exception ignored) {
            }
        }
    }

    public void talk(String text) {
        if (Build.VERSION.SDK_INT >= 21) {
            ttsGreater21(text);
        } else {
            ttsUnder20(text);
        }
    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();

        new StringBuilder("speaking text: ").append(text).append(" - AppContext:").append(App.getApplication());
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The utterance id comes from the instance hash, so every call uses the same id.
        String utteranceId=this.hashCode() + "";

        new StringBuilder("speaking text: ").append(text).append(" - AppContext:").append(App.getApplication());
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }
}
