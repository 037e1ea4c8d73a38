package app.modifylist;

import com.ralvovio.paperall.ui.modifylist.ModifyListActivity.SugarHolderBinder;
import com.ralvovio.paperall.ui.modifylist.ModifyListHolder;

/**
 * Stores the binder passed in and adds no behavior of its own.
 */
public final class ModifyListHolderImpl implements ModifyListHolder.Delegate {
    public final SugarHolderBinder listener;

    public ModifyListHolderImpl(SugarHolderBinder listener) {
        this.listener = listener;
    }
}
