/*
 * Binds theme preview cells. An Item whose key equals VIEW_TYPE_ACTIVE_PREVIEW shows a bundled
 * default drawable, and every other item loads its image URL with Glide. Each bind first shows the
 * cell's loading view, and the Glide listener hides it when the load succeeds or fails. Below
 * Lollipop the image is loaded as a bitmap into a round-corner target, with 10 passed for URLs and
 * 20 for the resource. From Lollipop on it goes straight into the ImageView. Resource loads skip
 * the disk cache; URL loads keep Glide's default caching.
 */
package com.bralerix.plugin.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.util.LOG;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.bralerix.plugin.R;
import com.bralerix.plugin.request.glide.ImeGlideModule;
import com.bralerix.plugin.request.model.Item;

import java.util.List;

public class ThemePreviewAdapter extends CommonAdapter<Item> {
    /**
     * Compared with equals in convert, so any item whose key holds this same text gets the default
     * drawable instead of its URL.
     */
    public static String VIEW_TYPE_ACTIVE_PREVIEW = "VIEW_TYPE_ACTIVE_PREVIEW";

    public ThemePreviewAdapter(Context context, List<Item> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Runs for each bound cell. Both holder lookups need the ids iv_theme_preview and
     * theme_loading in the layout passed to the constructor.
     */
    @Override
    public void convert(ViewHolder holder, Item item) {
        LOG.e("convert");
        ImageView imageView = holder.getView(R.id.iv_theme_preview);
        View mThemeLoading = holder.getView(R.id.theme_loading);
        // A recycled cell shows the loading view again until its new image is set.
        mThemeLoading.setVisibility(View.VISIBLE);
        // equals is called on the constant, so an item with a null key falls through to the URL
        // branch without throwing.
        if (VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key)) {
            setImageResourceByVersion(R.drawable.kika_pro_theme_default_full_bg, imageView, mThemeLoading);
        } else {
            setImageUrlByVersion(item.image, imageView, mThemeLoading);
        }
    }

    // Below Lollipop the corners are rounded on the bitmap itself
    public void setImageResourceByVersion(int drawableResId, ImageView imageView, View mThemeLoading) {
        // Example: on API 19 this takes the round-bitmap path with 20 passed to the target; on API
        // 21 and above it loads the drawable directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setRoundImageResource(drawableResId, imageView, mThemeLoading);
        } else {
            setImageResource(drawableResId, imageView, mThemeLoading);
        }
    }

    /**
     * Same version split as setImageResourceByVersion, applied to a remote URL.
     */
    public void setImageUrlByVersion(String imageUrl, ImageView imageView, View mThemeLoading) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setRoundImageUrl(imageUrl, imageView, mThemeLoading);
        } else {
            setImage(imageUrl, imageView, mThemeLoading);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setImage(String imageUrl, ImageView imageView, final View mThemeLoading) {
        Glide.with(mContext)
                .load(imageUrl)
                .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable>
                            target, boolean isFirstResource) {
                        if (mThemeLoading != null) {
                            mThemeLoading.setVisibility(View.GONE);
                        }
                        return super.onException(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean
                            isFirstResource) {
                        if (mThemeLoading != null) {
                            mThemeLoading.setVisibility(View.GONE);
                        }
                        return super.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                    }
                })
                .into(imageView);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setImageResource(int drawableResId, ImageView imageView, final View mThemeLoading) {
        Glide.with(mContext)
                .load(drawableResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable>
                            target, boolean isFirstResource) {
                        if (mThemeLoading != null) {
                            mThemeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean
                            isFirstResource) {
                        if (mThemeLoading != null) {
                            mThemeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * asBitmap makes this a Bitmap request, which RoundCornerBitmapImageViewTarget needs. That
     * target receives 10 here, against 20 for resources in this class and for URLs in the
     * recommend adapter.
     */
    public void setRoundImageUrl(String imageUrl, ImageView imageView, final View mThemeLoading) {
        Glide.with(mContext)
                .load(imageUrl)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap>
                            target, boolean isFirstResource) {
                        if (mThemeLoading != null) {
                            mThemeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean
                            isFirstResource) {
                        if (mThemeLoading != null) {
                            mThemeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(new RoundCornerBitmapImageViewTarget(imageView, mContext, 10));
    }

    /**
     * Same as setRoundImageUrl, but for a drawable resource, with disk caching off and 20 passed
     * to the round-corner target.
     */
    public void setRoundImageResource(int drawableResId, ImageView imageView, final View mThemeLoading) {
        Glide.with(mContext)
                .load(drawableResId)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Integer, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<Bitmap>
                            target, boolean isFirstResource) {
                        if (mThemeLoading != null) {
                            mThemeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Integer model, Target<Bitmap> target, boolean isFromMemoryCache, boolean
                            isFirstResource) {
                        if (mThemeLoading != null) {
                            mThemeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(new RoundCornerBitmapImageViewTarget(imageView, mContext, 20));
    }
}
