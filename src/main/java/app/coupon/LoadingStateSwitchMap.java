/*
 * Lookup table giving LOADING, COMPLETE and ERROR the case numbers 1, 2 and 3; DEFAULT keeps the
 * array's initial 0 and so matches none of those cases.
 */
package app.coupon;

import app.paging.PageLoadState;

// Maps PageLoadState ordinals to switch case indices.
public final class LoadingStateSwitchMap {
    public static final int[] $SwitchMap$app$paging$PageLoadState = new int[PageLoadState.values().length];

    static {
        $SwitchMap$app$paging$PageLoadState[PageLoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$paging$PageLoadState[PageLoadState.COMPLETE.ordinal()] = 2;
        $SwitchMap$app$paging$PageLoadState[PageLoadState.ERROR.ordinal()] = 3;
    }
}
