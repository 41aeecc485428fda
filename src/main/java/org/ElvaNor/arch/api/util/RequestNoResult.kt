package org.ElvaNor.arch.api.util

import kotlinx.coroutines.Job

/**
 * 适合不判断 status、结果不为空即视为成功的请求
 */
class RequestNoResult<T,K>: BaseRequestProvider<T, K>() {

    /**
     * 请求封装
     * 主要封装判断数据是否为空
     */
    override suspend fun handleResult(result: K?) {
        if (result != null) result.run runCatching@{
            // The whole loader value, not an unwrapped field, goes to onSuccess.
            onSuccess?.invoke(this as T)
        } else onError?.invoke(-999,"empty data is error!")
    }
}

/**
 * Builds a [RequestNoResult], lets [block] set it up (loader, callbacks, lifecycle) and starts it.
 */
fun <T, K> requestNoResult(block: RequestNoResult<T, K>.() -> Unit): Job = RequestNoResult<T, K>().apply(block).request()
