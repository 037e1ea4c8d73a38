package app.modifylist

import app.api.ApiClient
import app.download.BaseRepository
import com.ralvovio.paperall.model.ModifyListBean
import com.ralvovio.paperall.model.ResultBean

/**
 * 修图列表仓库类
 *
 * 负责处理与修图列表相关的数据操作，包括加载分页数据和提交报告邮箱等功能
 */
class ModifyListRepository : BaseRepository() {
    /**
     * 加载指定页码的修图列表数据
     *
     * @param pageNum 页码
     * @return ResultBean<ModifyListBean> 包含修图列表数据的结果对象
     */
    suspend fun loadModifyListPage(pageNum: Int): ResultBean<ModifyListBean> {
        // The same request as requestModifyList, run inside safeCall, with pageNum passed
        // unchanged.
        return safeCall { requestModifyList(pageNum) }
    }

    /**
     * 报告邮箱信息
     *
     * @param email 邮箱地址
     * @param orderId 订单ID
     * @return ResultBean<String> 请求结果
     */
    suspend fun sendReport(email: String, orderId: String): ResultBean<String> {
        // This call is not wrapped in safeCall; submitReport adds that wrapping.
        return ApiClient.apiService.sendReport(email, orderId).handleResponse()
    }

    /**
     * 请求获取指定页码的修图列表数据
     *
     * @param pageNum 页码
     * @return ResultBean<ModifyListBean> 包含修图列表数据的结果对象
     */
    suspend fun requestModifyList(pageNum: Int): ResultBean<ModifyListBean> {
        return ApiClient.apiService.getModifyList(pageNum).handleResponse()
    }

    /**
     * 提交邮箱信息
     *
     * @param email 邮箱地址
     * @param orderId 订单ID
     * @return ResultBean<String> 请求结果
     */
    suspend fun submitReport(email: String, orderId: String): ResultBean<String> {
        // The same request as sendReport, but run inside safeCall. Callers wanting that wrapping
        // should use this method.
        return safeCall { sendReport(email, orderId) }
    }
}
