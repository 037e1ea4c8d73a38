/*
 * Four page-load states, read by the ordinal-indexed switch tables in other packages.
 */
package app.paging;

public enum PageLoadState {
    DEFAULT,
    LOADING,
    COMPLETE,
    ERROR,
}
