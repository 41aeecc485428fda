/*
 * Runs one request in a coroutine and reports its outcome through optional callbacks. A caller
 * sets the loader and callbacks, and optionally a lifecycle owner, then calls request(). The
 * loader runs on the IO dispatcher, and its result returns to the main dispatcher. There the
 * subclass's handleResult chooses between onSuccess and onError. Every job the provider launches
 * shares its own MainScope, and an ON_DESTROY event from the observed lifecycle cancels all of
 * them.
 */
package org.ElvaNor.arch.api.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.UtilsTransActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.CoroutineContext

abstract class BaseRequestProvider<T, K> : LifecycleObserver, CoroutineScope {
    var onStart: (() -> Unit)? = null
    var onSuccess: ((T) -> Unit)? = null
    var onCancel: (() -> Unit)? = null
    var onError: ((Int, String) -> Unit)? = null
    /**
     * Must be set through setLoader before request(); otherwise reading it throws inside the try
     * and ends as onError(-999, "network is error!").
     */
    private lateinit var loader: suspend () -> K?
    private var lifecycleOwner: LifecycleOwner? = null
    private val scope: CoroutineScope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Cancels the whole scope, so any later request() on this provider launches a job whose body
     * never runs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelCoroutine() {
        cancel()
    }

    /**
     * [T] => Api.Result 数据
     * [K] => Api 所有返回对象
     */
    abstract suspend fun handleResult(result: K?)

    /**
     * Invokes the supplier at once; passing null clears the owner, so request() falls back to an
     * Activity.
     */
    fun setLifecycleOwner(lifecycle: (() -> LifecycleOwner)?) {
        lifecycleOwner = lifecycle?.invoke()
    }

    fun setLoader(loader:   suspend () -> K?) {
        this.loader = loader
    }

    // The callbacks may also be given in call form: onStart { }, onSuccess { }, onError { _, _ -> }.
    fun onStart(block: () -> Unit) { onStart = block }

    fun onSuccess(block: (T) -> Unit) { onSuccess = block }

    fun onError(block: (Int, String) -> Unit) { onError = block }

    fun request():Job {
        // 未指定时取第一个存活的 Activity 作为生命周期
        if (lifecycleOwner == null) {
            // Only the first alive, non-UtilsTransActivity Activity is checked; if it is not a
            // LifecycleOwner, no observer is added.
            lifecycleOwner = ActivityUtils.getActivityList()
                .firstOrNull { ActivityUtils.isActivityAlive(it) &&it !is UtilsTransActivity }
                .let {
                    if (it !is LifecycleOwner) null
                    else it
                }
        }
        lifecycleOwner?.lifecycle?.addObserver(this@BaseRequestProvider)
        return launch {
            onStart?.invoke()
            try {
                val result = withContext(Dispatchers.IO) {loader.invoke()
                }
                handleResult(result)
            } catch (e: Exception) {
                e.printStackTrace()
                when (e) {
                    is CancellationException -> {
                        onCancel?.invoke()
                    }
                    is  UnknownHostException ->{
                        onError?.invoke(-999,"UnknownHostException!" )
                    }
                    is  TimeoutException ->{
                        onError?.invoke(-999,"TimeoutException!" )
                    }
                    is SocketTimeoutException -> {
                        onError?.invoke(-999,"SocketTimeoutException!" )
                    }
                    else -> {
                        onError?.invoke(-999, "network is error!")
                    }
                }
            }
        }
    }
}
