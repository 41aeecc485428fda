package org.ElvaNor.arch.api.model

/**
 *  数据交互基础类
 */
data class BaseModel<T>(
        var result: T, var status: Int)
