package app.paging.base;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

public abstract class BaseVmActivity<VM extends SafeRunViewModel> extends BaseActivity {
    public HashMap viewCache3;

    // Looks a view up by id once and serves it from the cache afterwards.
    @Override
    public View findViewCached(int i) {
        // The cache is created on the first lookup.
        if (this.viewCache3 == null) {
            this.viewCache3 = new HashMap();
        }
        View view = (View) this.viewCache3.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        // A null result is stored too, but the null check above sends the next call back to
        // findViewById.
        View findViewById = findViewById(i);
        this.viewCache3.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public abstract void initViews();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initViews runs after super.onCreate, so subclasses can rely on the base setup being
        // done.
        initViews();
    }
}
