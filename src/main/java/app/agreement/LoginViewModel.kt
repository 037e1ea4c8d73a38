/*
 * Runs a third-party login for a screen. Each login call shows progress, sends the request on the
 * IO dispatcher, hides progress, and then saves the returned user info through the login service.
 * On error it saves an info whose fields are all null instead. Observers see progress only through
 * the LiveData returned by getUiModel, which gets a new LoginUiModel on each toggle.
 */
package app.agreement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.base.SafeRunViewModel
import app.service.ServiceLocator
import com.ralvovio.paperall.model.QQLoginResp
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.UserLoginInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel : SafeRunViewModel(){
    /**
     * The repository is built on the first login call, not when the view model is created.
     */
    private val mLoginRepository by lazy { LoginRepository() }
    private val uiModel = MutableLiveData<LoginUiModel>()
    private fun hideProgress() {
        setProgressVisible(false)
    }

    private fun showProgress() {
        setProgressVisible(true)
    }

    fun loginWithQq(qqResponse:String){
        viewModelScope.launch {
            showProgress()
            // JSON parsing and the network call run off the main thread. Progress updates and
            // saving stay on viewModelScope's main dispatcher.
            val resultBean = withContext(Dispatchers.IO) {
                // Creates Moshi
                val moshi: Moshi =
                    Moshi.Builder().add(KotlinJsonAdapterFactory())
                        .build()
                val qqResoAdapter: JsonAdapter<QQLoginResp> =
                    moshi.adapter(QQLoginResp::class.java)
                val qqLogin = qqResoAdapter.fromJson(qqResponse)
                mLoginRepository.loginByQQ(qqLogin!!.accessToken,qqLogin.openid)
            }
            hideProgress()
            if (resultBean is ResultBean.Success<*>){
                ServiceLocator.getLoginService().saveLoginInfo(resultBean.data as UserLoginInfo)
            }else if (resultBean is ResultBean.Error){
                // An error overwrites any stored login with three null fields. A result that is
                // neither Success nor Error saves nothing.
                ServiceLocator.getLoginService().saveLoginInfo(UserLoginInfo(null,null,null))
            }
        }

    }

    fun loginWithCode(code:String){
        viewModelScope.launch {
            showProgress()
            val resultBean = withContext(Dispatchers.IO) {
                mLoginRepository.loginByWechat(code)
            }
            hideProgress()
            if (resultBean is ResultBean.Success<*>){
                ServiceLocator.getLoginService().saveLoginInfo(resultBean.data as UserLoginInfo)
            }else if (resultBean is ResultBean.Error){
                ServiceLocator.getLoginService().saveLoginInfo(UserLoginInfo(null,null,null))
            }
        }

    }

    private fun setProgressVisible(show: Boolean) {
        // Setting value directly needs the main thread, which holds here because callers run
        // inside viewModelScope coroutines.
        uiModel.value = LoginUiModel(showProgress = show)
    }

    fun getUiModel() : LiveData<LoginUiModel> = uiModel
    data class LoginUiModel(
        val showProgress: Boolean = false
    )

}
