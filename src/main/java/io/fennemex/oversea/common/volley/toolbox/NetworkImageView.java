/*
 * Overrides setImageBitmap, the call through which the stock view shows a loaded bitmap, so that
 * each bitmap passes through the decorator first.
 */
package io.fennemex.oversea.common.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import io.fennemex.oversea.common.volley.toolbox.bitmap.decorator.BitmapDecorator;

/**
 * Stock NetworkImageView that passes each loaded bitmap through a decorator before showing it.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {
    private BitmapDecorator bitmapDecorator;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapDecorator(BitmapDecorator bitmapDecorator) {
        this.bitmapDecorator = bitmapDecorator;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap, or a view with no decorator, passes straight through; the decorator must
        // be set before the load for it to apply.
        super.setImageBitmap(bitmapDecorator == null || bm == null ? bm : bitmapDecorator.decorate(bm));
    }
}
