/*
 * Shows recommended themes in a RecyclerView. setItems supplies the list, and each bound row loads
 * its item's image URL behind a loading indicator. Outside the EMOJI build, each bind also logs a
 * count event with the package name, the position and the group id. Holders load images the same
 * way as the preview adapter: rounded bitmaps below Lollipop, a direct load from Lollipop on. Each
 * holder's click listener looks up the current adapter position and passes the view, the position
 * and the item to the listener set with setOnItemClickListener.
 */
package com.bralerix.plugin.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.glide.ImeGlideModule;
import com.bralerix.plugin.request.model.Item;

import im.amomo.loading.LoadingIndicatorView;

import java.util.List;

public class ThemeRecommendAdapter extends RecyclerView.Adapter {

    protected List<Item> mItems;

    /**
     * Read at click time, not captured when a holder is built, so setting or replacing it also
     * applies to rows that already exist.
     */
    private OnItemClickListener <Item> mOnItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the row's root element are not
        // applied at inflation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .layout_theme_recommend_item, null);
        return new ItemViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).setImageUrlByVersion(mItems.get(position).image);
        // The event is sent on every bind, so a row that scrolls out and back in is logged again;
        // position is the bind position at that moment.
        if (!BuildConfig.EMOJI) {
            Tracker.Extra extra = new Tracker.Extra();
            extra.put("name", mItems.get(position).pkgName);
            extra.put("position", "" + position);
            extra.put("groupid", DataCenter.getInstance().groupId);
            com.common.track.Tracker.onCountEvent(App.getContext(),
                    "theme_recommend_show", extra);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before setItems or after it is given null, reports zero rows, so binding
        // never reads from it.
        return mItems == null ? 0 : mItems.size();
    }

    public List<Item> getItems() {
        return mItems;
    }

    /**
     * Stores the reference with no copy and no notify call. The caller must notify the adapter for
     * shown rows to change, and later edits to the same list appear at the next bind.
     */
    public void setItems(List<Item> items) {
        mItems = items;
    }

    /**
     * May be null, in which case row clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener<Item> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * A non-static inner class, so each holder reaches the adapter's click listener and items
     * through the enclosing adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private Context mContext;

        private LoadingIndicatorView mThemeLoading;
        private ImageView mThemePreview;

        /**
         * mOnClickListener is a field initializer, which runs right after super(view), so it is
         * already set when it is attached below.
         */
        public ItemViewHolder(View view, Context context) {
            super(view);
            mThemeLoading = (LoadingIndicatorView)view.findViewById(R.id.theme_loading);
            mThemePreview = (ImageView)view.findViewById(R.id.iv_theme_preview);
            view.setOnClickListener(mOnClickListener);
            mContext = context;
        }

        // Below Lollipop the corners are rounded on the bitmap itself
        public void setImageUrlByVersion(String imageUrl) {
            // Holders are reused and an earlier load may have hidden the indicator, so it is shown
            // again on every bind.
            mThemeLoading.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setRoundImageUrl(imageUrl, mThemePreview, mThemeLoading);
            } else {
                setImage(imageUrl, mThemePreview, mThemeLoading);
            }
        }

        /**
         * Like the preview adapter's setImage, it returns the parent listener's result, so
         * ImeRequestListener decides whether Glide still sets the image.
         */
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

        /**
         * Loads the URL as a bitmap into a round-corner target with 20 passed. Both callbacks
         * return false so that Glide handles the result itself.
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
                    .into(new RoundCornerBitmapImageViewTarget(imageView, mContext, 20));
        }

        /**
         * One listener is created per holder and reused for every item that the holder later
         * shows.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The position is read at click time, so it follows moves made after the item
                    // was bound; a cell no longer in the list has none and opens nothing.
                    mOnItemClickListener.onItemClick(view, getAdapterPosition(), getItems().get
                            (getAdapterPosition()));
                }
            }
        };
    }

}
