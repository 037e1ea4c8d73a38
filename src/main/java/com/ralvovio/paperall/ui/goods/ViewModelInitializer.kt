package com.ralvovio.paperall.ui.goods

import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.shared.main.ui.goods.GoodsListViewModel
import androidx.lifecycle.LifecycleOwner
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Used as a lazy initializer. Each invoke passes the stored owner, qualifier and parameters to
 * Koin's getViewModel for GoodsListViewModel.
 */
class ViewModelInitializer : () -> GoodsListViewModel {
    private val owner: LifecycleOwner
    private val qualifier: Qualifier?
    private val parameters: ParametersDefinition?

    constructor(owner: LifecycleOwner, qualifier: Qualifier?, parameters: ParametersDefinition?) {
        this.owner = owner
        this.qualifier = qualifier
        this.parameters = parameters
    }

    override fun invoke(): GoodsListViewModel {
        return owner.getViewModel(GoodsListViewModel::class, qualifier, parameters)
    }
}
