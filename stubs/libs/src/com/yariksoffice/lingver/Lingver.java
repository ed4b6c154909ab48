/*
 * Stand-in for the Lingver library (com.yariksoffice:lingver), which no registry here serves:
 * keeps the app's chosen language in SharedPreferences and applies it to the Application and to
 * every activity as it is created. Only the members the app calls are here.
 */
package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

public final class Lingver {

    private static final String PREFERENCES_NAME = "lingver_locale";
    private static final String KEY_LANGUAGE = "language";

    private static Lingver instance;

    private final Application application;
    private final SharedPreferences preferences;
    private final String systemLanguage;
    /** The language chosen in the app, or null while the system's is used. */
    private Locale chosenLocale;

    private Lingver(Application application) {
        this.application = application;
        this.preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.systemLanguage =
                Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        String stored = preferences.getString(KEY_LANGUAGE, null);
        if (stored != null) {
            chosenLocale = Locale.forLanguageTag(stored);
        }
    }

    /**
     * Applies the stored language to application and keeps applying it to each activity created
     * and after each configuration change. Call from Application.onCreate; a later call for a new
     * Application object replaces the instance.
     */
    public static synchronized Lingver init(Application application) {
        Lingver lingver = new Lingver(application);
        application.registerActivityLifecycleCallbacks(lingver.new ActivityCallbacks());
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // A system change (rotation, system language) resets the application's locale.
                lingver.applyChosen(application);
            }

            @Override
            public void onLowMemory() {
            }
        });
        lingver.applyChosen(application);
        instance = lingver;
        return lingver;
    }

    public static synchronized Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver.init must be called first");
        }
        return instance;
    }

    /** The stored language code; the system's language when none was chosen. */
    public String getLanguage() {
        return preferences.getString(KEY_LANGUAGE, systemLanguage);
    }

    /** Stores language and applies it at once to context and to the application. */
    public void setLocale(Context context, String language) {
        preferences.edit().putString(KEY_LANGUAGE, language).apply();
        chosenLocale = Locale.forLanguageTag(language);
        applyChosen(application);
        if (context != null) {
            applyChosen(context);
        }
    }

    @SuppressWarnings("deprecation") // updateConfiguration is the way to change an existing context
    private void applyChosen(Context context) {
        Locale locale = chosenLocale;
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration current = resources.getConfiguration();
        if (locale.equals(current.getLocales().get(0)) && current.getLocales().size() == 1) {
            return;
        }
        Configuration config = new Configuration(current);
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            applyChosen(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
