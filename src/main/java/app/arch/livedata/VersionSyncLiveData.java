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
            Field declaredField = superclass.getDeclaredField("mVersion");
            declaredField.setAccessible(true);
            int i = declaredField.getInt(this);
            Field declaredField2 = superclass.getDeclaredField("mObservers");
            declaredField2.setAccessible(true);
            Object value = ((SafeIterableMap) declaredField2.get(this)).newest().getValue();
            Field declaredField3 = value.getClass().getSuperclass().getDeclaredField("mLastVersion");
            declaredField3.setAccessible(true);
            declaredField3.set(value, Integer.valueOf(i));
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
