package org.litepal;

import android.content.Context;

/**
 * Stand-in for LitePal's application holder (LitePal is outside code that can't be had here):
 * the context that {@link LitePal#initialize} was given.
 */
public class LitePalApplication {
    public static Context sContext;
}
