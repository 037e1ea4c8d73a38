package com.ralvovio.paperall.backend

import app.account.PersonInfoRepository
import app.agreement.LoginRepository
import app.main.AccountRepository
import app.service.ServiceLocator
import com.ralvovio.paperall.TestBackend
import com.ralvovio.paperall.model.PersonInfo
import com.ralvovio.paperall.model.ResultBean
import com.ralvovio.paperall.model.UserLoginInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

/** The login session through the app's repositories: the ppu it stores names the user on later requests until the account is deleted. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val mobile = "13700000007"

    @Before
    fun setUp() {
        TestBackend.start()
    }

    private suspend fun login(): UserLoginInfo {
        LoginRepository().requestValidCode(mobile)
        val info = (LoginRepository().loginByPhone(mobile, StubBackend.codeFor(mobile)) as ResultBean.Success).data
        ServiceLocator.getLoginService().saveLoginInfo(info)
        return info
    }

    @Test
    fun theSessionCarriesTheUserUntilTheAccountIsDeleted() = runBlocking {
        assertEquals(true, login().newborn)
        val person = PersonInfoRepository().fetchPersonInfo() as ResultBean.Success<PersonInfo>
        assertEquals(mobile, person.data.userInfo?.phoneNum)

        assertTrue(AccountRepository().deleteAccount() is ResultBean.Success)
        val after = PersonInfoRepository().fetchPersonInfo() as ResultBean.Success<PersonInfo>
        assertEquals(null, after.data.userInfo)
        assertEquals(true, login().newborn)
    }
}
