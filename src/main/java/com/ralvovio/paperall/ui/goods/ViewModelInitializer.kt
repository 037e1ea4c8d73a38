package com.ralvovio.paperall.ui.goods

import a.k.a.b
import app.shared.main.ui.goods.GoodsListViewModel
import androidx.lifecycle.LifecycleOwner
import j.a.c.m.a

/**
 * Used as a lazy initializer. Each invoke passes the stored owner, qualifier and parameters to b.a
 * for GoodsListViewModel.
 */
class ViewModelInitializer : () -> GoodsListViewModel {
    private val owner: LifecycleOwner
    private val qualifier: a?
    private val parameters: (() -> Any?)?

    constructor(owner: LifecycleOwner, qualifier: a?, parameters: (() -> Any?)?) {
        this.owner = owner
        this.qualifier = qualifier
        this.parameters = parameters
    }

    override fun invoke(): GoodsListViewModel {
        return b.a(owner, GoodsListViewModel::class, qualifier, parameters)
    }
}
