package app.paging.charge;

import com.ralvovio.paperall.ui.charge.ChargeListActivity.SugarHolderBinder;
import com.ralvovio.paperall.ui.charge.ChargeListHolder;

/**
 * Stores the binder passed in and adds no behavior of its own.
 */
public final class ChargeListHolderImpl implements ChargeListHolder.Delegate {
    public final SugarHolderBinder binder;

    public ChargeListHolderImpl(SugarHolderBinder binder) {
        this.binder = binder;
    }
}
