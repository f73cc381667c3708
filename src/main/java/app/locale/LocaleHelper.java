/*
 * Connects Android locale settings to a Flutter LocalizationChannel. The constructor registers a
 * handler that looks up string resources under a requested locale tag. updateLocales pushes the
 * system locale list over the channel, and selectLocale picks one of the supported locales by the
 * system's preferences. Every path branches on SDK level: before JELLY_BEAN_MR1 the lookup briefly
 * changes the app's shared Configuration and restores it afterward, while newer levels read from a
 * separate configuration context.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleHelper {
    @NonNull
    public final Context context;
    @NonNull
    public final LocalizationChannel localeManager;

    /**
     * Answers string requests from the channel and returns null when name matches no string
     * resource of the app's package.
     */
    @VisibleForTesting
    public final LocalizationChannel.LocalizationMessageHandler stringResolver =
            new LocalizationChannel.LocalizationMessageHandler() {
                @Override
                public String getStringResource(@NonNull String name, @Nullable String tag) {
                    // Without a tag, ctx stays the app context, so the lookup uses the current
                    // locale.
                    Context ctx = context;
                    Locale previousLocale = null;
                    if (tag != null) {
                        Locale locale = parseLocale(tag);
                        //noinspection deprecation
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // This older path changes the app's own resources, so the old locale
                            // is kept in previousLocale for the restore step below.
                            Resources appResources = context.getResources();
                            Configuration appConfig = appResources.getConfiguration();
                            previousLocale = appConfig.locale;
                            appConfig.locale = locale;
                            //noinspection deprecation
                            appResources.updateConfiguration(appConfig, null);
                        } else {
                            // Copying the configuration leaves the app's own configuration
                            // unchanged; only the new context sees the requested locale.
                            Configuration config = new Configuration(context.getResources().getConfiguration());
                            config.setLocale(locale);
                            ctx = context.createConfigurationContext(config);
                        }
                    }
                    String text = null;
                    // getIdentifier returns 0 when no such string exists, which leaves text null.
                    int resId = ctx.getResources().getIdentifier(name, "string", context.getPackageName());
                    if (resId != 0) {
                        text = ctx.getResources().getString(resId);
                    }

                    /* Restore the previous locale. */
                    if (tag != null) {
                        //noinspection deprecation
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // Only the older path needs restoring, because the newer path never
                            // touched the app configuration.
                            Resources appResources = context.getResources();
                            Configuration appConfig = appResources.getConfiguration();
                            appConfig.locale = previousLocale;
                            //noinspection deprecation
                            appResources.updateConfiguration(appConfig, null);
                        }
                    }
                    return text;
                }
            };

    /**
     * Registering here means channel requests go to stringResolver as soon as the helper exists.
     */
    public LocaleHelper(@NonNull Context context, @NonNull LocalizationChannel localeManager) {
        this.context = context;
        this.localeManager = localeManager;
        localeManager.setLocalizationMessageHandler(stringResolver);
    }

    /**
     * Underscores become hyphens, a 4-letter second subtag is taken as script, and the next subtag
     * counts as country only if it has 2 or 3 letters. The script goes into the third Locale
     * argument, the variant. Example: "zh_Hant_TW" gives language zh, country TW, variant Hant;
     * "es-419" gives country 419; "de" gives language only.
     */
    @NonNull
    @VisibleForTesting
    public static Locale parseLocale(@NonNull String languageTag) {
        String[] tags = languageTag.replace('_', '-').split("-", -1);
        String language = tags[0];
        int tagIndex = 1;
        String script = "";
        if (tags.length > 1 && tags[1].length() == 4) {
            script = tags[1];
            tagIndex = 2;
        }
        String country = "";
        if (tags.length > tagIndex && (tags[tagIndex].length() >= 2 && tags[tagIndex].length() <= 3)) {
            country = tags[tagIndex];
        }
        return new Locale(language, country, script);
    }

    /**
     * Returns null only for a null or empty list; otherwise a match, or the first available locale
     * as fallback.
     */
    @Nullable
    public Locale selectLocale(@Nullable List<Locale> availableLocales) {
        if (availableLocales == null || availableLocales.isEmpty()) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each system locale adds three ranges in order: full tag, bare language, and language
            // with a wildcard. For example, en-GB adds "en-GB", "en" and "en-*". Earlier system
            // locales therefore rank first in the list given to Locale.lookup.
            List<Locale.LanguageRange> languageRanges = new ArrayList<>();
            LocaleList systemLocales = context.getResources().getConfiguration().getLocales();
            int numLocales = systemLocales.size();
            for (int i = 0; i < numLocales; i++) {
                Locale locale = systemLocales.get(i);
                String tag = locale.getLanguage();
                if (!locale.getScript().isEmpty()) {
                    tag += "-" + locale.getScript();
                }
                if (!locale.getCountry().isEmpty()) {
                    tag += "-" + locale.getCountry();
                }
                languageRanges.add(new Locale.LanguageRange(tag));
                languageRanges.add(new Locale.LanguageRange(locale.getLanguage()));
                languageRanges.add(new Locale.LanguageRange(locale.getLanguage() + "-*"));
            }
            // lookup yields null when no range matches, which falls through to the first available
            // locale.
            Locale best = Locale.lookup(languageRanges, availableLocales);
            if (best != null) {
                return best;
            }
            return availableLocales.get(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each system locale, in preference order, tries three passes before the next one is
            // considered: exact equality, then its language against the candidate's full tag
            // (system fr-CA matches an available "fr"), then same language only.
            LocaleList systemLocales = context.getResources().getConfiguration().getLocales();
            for (int i = 0; i < systemLocales.size(); i++) {
                Locale systemLocale = systemLocales.get(i);
                for (Locale locale : availableLocales) {
                    if (systemLocale.equals(locale)) {
                        return locale;
                    }
                }
                for (Locale locale : availableLocales) {
                    if (systemLocale.getLanguage().equals(locale.toLanguageTag())) {
                        return locale;
                    }
                }
                for (Locale locale : availableLocales) {
                    if (systemLocale.getLanguage().equals(locale.getLanguage())) {
                        return locale;
                    }
                }
            }
            return availableLocales.get(0);
        } else {
            // Only one system locale exists here; a null one skips matching and returns the first
            // entry.
            Locale systemLocale = context.getResources().getConfiguration().locale;
            if (systemLocale != null) {
                for (Locale locale : availableLocales) {
                    if (systemLocale.equals(locale)) {
                        return locale;
                    }
                }
                for (Locale locale : availableLocales) {
                    // toString of a language-only locale is just the language, so system fr-CA
                    // matches an available Locale("fr").
                    if (systemLocale.getLanguage().equals(locale.toString())) {
                        return locale;
                    }
                }
            }
            return availableLocales.get(0);
        }
    }

    /**
     * Sends the configuration's locales in their preference order; before N the list holds only
     * the single config.locale.
     */
    public void updateLocales(@NonNull Configuration config) {
        List<Locale> locales = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList systemLocales = config.getLocales();
            for (int i = 0; i < systemLocales.size(); i++) {
                locales.add(systemLocales.get(i));
            }
        } else {
            locales.add(config.locale);
        }
        localeManager.sendLocales(locales);
    }
}
