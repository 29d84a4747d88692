/*
 * Declares the Retrofit endpoints; each method returns an RxJava Observable that sends its request
 * when subscribed. GET methods pass their arguments as URL query parameters, while FormUrlEncoded
 * POST methods send them as form fields in the body. All arguments are strings except
 * commitPayAway's type. Responses are converted to model types or to a fastjson JSONObject, or
 * kept as a String for the caller to parse.
 */
package com.evsatro.runfast.network

import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.model.AggregationAccountResult
import com.evsatro.runfast.model.DeliveryFee
import com.evsatro.runfast.model.DistributionTime
import com.evsatro.runfast.model.Merchant
import com.evsatro.runfast.model.PayType
import com.evsatro.runfast.model.QrCourier
import com.evsatro.runfast.model.Rider
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app server's endpoints of the send dialog (paths after R.string.base_url, as in UrlConstants).
 */
interface Api {
    @GET("merchant/merchant/getInfo") //获取商户信息
    fun getInfo(): Observable<Merchant>

    @GET("merchant/delivery/getAllDeliveryFee") //订单的各配送渠道报价
    fun getAllDeliveryFee(@Query("order_id") orderId: String): Observable<DeliveryFee>

    /**
     * Returns a String rather than a model, so the caller parses the new quote itself. The
     * coupon_id, tips and is_ext values are sent as given, with no defaulting here.
     */
    @FormUrlEncoded
    @POST("merchant/delivery/getServerDelivery") //按重量、时间、优惠券、小费重新询价
    fun getServerDelivery(
        @Field("order_id") orderId: String, @Field("weight") weight: String, @Field("time_index") timeIndex: String,
        @Field("coupon_id") couponId: String, @Field("tips") tips: String, @Field("is_ext") isExt: String
    ): Observable<String>

    @FormUrlEncoded
    @POST("merchant/delivery/againSendDelivery") //改地址后重新发单
    fun againSendDelivery(
        @Field("order_id") orderId: String, @Field("get_name") getName: String, @Field("get_tel") getTel: String,
        @Field("get_address") getAddress: String, @Field("get_tag") getTag: String,
        @Field("customer_name") customerName: String, @Field("customer_tel") customerTel: String,
        @Field("customer_address") customerAddress: String, @Field("customer_tag") customerTag: String
    ): Observable<JSONObject>

    @GET("merchant/delivery/getTimes") //可预约的取单日期
    fun getTimes(): Observable<List<DistributionTime>>

    /**
     * Kotlin's non-null String parameters mean no field can be left out, so Retrofit sends every
     * one of the ten, including scan_token and get_order_time.
     */
    @FormUrlEncoded
    @POST("merchant/delivery/sendOrder") //发往合作团队
    fun sendOrder(
        @Field("order_id") orderId: String, @Field("pay_type") payType: String, @Field("delivery") delivery: String,
        @Field("coupon_id") couponId: String, @Field("weight") weight: String, @Field("time_index") timeIndex: String,
        @Field("tips") tips: String, @Field("is_ext") isExt: String, @Field("scan_token") scanToken: String,
        @Field("get_order_time") getOrderTime: String
    ): Observable<JSONObject>

    /**
     * Unlike sendOrder, this takes pre_time instead of time_index and has no pay_type or
     * coupon_id. Its response comes back as a raw String.
     */
    @FormUrlEncoded
    @POST("merchant/delivery/sendDeliveryOrder") //发往配送平台
    fun sendDeliveryOrder(
        @Field("order_id") orderId: String, @Field("delivery") delivery: String, @Field("pre_time") preTime: String,
        @Field("weight") weight: String, @Field("tips") tips: String, @Field("scan_token") scanToken: String,
        @Field("get_order_time") getOrderTime: String
    ): Observable<String>

    /**
     * Takes one String for order_ids, as batchSendOrders does, so any joining of several ids
     * happens before the call.
     */
    @FormUrlEncoded
    @POST("merchant/delivery/selfDeliveryOrder") //商家自配送
    fun selfDeliveryOrder(
        @Field("order_ids") orderIds: String, @Field("courier_name") name: String, @Field("courier_tel") tel: String,
        @Field("pre_time") preTime: String
    ): Observable<JSONObject>

    @FormUrlEncoded
    @POST("merchant/order/batchSendOrders") //批量发布订单
    fun batchSendOrders(
        @Field("order_ids") orderIds: String, @Field("time_index") timeIndex: String, @Field("tips") tips: String
    ): Observable<JSONObject>

    @GET("merchant/delivery/getPayStatus") //订单支付状态
    fun getPayStatus(@Query("order_id") orderId: String): Observable<JSONObject>

    @GET("merchant/delivery/getMerchantPayType") //可用支付方式与余额
    fun getMerchantPayType(): Observable<PayType>

    @GET("merchant/delivery/getAggregationAccount") //平台运力账户
    fun getAggregationAccount(): Observable<AggregationAccountResult>

    /**
     * type is the only Int parameter in this interface; Retrofit sends it as its decimal text in
     * the form body.
     */
    @FormUrlEncoded
    @POST("merchant/delivery/commitPayAway") //提交订单支付方式
    fun commitPayAway(
        @Field("order_id") orderId: String, @Field("pay_away") payAway: String, @Field("type") type: Int
    ): Observable<String>

    @GET("merchant/rider/getRiders") //商家的骑手
    fun getRiders(): Observable<List<Rider>>

    /**
     * scan_token goes in the query string, so it appears in the request URL rather than in a body.
     */
    @GET("merchant/courier/getQrCourier") //扫码识别骑手
    fun getQrCourier(@Query("scan_token") scanToken: String): Observable<QrCourier>
}
