/*
 * Plain mutable holder with three nullable boxed fields, all of which start null.
 */
package app.model.draft;

public final class LoginEvent {
    public String title;
    public Integer count;
    public Boolean enabled;
}
