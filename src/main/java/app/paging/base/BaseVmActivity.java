/*
 * Base activity tied to a SafeRunViewModel type. It caches view lookups by id and calls the
 * subclass's initViews right after the superclass onCreate.
 */
package app.paging.base;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

public abstract class BaseVmActivity<VM extends SafeRunViewModel> extends BaseActivity {
    public HashMap<Integer, View> viewCache;

    // Looks a view up by id once and serves it from the cache afterwards.
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        // A null result is stored as well, but because the cache check treats null as a miss, an
        // id that was not found is searched again on the next call.
        View found = findViewById(id);
        this.viewCache.put(id, found);
        return found;
    }

    public abstract void initViews();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
    }
}
