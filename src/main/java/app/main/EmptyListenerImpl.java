/*
 * Implements MessageDialog.Callback with an empty body and adds no members.
 */
package app.main;

import app.ui.dialog.MessageDialog;

public final class EmptyListenerImpl implements MessageDialog.Callback {
}
