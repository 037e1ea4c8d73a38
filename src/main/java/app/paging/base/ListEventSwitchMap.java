/*
 * Lookup table for a switch over ListLoadEvent that numbers all six events 1 to 6 in the order
 * REFRESH, LOAD_MORE, COMPLETE, EMPTY, ERROR, ERROR_MORE. This order differs from the declaration
 * order, where EMPTY comes last, and no entry is left at 0.
 */
package app.paging.base;

import app.paging.ListLoadEvent;

// Maps ListLoadEvent ordinals to switch case indices.
public final class ListEventSwitchMap {
    public static final int[] $SwitchMap$app$paging$ListLoadEvent = new int[ListLoadEvent.values().length];

    static {
        $SwitchMap$app$paging$ListLoadEvent[ListLoadEvent.REFRESH.ordinal()] = 1;
        $SwitchMap$app$paging$ListLoadEvent[ListLoadEvent.LOAD_MORE.ordinal()] = 2;
        $SwitchMap$app$paging$ListLoadEvent[ListLoadEvent.COMPLETE.ordinal()] = 3;
        $SwitchMap$app$paging$ListLoadEvent[ListLoadEvent.EMPTY.ordinal()] = 4;
        $SwitchMap$app$paging$ListLoadEvent[ListLoadEvent.ERROR.ordinal()] = 5;
        $SwitchMap$app$paging$ListLoadEvent[ListLoadEvent.ERROR_MORE.ordinal()] = 6;
    }
}
