package com.bralerix.plugin.request.glide;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.util.LOG;

/**
 * Holds the listener that Glide image requests in this app use.
 */
public class ImeGlideModule {
    /**
     * Logs failed loads; both callbacks return false so Glide still sets the image or the error.
     */
    public static class ImeRequestListener<T, R> implements RequestListener<T, R> {
        @Override
        public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
            // The model names what was requested, so the log shows which load failed.
            LOG.e("image load failed: " + model + " " + e);
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    }
}
