/*
 * Implements AccountDataHolder.ItemClickDelegate with an empty body and declares no members of its
 * own.
 */
package app.account;

import com.ralvovio.paperall.ui.account.AccountDataHolder;

public final class AccountDataHolderImpl implements AccountDataHolder.ItemClickDelegate {
}
