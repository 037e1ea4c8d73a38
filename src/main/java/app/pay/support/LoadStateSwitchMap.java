/*
 * Holds two tables indexed by PageLoadState ordinal that turn a state into a switch case number;
 * any state not set stays 0.
 */
package app.pay.support;

import app.paging.PageLoadState;

// Ordinal lookup tables for switches over LoadState.
public final class LoadStateSwitchMap {
    public static final int[] $SwitchMap$app$LoadState = new int[PageLoadState.values().length];
    public static final int[] $SwitchMap$app$LoadState$1;

    static {
        $SwitchMap$app$LoadState[PageLoadState.LOADING.ordinal()] = 1;
        // The second table adds COMPLETE as case 2 beside LOADING as 1.
        $SwitchMap$app$LoadState$1 = new int[PageLoadState.values().length];
        $SwitchMap$app$LoadState$1[PageLoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$LoadState$1[PageLoadState.COMPLETE.ordinal()] = 2;
    }
}
