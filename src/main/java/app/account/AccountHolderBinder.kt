/*
 * Gives each holder passed to accept its own new AccountDataHolderImpl delegate; the cast requires
 * an AccountDataHolder.
 */
package app.account

import com.ralvovio.paperall.ui.account.AccountDataHolder
import com.ralvovio.paperall.view.sugaradapter.SugarHolder

object AccountHolderBinder :SugarHolder.HolderConsumer<SugarHolder<*>>{
    override fun accept(holder: SugarHolder<*>) {
        (holder as AccountDataHolder).setDelegate(AccountDataHolderImpl())
    }
}
