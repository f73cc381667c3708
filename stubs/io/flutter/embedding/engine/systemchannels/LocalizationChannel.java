// Stand-in for the Flutter engine's localization channel; the engine is a host and is not rebuilt.
package io.flutter.embedding.engine.systemchannels;

import java.util.List;
import java.util.Locale;

public class LocalizationChannel {
    /** The engine asks for a string resource by name, in the locale given by tag or the current one. */
    public interface LocalizationMessageHandler {
        String getStringResource(String name, String tag);
    }

    /** Kept for the engine's side. */
    public LocalizationMessageHandler handler;
    public List<Locale> locales;

    public void setLocalizationMessageHandler(LocalizationMessageHandler handler) {
        this.handler = handler;
    }

    /**
     * Only stores the list, whereas Flutter's channel sends the locales on to Dart.
     */
    public void sendLocales(List<Locale> locales) {
        this.locales = locales;
    }
}
