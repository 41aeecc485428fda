package org.ElvaNor.arch.api.util

import kotlinx.coroutines.Job
import org.ElvaNor.arch.api.model.BaseModel

/**
 * 适合所有结果判断是根据 status = 1 标示成功的请求
 *
 * 返回结果为 [org.ElvaNor.arch.api.model.BaseModel]
 */
class Request<T,K>: BaseRequestProvider<T,K>() {

    /**
     * 请求封装 {@link Request}
     * 1、主要封装判断status
     * 2、主要封装判断数据是否为空
     */
    override suspend fun handleResult(result: K?) {
        if (result != null) result.run runCatching@{
            this as BaseModel<*>
            // A null result counts as success when status is 1, so onSuccess then receives null.
            if(this.result == null&&this.status != 1){
                onError?.invoke(-1,"empty data is error!")
            }
            else onSuccess?.invoke(this.result as T)
        } else onError?.invoke(-1,"empty data is error!")
    }
}

/**
 * Builds a [Request], lets [block] set it up (loader, callbacks, lifecycle) and starts it.
 */
fun <T, K> request(block: Request<T, K>.() -> Unit): Job = Request<T, K>().apply(block).request()
