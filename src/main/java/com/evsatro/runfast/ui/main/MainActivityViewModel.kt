package com.evsatro.runfast.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.model.Delivery
import com.evsatro.runfast.model.DeliveryFee
import com.evsatro.runfast.model.DistributionTime
import com.evsatro.runfast.model.SendOrderAddressBean
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.velvefen.utils.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The send transport of SendOrderDialog, shared on MainActivity: an order's quotes by channel (the
 * cooperating teams, the delivery platforms, the merchant's own fleet), the special-delivery offer, the
 * pickup days, and sending (to a team, to platforms, by the merchant itself, in batches) with the pay
 * status after. Answers arrive on the main thread.
 */
class MainActivityViewModel : ViewModel() {
    private val composite = CompositeDisposable()

    /** The team quotes deliveryList last gave. */
    var deliveries: List<Delivery> = ArrayList()
        private set
    val deliveryList = MutableLiveData<List<Delivery>>()
    val coopDeliveryList = MutableLiveData<ArrayList<Delivery>>()
    val palatformDeliveryList = MutableLiveData<ArrayList<Delivery>>()
    val selfDeliveryList = MutableLiveData<ArrayList<Delivery>>()
    val speciallyDesc = MutableLiveData<String>()
    val speciallyTime = MutableLiveData<String>()
    val deliveryFee = MutableLiveData<DeliveryFee>()
    val times = MutableLiveData<List<DistributionTime>>()
    val isBatch = MutableLiveData(false)
    val tabIndex = MutableLiveData<Int>()

    fun setDeliveryList(list: List<Delivery>?) {
        deliveries = list ?: ArrayList()
        deliveryList.value = deliveries
    }

    fun setCoopDeliveryList(list: ArrayList<Delivery>?) {
        coopDeliveryList.value = list ?: ArrayList()
    }

    fun setPalatformDeliveryList(list: ArrayList<Delivery>?) {
        palatformDeliveryList.value = list ?: ArrayList()
    }

    fun setSelfDeliveryList(list: ArrayList<Delivery>?) {
        selfDeliveryList.value = list ?: ArrayList()
    }

    fun setSpeciallyDesc(desc: String) {
        speciallyDesc.value = desc
    }

    fun setSpeciallyTime(time: String) {
        speciallyTime.value = time
    }

    fun setTabIndex(index: Int) {
        tabIndex.value = index
    }

    /**
     * A new quote of the order. A special one (isExt "1") only renews the special-delivery offer; any
     * other renews the order's header and every channel list. call gets the whole answer.
     */
    fun getServerDelivery(
        orderId: String, weight: String = "", timeIndex: String = "0", couponId: String = "-1", tips: String = "0",
        isExt: String = "0", isSpecial: Boolean = false, call: ((String) -> Unit)? = null
    ) {
        request(RetrofitWrap.getApi().getServerDelivery(orderId, weight, timeIndex, couponId, tips, isExt)) {
            val fee = JSON.parseObject(JSON.parseObject(it).getString("data"), DeliveryFee::class.java)
            if (isSpecial) {
                setSpeciallyDesc(fee.special_delivery_desc ?: "")
                setSpeciallyTime(fee.special_delivery_save_time ?: "")
            } else {
                deliveryFee.value = fee
                setCoopDeliveryList(fee.team)
                setPalatformDeliveryList(fee.platform)
                setSelfDeliveryList(fee.oneself)
                setDeliveryList(fee.team)
            }
            call?.invoke(it)
        }
    }

    /** The order with new addresses; back gets its id (a new one when it could not wait any more). */
    fun againSendDelivery(orderId: String, address: SendOrderAddressBean, back: (String) -> Unit) {
        request(RetrofitWrap.getApi().againSendDelivery(orderId, address.getName, address.getTel, address.getAddress,
            address.getTag, address.customerName, address.customerTel, address.customerAddress, address.customerTag)) {
            back(it.getString("order_id"))
        }
    }

    fun getTimes(back: (List<DistributionTime>) -> Unit) {
        request(RetrofitWrap.getApi().getTimes()) {
            times.value = it
            back(it)
        }
    }

    /**
     * Sends the order to a team. back gets 1 and, for an online pay way, "<pay page>,<pay log>" (else ""),
     * or -3 and the server's message; then the order id, the pay type, the pay page and the pay log.
     */
    fun sendOrder(
        orderId: String, payType: String, delivery: String, couponId: String, weight: String, timeIndex: String,
        tips: String, isExt: String, scanToken: String, getOrderTime: String,
        back: (Int, String, String, String, String, String) -> Unit
    ) {
        request(RetrofitWrap.getApi().sendOrder(orderId, payType, delivery, couponId, weight, timeIndex, tips, isExt,
            scanToken, getOrderTime), { back(-3, it.message ?: "", orderId, payType, "", "") }) {
            val payUrl = it.getString("pay_url") ?: ""
            val logId = it.getString("log_id") ?: ""
            back(1, if (payUrl.isEmpty()) "" else "$payUrl,$logId", orderId, payType, payUrl, logId)
        }
    }

    /** Sends the order to the platforms of delivery (comma-joined); back gets true, or false and the message. */
    fun sendDeliveryOrder(
        orderId: String, delivery: String, preTime: String, weight: String, tips: String, scanToken: String,
        getOrderTime: String, back: (Boolean, String) -> Unit
    ) {
        request(RetrofitWrap.getApi().sendDeliveryOrder(orderId, delivery, preTime, weight, tips, scanToken, getOrderTime),
            { back(false, it.message ?: "") }) { back(true, "") }
    }

    /** The merchant delivers the orders (comma-joined ids) itself; back gets 1 or -3, the message and the counts. */
    fun selfDeliveryOrder(orderId: String, name: String, tel: String, preTime: String, back: (Int, String, JSONObject) -> Unit) {
        request(RetrofitWrap.getApi().selfDeliveryOrder(orderId, name, tel, preTime), {
            CommonUtils.toast(it.message)
            back(-3, it.message ?: "", failed(orderId))
        }) { back(1, "", it) }
    }

    /** Sends the orders (comma-joined ids) to the merchant's team; back gets the counts. */
    fun batchSendOrders(orderId: String, timeIndex: String, tips: String, back: (JSONObject) -> Unit) {
        request(RetrofitWrap.getApi().batchSendOrders(orderId, timeIndex, tips), {
            CommonUtils.toast(it.message)
            back(failed(orderId))
        }) { back(it) }
    }

    /** back gets whether the order is paid. */
    fun getPayStatus(orderId: String, back: (Boolean) -> Unit) {
        request(RetrofitWrap.getApi().getPayStatus(orderId)) { back(it.getString("pay_status") == "1") }
    }

    /** The counts of a batch whose request failed: none sent. */
    private fun failed(orderIds: String): JSONObject {
        val total = orderIds.split(",").size
        return JSONObject().fluentPut("total_count", "$total").fluentPut("success_count", "0").fluentPut("fail_count", "$total")
    }

    private fun <T : Any> request(
        observable: Observable<T>,
        fail: (NetErrorException) -> Unit = { CommonUtils.toast(it.message) },
        success: (T) -> Unit
    ) {
        composite.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<T>() {
                override fun onSuccess(res: T) = success(res)

                override fun onFail(error: NetErrorException) = fail(error)
            }))
    }

    override fun onCleared() {
        composite.dispose()
    }
}
