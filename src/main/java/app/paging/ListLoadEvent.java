/*
 * Events a paged list reports: refresh, load-more, completion, two error kinds and an empty
 * result.
 */
package app.paging;

public enum ListLoadEvent {
    REFRESH,
    LOAD_MORE,
    COMPLETE,
    ERROR,
    ERROR_MORE,
    EMPTY,
}
