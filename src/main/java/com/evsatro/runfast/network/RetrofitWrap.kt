package com.evsatro.runfast.network

import com.alibaba.fastjson.JSON
import com.evsatro.runfast.R
import com.evsatro.runfast.network.exception.NetErrorException
import com.velvefen.app.RunFastApplication
import com.velvefen.utils.CommonUtils
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * The Api on the app's server (R.string.base_url) over the app's own HTTP client, each request with the
 * login headers every request of the app carries. An answer is read from the server's envelope
 * {code, message, data}: a code other than 200 fails with NetErrorException; a String answer is the whole
 * envelope, any other type its data.
 */
class RetrofitWrap {
    companion object {
        private var client: OkHttpClient? = null
        private lateinit var api: Api

        /** Built again when the app's client is (a new application builds a new one). */
        fun getApi(): Api {
            val http = OkHttpUtils.getInstance().okHttpClient
            if (http !== client) {
                client = http
                api = Retrofit.Builder()
                    .baseUrl(RunFastApplication.getAppInstance().getString(R.string.base_url))
                    .client(http.newBuilder().addInterceptor { chain ->
                        val request = chain.request().newBuilder()
                        CommonUtils.getHeader().forEach { (name, value) -> request.header(name, value) }
                        chain.proceed(request.build())
                    }.build())
                    .addConverterFactory(Envelope)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api::class.java)
            }
            return api
        }
    }

    private object Envelope : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit) =
            Converter<ResponseBody, Any> { body ->
                val text = body.string()
                val envelope = JSON.parseObject(text)
                if (envelope.getIntValue("code") != 200) {
                    throw NetErrorException(envelope.getIntValue("code"), envelope.getString("message"))
                }
                if (type == String::class.java) text else JSON.parseObject<Any>(envelope.getString("data"), type)
            }
    }
}
