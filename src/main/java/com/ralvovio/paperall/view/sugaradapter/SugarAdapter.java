/*
 * Builds a RecyclerView from holder classes registered on its builder: registration reads each
 * holder's layout id from its MAPPER field and its data class from its SugarHolder type argument,
 * and stores both under the holder class's hashCode, which then serves as the view type.
 * getItemViewType turns an item into such a key, onCreateViewHolder inflates and reflectively
 * builds the holder, and onBindViewHolder hands it the item. The list is read live, so callers who
 * change it must send the usual notify calls.
 */
package com.ralvovio.paperall.view.sugaradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a caller-owned list: each item is shown by the registered holder whose data type
 * (the holder's <code>SugarHolder&lt;T&gt;</code> argument) is the item's class, or by the holder
 * a {@link TypeDispatcher} picks for that class. The row layout comes from the holder's static
 * <code>MAPPER</code> ({@link SugarHolder.LayoutProvider}).
 */
public class SugarAdapter extends RecyclerView.Adapter<SugarHolder> {

    /**
     * Dispatchers by data class; they pick the holder class for an item of that class.
     */
    public final Map<Class<?>, TypeDispatcher<?>> dispatcherMap = new HashMap<>();

    private final List<?> mList;
    /**
     * Insertion-ordered, so when several holders take the same data class the first one registered
     * wins.
     */
    private final Map<Integer, Container> mContainerMap;

    private SugarAdapter(@NonNull List<?> list, @NonNull Map<Integer, Container> containerMap) {
        mList = list;
        mContainerMap = containerMap;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        // A null item throws NullPointerException at getClass.
        Object data = mList.get(position);
        // Keyed on the item's exact runtime class; a dispatcher registered for a supertype is
        // never consulted.
        TypeDispatcher dispatcher = dispatcherMap.get(data.getClass());
        if (dispatcher != null) {
            Class<?> holderClass = dispatcher.getItemClass(data);
            // A null answer or an unregistered holder falls through to the data-class match below
            // instead of failing.
            if (holderClass != null && mContainerMap.containsKey(holderClass.hashCode())) {
                return holderClass.hashCode();
            }
        }
        // Exact class equality: with holders for String then Object, item "a" gets the String
        // holder, and an Integer item matches nothing and throws below.
        for (Map.Entry<Integer, Container> entry : mContainerMap.entrySet()) {
            if (entry.getValue().dataClass == data.getClass()) {
                return entry.getKey();
            }
        }
        throw new RuntimeException("getItemViewType() failed, holder for "
                + data.getClass().getCanonicalName() + " not found");
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public SugarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Container container = mContainerMap.get(viewType);
        // Not attached here; RecyclerView attaches the row itself, and passing the parent still
        // gives the row fitting layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(container.layoutId, parent, false);
        SugarHolder holder;
        try {
            // Needs a public constructor taking one View; any reflection error is rethrown with
            // the holder's name.
            holder = container.holderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("onCreateViewHolder() failed for "
                    + container.holderClass.getCanonicalName(), e);
        }
        holder.setAdapter(this);
        // The consumer runs once per created holder, after setAdapter, not on each bind.
        if (container.consumer != null) {
            container.consumer.accept(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SugarHolder holder, int position) {
        // Payload-free binds share the payload path, with an empty list rather than null.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull SugarHolder holder, int position, @NonNull List<Object> payloads) {
        Object data = mList.get(position);
        holder.setData(data);
        holder.onBindData(data, payloads);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Picks the holder class for an item; null leaves the item to the data-type rule.
     */
    public abstract static class TypeDispatcher<T> {
        @Nullable
        public abstract Class<?> getItemClass(@NonNull T data);
    }

    private static final class Container {
        final Class<? extends SugarHolder> holderClass;
        final Class<?> dataClass;
        final int layoutId;
        final SugarHolder.HolderConsumer consumer;

        Container(Class<? extends SugarHolder> holderClass, Class<?> dataClass, int layoutId,
                  SugarHolder.HolderConsumer consumer) {
            this.holderClass = holderClass;
            this.dataClass = dataClass;
            this.layoutId = layoutId;
            this.consumer = consumer;
        }
    }

    /**
     * Builds a {@link SugarAdapter} over the given list, which is kept by reference.
     */
    public static final class SugarAdapterBuilder<T> {
        private final List<T> mList;
        /**
         * Re-adding a holder class replaces its entry but keeps its first position.
         */
        private final Map<Integer, Container> mContainerMap = new LinkedHashMap<>();

        public SugarAdapterBuilder(@NonNull List<T> list) {
            mList = list;
        }

        @NonNull
        public <SH extends SugarHolder> SugarAdapterBuilder<T> addHolder(
                @NonNull Class<SH> holderClass, @Nullable SugarHolder.HolderConsumer<? super SH> consumer) {
            int layoutId;
            try {
                // getField sees only public fields and get(null) needs a static one; the layout id
                // is read once here, not per row.
                layoutId = ((SugarHolder.LayoutProvider) holderClass.getField("MAPPER").get(null)).getLayoutId();
            } catch (Exception e) {
                throw new RuntimeException(holderClass.getCanonicalName()
                        + " has no static SugarHolder.LayoutProvider MAPPER", e);
            }
            mContainerMap.put(holderClass.hashCode(),
                    new Container(holderClass, dataClassOf(holderClass), layoutId, consumer));
            return this;
        }

        @NonNull
        public SugarAdapter build() {
            // The adapter keeps this very map, not a copy.
            return new SugarAdapter(mList, mContainerMap);
        }

        private static Class<?> dataClassOf(Class<?> holderClass) {
            Type type = holderClass.getGenericSuperclass();
            // Steps up the superclass chain to SugarHolder<...>: for C extends B extends
            // SugarHolder<String>, C's superclass B is a plain Class, and B's own generic
            // superclass ends the loop.
            while (!(type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == SugarHolder.class)) {
                Class<?> raw = (Class<?>) (type instanceof ParameterizedType
                        ? ((ParameterizedType) type).getRawType() : type);
                type = raw.getGenericSuperclass();
            }
            // Takes the first type argument, reducing List<String> to List; a type variable is not
            // a Class, so the argument must be concrete.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            return (Class<?>) (arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg);
        }
    }
}
