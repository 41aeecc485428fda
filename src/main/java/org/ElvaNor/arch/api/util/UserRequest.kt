/*
 * Reads the loader result as a BaseModel and succeeds only when its status is 1.
 */
package org.ElvaNor.arch.api.util

import org.ElvaNor.arch.api.model.BaseModel

/**
 * 适合所有结果判断是根据 status = 1 标示成功的请求
 *
 * 返回结果为 [org.ElvaNor.arch.api.model.BaseModel]
 */
class UserRequest<T,K>: BaseRequestProvider<T,K>() {

    /**
     * 请求封装
     * 1、主要封装判断status
     * 2、主要封装判断数据是否为空
     */
    override suspend fun handleResult(result: K?) {
        if (result != null) result.run runCatching@{
            this as BaseModel<*>
            // also returns the non-null status, so the elvis branch runs only when status is not
            // 1; for example, status 0 gives onError(0, "status is error!").
            this.status.takeIf { it == 1 }?.also {
                onSuccess?.invoke(this.result as T)
            }?: onError?.invoke(this.status,"status is error!")
        } else onError?.invoke(-999,"empty data is error!")
    }
}
