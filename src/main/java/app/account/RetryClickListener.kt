/*
 * Hides the tapped error view, then asks the fragment's view model to load again.
 */
package app.account

import android.view.View

class RetryClickListener(private val fragment: AccountFragment) : View.OnClickListener {
    override fun onClick(p0: View?) {
        p0?.visibility = View.GONE
        fragment.viewModel.loadPerson()
    }
}
