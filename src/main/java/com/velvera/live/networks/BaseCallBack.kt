/*
 * Funnels every result into two abstract callbacks. Each success overload ends in success(data)
 * and each failure overload ends in failed(errorCode, data). progress does nothing.
 */
package com.velvera.live.networks

import java.util.Arrays

/**
 * 统一数据处理器
 */
abstract class BaseCallBack {

  fun success() {
    success("")
  }

  abstract fun success(data: Any)

  fun success(vararg data: Any) {
    // The varargs arrive as one List, so success(a, b) delivers [a, b].
    var dataList: List<Any> = Arrays.asList(*data)
    success(dataList)
  }

  fun failed(data: Any) {
    // Uses the Default code, -1, together with the caller's data.
    failed(CallBackError.Default.errorCode, data)
  }

  fun failed(error: CallBackError) {
    failed(error.errorCode, error.message)
  }

  abstract fun failed(errorCode: Int, data: Any)

  fun progress(cur: Long, total: Long, data: Any) {

  }

  enum class CallBackError constructor(val errorCode: Int, val message: String) {
    Default(-1, "未知错误"),
    ServerException(-2, "网络异常"),
    NeedLogin(-3, "请先登录"),
    DataException(-4, "数据解析异常")
  }
}
