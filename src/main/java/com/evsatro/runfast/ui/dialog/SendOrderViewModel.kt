/*
 * Holds the state of the order-sending dialog and loads what it needs from the server. The
 * selected delivery, selected coupon and shown pay label are exposed as LiveData. Each request
 * runs on the io scheduler, delivers on the main thread, and joins compositeDisposable, which
 * onCleared clears. getPayAway stores the merchant's pay flags, turns them into labels through
 * getPayList and codes through getPayType, and posts the first label as the default before calling
 * back. getMerchantInfo fills merchant, selfRider and isOpenSelfDelivery, and
 * getAggregationAccount fills platformBalance.
 */
package com.evsatro.runfast.ui.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsatro.runfast.R
import com.evsatro.runfast.model.AggregationAccountResult
import com.evsatro.runfast.model.CouponDesc
import com.evsatro.runfast.model.Delivery
import com.evsatro.runfast.model.Merchant
import com.evsatro.runfast.model.PayType
import com.evsatro.runfast.model.Rider
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.utils.stringResources
import com.velvefen.model.PayFeeDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SendOrderViewModel : ViewModel() {
    var tips: Float = 0.0f
    var selectDeliveryList: ArrayList<Delivery> = ArrayList();
    var isSelectPersonDelivery = MutableLiveData(PersonDeliveryType.INIT.value)
    var userSelectTime = false
    private val _selectDelivery = MutableLiveData<Delivery>()
    var moneyList: MutableList<PayFeeDetail> = ArrayList()
    var timeIndex: Long = 0
    var selectCouponId: String = "-1"
    var selfType: Int = 0
    private val _selectCoupon = MutableLiveData<CouponDesc>()
    private val _showPayAwayString = MutableLiveData<String>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Payment flag string that getPayList reads as a bit set. Until getPayAway stores a response,
     * "-1" parses to -1, whose bits are all set, so getPayList then lists the three account
     * labels.
     */
    var payAway = "-1"

    /** The pay ways getPayAway found, each with its code as getPayType() gives it. */
    var payList: List<PayWay> = ArrayList()
    /**
     * Online flag string, also read as bits by getPayList (1 and 2). getPayAway forces it to "0"
     * when several orders are sent.
     */
    var onlinePayAway = "-1"

    var balance = "0"
    var xxyd_balance = "0"

    var selfRider = MutableLiveData<Rider>()

    var isOpenSelfDelivery = MutableLiveData(false)

    var platformBalance = MutableLiveData("0")
    var merchant: Merchant? = null

    companion object {
        const val ONLINE_PAY_NOT = "0"
        const val ONLINE_PAY_WECHAT = "1"
        const val ONLINE_PAY_ALIPAY = "2"
        const val ONLINE_PAY_BOTH = "3"
        const val XIU_XIU_PAY = "4"
        const val PAY_AWAY_ONLY_AFTER = "1"
        const val PAY_AWAY_ONLY_RESERVES = "2"
        const val PAY_AWAY_BOTH = "3"
    }

    val selectDelivery: LiveData<Delivery>
        get() {
            return _selectDelivery
        }

    fun setSelectDelivery(delivery: Delivery?) {
        _selectDelivery.postValue(delivery)
    }

    val selectCoupon: LiveData<CouponDesc>
        get() {
            return _selectCoupon
        }

    fun setSelectCoupon(coupon: CouponDesc?) {
        if (coupon == null) return
        _selectCoupon.postValue(coupon)
    }

    val showPayAwayString: LiveData<String>
        get() {
            return _showPayAwayString
        }

    fun setShowPayAwayString(str: String) {
        _showPayAwayString.postValue(str)
    }

    fun getPayAway(orderId: String, callback: (PayType) -> Unit) {
        compositeDisposable.add(
            RetrofitWrap.getApi()
                .getMerchantPayType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<PayType>() {
                    override fun onSuccess(res: PayType) {
                    }

                    override fun onNext(res: PayType) {
                        payAway = res.payment_type
                        // An id holding a comma names several orders, and the online flags become
                        // "0", so no online pay label is offered for them.
                        onlinePayAway = if (!orderId.contains(",")) res.online_payment else "0"
                        balance = res.balance ?: "0"
                        xxyd_balance = res.xxyd_balance ?: "0"
                        // Example: payment_type "3" with online_payment "1" gives the labels 事后结算,
                        // 扣储备金 and 微信支付, with codes "2", "3" (the else case) and "1".
                        payList = getPayList().map { PayWay(it, getPayType(it)) }
                        if (payList.isNotEmpty()) {
                            // The first label is the default choice. postValue applies it on the
                            // main loop later, so a getPayType() call with the default argument
                            // made straight after this still reads the old value.
                            setShowPayAwayString(payList.first().toString())
                        }
                        // The callback runs after payList and the balances are set, so it can read
                        // them.
                        callback.invoke(res)
                    }

                    override fun onFail(error: NetErrorException) {
                    }

                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }
                })
        )
    }

    fun getPayList(): ArrayList<String> {
        val strList: ArrayList<String> = ArrayList()
        // A payAway that will not parse counts as 0, so no account label is added.
        val payAway = try {
            payAway.toInt()
        } catch (ex: Exception) {
            0
        }

        val payOnline = try {
            onlinePayAway.toInt()
        } catch (ex: Exception) {
            0
        }

        // The account label is checked first, so when bit 4 is set it becomes the default in
        // getPayAway. Which of its two texts is used depends on the oem string resource.
        if ((payAway and 4) != 0) {
            if (stringResources(R.string.oem) == "0") {
                strList.add("扣保障账户")
            } else {
                strList.add("扣账户余额")
            }
        }

        if ((payAway and 1) != 0) {
            strList.add("事后结算")
        }

        if ((payAway and 2) != 0) {
            strList.add("扣储备金")
        }

        // The value 3 offers both online ways, 1 only WeChat and 2 only Alipay. Any higher bits
        // are ignored.
        if (payOnline and 3 == 3) {
            strList.add("微信支付")
            strList.add("支付宝支付")
        } else if (payOnline and 1 != 0) {
            strList.add("微信支付")
        } else if (payOnline and 2 != 0) {
            strList.add("支付宝支付")
        }

        return strList
    }

    /**
     * Maps a label back to its pay code, by default using the label now shown. Null or any label
     * not listed, including 扣储备金, gives "3".
     */
    fun getPayType(payAway: String? = showPayAwayString.value): String {
        return when (payAway) {
            "微信支付" -> {
                "1"
            }
            "事后结算" -> {
                "2"
            }
            "扣保障账户", "扣账户余额" -> {
                "7"
            }
            "支付宝支付" -> {
                "5"
            }
            else -> {
                "3"
            }
        }

    }

    /** Tells the server the pay way (code) chosen for the order; type 1 is one order. */
    fun commitPayAway(orderId: String, no: String, type: Int) {
        // Nothing is done with the reply here.
        compositeDisposable.add(
            RetrofitWrap.getApi().commitPayAway(orderId, no, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : ApiSubscriber<String>() {
                    override fun onSuccess(res: String) {
                    }
                })
        )
    }

    fun getMerchantInfo() {
        compositeDisposable.add(
            RetrofitWrap.getApi()
                .getInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<Merchant>() {
                    override fun onNext(res: Merchant) {
                        merchant = res
                        // merchant is kept for later reads, and the courier and self-delivery flag
                        // go to LiveData. Only the exact string "1" turns self-delivery on.
                        selfRider.postValue(res.other_courier)
                        isOpenSelfDelivery.postValue(res.is_open_self_delivery == "1")
                    }

                    override fun onSuccess(res: Merchant) {

                    }
                })
        )
    }

    override fun onCleared() {
        // Clearing disposes every request still running, so no callback reaches the dialog after
        // the ViewModel is gone.
        compositeDisposable.clear()
        super.onCleared()
    }

    fun getAggregationAccount() {
        compositeDisposable.add(
            RetrofitWrap.getApi()
                .getAggregationAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<AggregationAccountResult>() {
                    override fun onNext(res: AggregationAccountResult) {
                        val balance = platformBalance
                        // A missing normal_balance is posted as "0", so observers always get a
                        // string.
                        balance.postValue(
                            try {
                                res.normal_balance ?: "0"
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                "0"
                            }
                        )
                    }

                    override fun onSuccess(res: AggregationAccountResult) {

                    }
                })
        )
    }

}

/** A pay way as the list shows it, with its code no. */
class PayWay(private val name: String, val no: String) {
    /**
     * Returns the label, which is what getPayAway posts as the shown pay way.
     */
    override fun toString() = name
}
