/*
 * Lookup table that a switch over PageLoadState indexes by ordinal, filled once when the class
 * initialises. The array is sized from values(), so a constant added to the enum also maps to 0,
 * the no-case value.
 */
package app.login.phone;

import app.paging.PageLoadState;

// Maps PageLoadState ordinals to switch case indices.
public final class CompleteStateSwitchMap {
    /**
     * Only LOADING and COMPLETE get cases; DEFAULT and ERROR stay 0.
     */
    public static final int[] $SwitchMap$app$paging$PageLoadState = new int[PageLoadState.values().length];

    static {
        $SwitchMap$app$paging$PageLoadState[PageLoadState.LOADING.ordinal()] = 1;
        $SwitchMap$app$paging$PageLoadState[PageLoadState.COMPLETE.ordinal()] = 2;
    }
}
