/*
 * A SugarHolder over Object whose bind step does nothing, so its item view keeps whatever it
 * already shows.
 */
package com.ralvovio.paperall.view.sugaradapter;

import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Holder that binds nothing.
 */
@Keep
public class BadSugarHolder extends SugarHolder<Object> {
    public BadSugarHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(@Nullable Object data, @NonNull List<Object> payloads) {
    }
}
