/*
 * Sets a locale on a context's Resources configuration in place, so later string lookups through
 * that context use that language.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches a context's resources to the game's language.
 */
public class LanguageUtil {
    @SuppressWarnings("deprecation")
    public static void updateResource(Context context, Locale locale) {
        // A null context or locale leaves the resources as they are.
        if (context == null || locale == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
