package io.fennemex.oversea.common.volley.toolbox.bitmap.decorator;

import android.graphics.Bitmap;

/**
 * Turns a loaded bitmap into the one that is shown and cached.
 */
public interface BitmapDecorator {
    Bitmap decorate(Bitmap bitmap);
}
