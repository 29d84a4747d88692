package com.evsatro.runfast.network.observers

import com.evsatro.runfast.network.exception.NetErrorException
import com.velvefen.utils.CommonUtils
import io.reactivex.observers.DisposableObserver

/**
 * Receives one answer of the Api: onSuccess with its data, or onFail (by default a toast of the server's
 * message); onFinish after either.
 */
abstract class ApiSubscriber<T : Any> : DisposableObserver<T>() {
    override fun onNext(res: T) = onSuccess(res)

    protected abstract fun onSuccess(res: T)

    protected open fun onFail(error: NetErrorException) = CommonUtils.toast(error.message)

    protected open fun onFinish() {}

    override fun onError(e: Throwable) {
        onFail(e as? NetErrorException ?: NetErrorException(-1, "网络异常"))
        onFinish()
    }

    override fun onComplete() = onFinish()
}
