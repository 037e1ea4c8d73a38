package com.ralvovio.paperall.view.sugaradapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * ViewHolder bound to data of type <code>T</code>.
 */
@Keep
public abstract class SugarHolder<T> extends RecyclerView.ViewHolder {
    public RecyclerView.Adapter mAdapter;
    public T mData;
    @NonNull
    public final Context mContext;

    public SugarHolder(View itemView) {
        super(itemView);
        this.mContext = itemView.getContext();
    }

    /**
     * Resolves a color resource with the holder's context.
     *
     * @param colorId color resource id
     * @return the color value
     */
    @ColorInt
    public final int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(this.mContext, colorId);
    }

    /**
     * Resolves a drawable resource with the holder's context.
     *
     * @param drawableId drawable resource id
     * @return Drawable
     */
    @Nullable
    public final Drawable getDrawable(@DrawableRes int drawableId) {
        return ContextCompat.getDrawable(this.mContext, drawableId);
    }

    /**
     * Resolves a string resource with the holder's context.
     *
     * @param stringId string resource id
     * @return String
     */
    @NonNull
    public final String getString(@StringRes int stringId) {
        return this.mContext.getString(stringId);
    }

    /**
     * Resolves a formatted string resource with the holder's context.
     *
     * @param stringId          string resource id
     * @param formatParameteres format arguments
     * @return String
     */
    @NonNull
    public final String getString(@StringRes int stringId, @NonNull Object... formatParameteres) {
        return this.mContext.getString(stringId, formatParameteres);
    }

    /**
     * Binds the given data to this holder.
     *
     * @param data : <code>T</code> type data
     */
    public abstract void onBindData(@NonNull T data, @NonNull List<Object> payloads);

    /**
     * @param adapter : the adapter owning this holder
     */
    public final void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * @param data : the data held by this holder
     */
    public final void setData(@NonNull T data) {
        this.mData = data;
    }

    /**
     * Supplies a layout resource id.
     */
    public interface LayoutProvider {
        @LayoutRes
        int getLayoutId();
    }

    /**
     * Operation applied to a holder.
     */
    public interface HolderConsumer<SH extends SugarHolder> {

        /**
         * @param holder the holder to act on
         */
        void accept(@NonNull SH holder);
    }
}
