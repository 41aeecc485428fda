/*
 * Reads the loader result as a retrofit Response whose body is a BaseModel, and turns the HTTP
 * code and status checks into onSuccess or onError.
 */
package org.ElvaNor.arch.api.util

import org.ElvaNor.arch.api.model.BaseModel
import retrofit2.Response

/**
 * 适合所有结果判断是根据 code = 200 标示成功的请求
 *
 * 返回结果为 Response > [org.ElvaNor.arch.api.model.BaseModel]
 */
class CodeRequest<T,K>: BaseRequestProvider<T,K>() {

    /**
     * 请求封装
     * 1、主要封装判断code与status
     * 2、主要封装判断数据是否为空
     */
    override suspend fun handleResult(result: K?) {
        if (result != null) result.run runCatching@{
            this as Response<*>
            // A non-200 response reports its HTTP code and message; for example, 404 gives
            // onError(404, message()).
            if (this.code() == 200) {
                val resModelData = body() as BaseModel<*>
                val resData = resModelData.result
                // Fails only when the result is null and status is not 1; status 1 with a null
                // result still reaches onSuccess.
                if(resData == null&&resModelData.status != 1){
                    onError?.invoke(-1,message())
                    return@runCatching
                }
                onSuccess?.invoke(resModelData.result as T)
            }
            else onError?.invoke(this.code(),message())
        } else onError?.invoke(-1,"empty data is error!")
    }
}
