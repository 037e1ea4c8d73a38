/*
 * Koin definitions for the app. One module makes each repository a single, and the other declares
 * a view model factory for each screen. appModules lists both. Each get() in a view model
 * definition is resolved by the type of that constructor parameter. It only succeeds when a
 * matching repository is declared, so the two modules have to be loaded together.
 */
package app.paper.core.di

import app.account.PersonInfoRepository
import app.account.PersonViewModel
import app.agreement.LoginViewModel
import app.charge.history.ChargeHistoryRepository
import app.charge.history.ChargeHistoryViewModel
import app.checklist.CheckListRepository
import app.checklist.CheckListViewModel
import app.coupon.CouponRepository
import app.coupon.CouponViewModel
import app.feedback.FeedbackRepository
import app.feedback.FeedbackViewModel
import app.file.search.FileListViewModel
import app.goods.list.GoodsRepository
import app.login.phone.PhoneLoginViewModel
import app.main.AccountRepository
import app.main.HomeRepository
import app.main.MainViewModel
import app.modifylist.ModifyListRepository
import app.modifylist.PageViewModel
import app.news.list.NewsListViewModel
import app.news.list.NewsRepository
import app.order.OrderRepository
import app.order.OrderViewModel
import app.order.viewmodel.OrderHistoryRepository
import app.order.viewmodel.OrderHistoryViewModel
import app.paging.charge.ChargeRepository
import app.paging.charge.ChargeViewModel
import app.paging.defaultstate.DocumentPreviewViewModel
import app.paper.PaperRepository
import app.paper.PaperUploadViewModel
import app.pay.support.SettingsViewModel
import app.reduce.ReduceRepository
import app.reduce.ReduceViewModel
import app.report.ReportViewModel
import app.shared.main.ui.goods.GoodsListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/** Every view model the screens resolve, with the repository each is built on. */
object ModuleRegistry {

    /**
     * single gives one instance per Koin container, built on first request and shared by every
     * view model that asks for that type.
     */
    private val repositoryModule = module {
        single { AccountRepository() }
        single { ChargeHistoryRepository() }
        single { ChargeRepository() }
        single { CheckListRepository() }
        single { CouponRepository() }
        single { FeedbackRepository() }
        single { GoodsRepository() }
        single { HomeRepository() }
        single { ModifyListRepository() }
        single { NewsRepository() }
        single { OrderHistoryRepository() }
        single { OrderRepository() }
        single { PaperRepository() }
        single { PersonInfoRepository() }
        single { ReduceRepository() }
        // Two classes share the simple name ReportRepository, so both are written with their
        // package. Each is its own binding, keyed by its full type.
        single { app.report.ReportRepository() }
        single { app.paging.defaultstate.ReportRepository() }
    }

    /**
     * Android's ViewModel machinery creates viewModel definitions, so each owner keeps one
     * instance across configuration changes while the repository behind it stays the shared
     * single.
     */
    private val viewModelModule = module {
        // A parameter type missing from repositoryModule fails only at resolution, when a screen
        // first asks for this view model.
        viewModel { ChargeHistoryViewModel(get()) }
        viewModel { ChargeViewModel(get()) }
        viewModel { CheckListViewModel(get()) }
        viewModel { CouponViewModel(get()) }
        // Of the two ReportRepository bindings, get() takes the one whose type this constructor
        // declares; the same holds for ReportViewModel.
        viewModel { DocumentPreviewViewModel(get()) }
        viewModel { FeedbackViewModel(get()) }
        // These three view models take nothing from Koin.
        viewModel { FileListViewModel() }
        viewModel { GoodsListViewModel(get()) }
        viewModel { LoginViewModel() }
        viewModel { MainViewModel(get()) }
        viewModel { NewsListViewModel(get()) }
        viewModel { OrderHistoryViewModel(get()) }
        viewModel { OrderViewModel(get()) }
        viewModel { PageViewModel(get()) }
        viewModel { PaperUploadViewModel(get()) }
        viewModel { PersonViewModel(get()) }
        viewModel { PhoneLoginViewModel() }
        viewModel { ReduceViewModel(get()) }
        viewModel { ReportViewModel(get()) }
        // Gets the same AccountRepository single as every other consumer of that type.
        viewModel { SettingsViewModel(get()) }
    }

    /**
     * Order in this list does not matter, because each get() runs only when an instance is built.
     */
    val appModules: List<Module> = listOf(repositoryModule, viewModelModule)
}
