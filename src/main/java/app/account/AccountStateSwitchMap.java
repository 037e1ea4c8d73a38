/*
 * Lookup table for a switch over PageLoadState that handles only COMPLETE (case 1) and ERROR (case
 * 2); DEFAULT and LOADING keep the array's initial 0.
 */
package app.account;

import app.paging.PageLoadState;

// Maps PageLoadState ordinals to switch case indices.
public final class AccountStateSwitchMap {
    public static final int[] $SwitchMap$app$paging$PageLoadState = new int[PageLoadState.values().length];

    static {
        $SwitchMap$app$paging$PageLoadState[PageLoadState.COMPLETE.ordinal()] = 1;
        $SwitchMap$app$paging$PageLoadState[PageLoadState.ERROR.ordinal()] = 2;
    }
}
