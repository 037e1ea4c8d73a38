/*
 * Holds the phone-login form state: the phone and code setters keep phoneValid and submitEnabled
 * in step, sendCode requests a code and runs a 60-second countdown, and login calls the repository
 * on the IO dispatcher and saves the returned login info. The counting flag is shared between the
 * setter, sendCode and the timer, and onCleared stops the timer.
 */
package app.login.phone

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.agreement.LoginRepository
import app.paging.PageLoadState
import app.paging.base.SafeRunViewModel
import app.service.ServiceLocator
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.UserLoginInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 手机登录ViewModel
 */
class PhoneLoginViewModel : SafeRunViewModel() {

    private var phone: String? = null

    private var validCode: String? = null

    private val loginRepository: LoginRepository by lazy { LoginRepository() }

    // 手机号是否有效
    val phoneValid = MutableLiveData<Boolean>()

    // 提交按钮是否能够按下
    val submitEnabled = MutableLiveData<Boolean>()

    // 发送验证码倒计时
    val countdownSeconds = MutableLiveData<Long>()

    val status = MutableLiveData<PageLoadState>()

    val codeSent = MutableLiveData<Boolean>()

    /**
     * True while the countdown runs; during that time setPhone leaves phoneValid unchanged and
     * sendCode returns at once.
     */
    private var counting: Boolean = false
    private var timer: CountDownTimer? = null

    init {
        status.value = PageLoadState.DEFAULT
    }

    /**
     * 设置手机号码
     */
    fun setPhone(phone: String) {
        this.phone = phone
        val tempValid = isPhoneValid(phone)
        if (!counting) {
            phoneValid.value = tempValid
        }
        // TextUtils.isEmpty treats a null code as empty, so submit stays off until a code has been
        // entered.
        submitEnabled.value = !TextUtils.isEmpty(validCode) && tempValid
    }

    /**
     * 设置验证码
     */
    fun setValidCode(validCode: String) {
        this.validCode = validCode
        submitEnabled.value = !TextUtils.isEmpty(validCode) && isPhoneValid(phone)
    }

    /**
     * 标识手机号码正确性
     */
    fun isPhoneValid(phone: String?): Boolean {
        // The prefix is checked on the raw text but the length on the trimmed text: "13812345678 "
        // passes, while "1381234567 " (ten digits) fails.
        return phone != null && phone.startsWith("1") && phone.trim().length == 11
    }

    /**
     * 提交登录
     */
    fun login() {
        // Ignores repeated taps while a request is in flight.
        if (status.value == PageLoadState.LOADING) return
        status.value = PageLoadState.LOADING
        viewModelScope.launch {
            val resultBean = withContext(Dispatchers.IO) {
                // Precondition: both the phone and the code must have been set, or the non-null
                // assertions throw.
                loginRepository.loginByPhone(phone!!, validCode!!)
            }
            when (resultBean) {
                // 登录成功
                is ResultBean.Success -> {
                    ServiceLocator.getLoginService().saveLoginInfo(resultBean.data)
                }
                // 登录失败
                is ResultBean.Error -> {
                    messages.value = resultBean.exception.message
                    // On failure, the saved login info is replaced with one whose fields are all
                    // null.
                    ServiceLocator.getLoginService().saveLoginInfo(UserLoginInfo(null, null, null))
                }
                else -> {}
            }
            // Runs after either branch, so the loading guard is released.
            status.value = PageLoadState.COMPLETE
        }
    }

    /**
     * 发送验证码
     */
    fun sendCode() {
        if (counting) return
        viewModelScope.launch {
            // The countdown starts whether or not the code was sent; a failure shows its message.
            withContext(Dispatchers.IO) { loginRepository.requestValidCode(phone!!) }?.let { messages.value = it }
        }
        // Set straight away, before the request coroutine finishes.
        counting = true
        this.codeSent.value = counting
        timer = object : CountDownTimer(60000L, 1000L) {
            override fun onFinish() {
                countdownSeconds.value = 0L
                counting = false
                // Recomputes validity from the current phone, since setPhone held it back during
                // the countdown.
                phoneValid.value = isPhoneValid(phone)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down: 59500 ms left shows 59.
                countdownSeconds.value = millisUntilFinished / 1000
            }
        }
        timer?.start()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the ticks from posting to LiveData once the ViewModel is cleared.
        timer?.cancel()
    }
}
