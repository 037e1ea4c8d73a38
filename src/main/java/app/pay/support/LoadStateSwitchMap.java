package app.pay.support;

import app.LoadState;

// Ordinal lookup tables for switches over LoadState.
public final class LoadStateSwitchMap {
    public static final int[] $SwitchMap$app$LoadState = new int[LoadState.values().length];
    public static final int[] $SwitchMap$app$LoadState$1;

    static {
        $SwitchMap$app$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$LoadState$1 = new int[LoadState.values().length];
        $SwitchMap$app$LoadState$1[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$LoadState$1[LoadState.COMPLETE.ordinal()] = 2;
    }
}
