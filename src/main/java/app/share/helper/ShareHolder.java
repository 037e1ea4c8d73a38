/*
 * Declares an empty class that holds no state and has no behavior.
 */
package app.share.helper;

public class ShareHolder {

}
