package app.arch.livedata;

import androidx.annotation.NonNull;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;

public class VersionSyncLiveData<T> extends LiveData<T> {
    // Sets the newly added observer's last version to the current one so it does not get the value set before it.
    @Override
    public void observe(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<? super T> observer) {
        // An owner already started gets the current value inside super.observe, so values reach the
        // observer only once its version is synced below.
        final boolean[] synced = {false};
        super.observe(lifecycleOwner, t -> {
            if (synced[0]) observer.onChanged(t);
        });
        try {
            Class superclass = getClass().getSuperclass();
            Field versionField = superclass.getDeclaredField("mVersion");
            versionField.setAccessible(true);
            int version = versionField.getInt(this);
            Field observersField = superclass.getDeclaredField("mObservers");
            observersField.setAccessible(true);
            Object wrapper = ((SafeIterableMap) observersField.get(this)).newest().getValue();
            Field lastVersionField = wrapper.getClass().getSuperclass().getDeclaredField("mLastVersion");
            lastVersionField.setAccessible(true);
            lastVersionField.set(wrapper, version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synced[0] = true;
    }

    @Override
    public void postValue(T t) {
        super.postValue(t);
    }

    @Override
    public void setValue(T t) {
        super.setValue(t);
    }
}
