package app.share.handler;

/**
 * Marker interface with no methods; implementing it adds no obligations.
 */
public interface ShareCallback {

}
