/*
 * Lookup table giving DEFAULT, LOADING and ERROR the case numbers 1 to 3; COMPLETE keeps 0 and
 * matches none of those cases.
 */
package app.paging.defaultstate;

import app.paging.PageLoadState;

// Maps PageLoadState ordinals to switch case indices.
public final class DefaultStateSwitchMap {
    public static final int[] $SwitchMap$app$paging$PageLoadState = new int[PageLoadState.values().length];

    static {
        $SwitchMap$app$paging$PageLoadState[PageLoadState.DEFAULT.ordinal()] = 1;
        $SwitchMap$app$paging$PageLoadState[PageLoadState.LOADING.ordinal()] = 2;
        $SwitchMap$app$paging$PageLoadState[PageLoadState.ERROR.ordinal()] = 3;
    }
}
