/*
 * Drives a full-screen dialog in which a merchant sends one order, or a comma-joined batch of
 * order ids, either to delivery channels or to self-delivery. Fragment arguments seed delivery
 * lists in the activity-scoped MainActivityViewModel. Observers registered in observe() turn each
 * new quote into a selection held in the dialog's own SendOrderViewModel (selectDelivery plus
 * selectDeliveryList), then repaint the channel lists, the coupon and pay-way rows, and the bottom
 * bar through setBottomState. sendMode switches between channel sending and self-delivery, and the
 * send button splits channel-4 rows from the rest. Outcomes reach the caller through the callbacks
 * set in show(), and a pending payment is checked again in onResume.
 */
package com.evsatro.runfast.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.base.BaseViewHolder
import com.evsatro.runfast.databinding.SendOrderDialogBinding
import com.evsatro.runfast.databinding.SendOrderItemBinding
import com.evsatro.runfast.databinding.SendOrderMoneyBinding
import com.evsatro.runfast.model.Delivery
import com.evsatro.runfast.model.DistributionTime
import com.evsatro.runfast.model.QrCourier
import com.evsatro.runfast.model.QrCourierEvent
import com.evsatro.runfast.model.SendOrderAddressBean
import com.evsatro.runfast.ui.flutter.MyFlutterActivity
import com.evsatro.runfast.ui.main.MainActivityViewModel
import com.evsatro.runfast.ui.rider.RiderManagerActivity
import com.evsatro.runfast.utils.DialogUtils
import com.evsatro.runfast.utils.PreTimeUtils
import com.evsatro.runfast.utils.TimeUtils
import com.evsatro.runfast.utils.colorResources
import com.evsatro.runfast.utils.max
import com.evsatro.runfast.utils.min
import com.evsatro.runfast.utils.round
import com.evsatro.runfast.utils.stringResources
import com.evsatro.runfast.utils.throttleClicks
import com.velvefen.activities.CalcRuleActivity
import com.velvefen.activities.SelectCouponActivity
import com.velvefen.app.RunFastApplication
import com.velvefen.model.Coupon
import com.velvefen.model.MessageEvent
import com.velvefen.model.PayFeeDetail
import com.velvefen.utils.CommonUtils
import com.velvefen.views.SimpleDialog
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.concurrent.thread

/**
 * Argument keys read by this dialog: orderId, isReSend, isAgainSend, the three delivery lists,
 * speciallyDesc, speciallyTime, order_from, order_mark, order_time, is_from_flutter, pre_times,
 * show_self, select_self, isHideSpecially, expected_delivery_desc and expected_delivery_time.
 * Create it with newInstance and display it with the two-argument show, so that callbacks is set;
 * any other path leaves callbacks null and reports nothing.
 */
class SendOrderDialog : BaseDialogFragment<SendOrderDialogBinding>() {

    /**
     * Codes passed back by this class are 1 for success, -3 with the server message when another
     * platform rejects the order, -5 for top-up and -6 for delivery authorisation when opened from
     * Flutter, and otherwise the raw code returned by sendOrder. The dialog itself is the third
     * argument, so the caller can close it.
     */
    private var callbacks: ((id: Int, msg: String, Dle: SendOrderDialog) -> Unit)? = null

    /**
     * Fragment-scoped state for this dialog only: the current selection, tips, coupon id, pay way,
     * self rider and the fee breakdown list shown in rvMoney.
     */
    internal val viewModel: SendOrderViewModel by viewModels()

    /**
     * Read by setPreTime as the orange lead text when no concrete time is shown. In initVariables
     * it is assigned before setPreTime runs; assigning it later would leave the first label at the
     * default "立即".
     */
    private var expected_delivery_desc: String = ""
    private var orderId: String = ""
    /**
     * Pickup time as returned by TimeUtils.dateTimeStamp; 0 means none was chosen. The value is
     * sent as a string with both single-order send paths, so an unset time travels as "0".
     */
    private var getOrderTime: Long = 0
    /**
     * Only selfDelivery sets this to 1. cancelSelfDelivery sets it back to 0, and it runs whenever
     * the selectDelivery observer receives a non-null delivery.
     */
    private var sendMode: Int = 0//0：配送平台配送 1：自配送
    private var courier_name: String = ""
    private var courier_tel: String = ""

    /**
     * When true, the top-up and delivery-authorisation taps report -5 and -6 through callbacks
     * instead of starting MyFlutterActivity themselves.
     */
    private var isFromFlutter: Boolean = false

    /**
     * 自定义地址
     */
    private var addressInfo = SendOrderAddressBean("", "", "", "", "", "", "", "", "")

    /**
     * A comma anywhere in the id marks a batch. Batches hide the single-order header, the fee
     * breakdown, the weight row and the calculation rule, and show the batch title and the no-fee
     * text instead. Every call also refetches the pay ways for the id, so the list follows each id
     * change made by againSendDelivery or the deliveryFee observer.
     */
    private fun setOrderId(orderId: String) {
        this.orderId = orderId
        if (orderId.contains(",")) {
            binding.tvTitle.visibility = View.GONE
            binding.llTitleTime.visibility = View.GONE
            binding.tvFromMark.visibility = View.GONE
            binding.tvBatchTitle.visibility = View.VISIBLE
            binding.rvMoney.visibility = View.GONE
            binding.tvNotMoney.visibility = View.VISIBLE
            binding.llWeight.visibility = View.GONE
            binding.tvCalcRule.visibility = View.GONE
        } else {
            binding.tvTitle.visibility = View.VISIBLE
            binding.llTitleTime.visibility = View.VISIBLE
            binding.tvFromMark.visibility = View.VISIBLE
            binding.tvBatchTitle.visibility = View.GONE
            binding.rvMoney.visibility = View.VISIBLE
            binding.tvNotMoney.visibility = View.GONE
            binding.llWeight.visibility = View.VISIBLE
            binding.tvCalcRule.visibility = View.VISIBLE
        }
        viewModel.getPayAway(orderId) {}
    }

    /**
     * Shared with the hosting activity. Delivery lists, quotes, times and the actual send and pay
     * requests go through it, so its lists can already hold data from an earlier dialog.
     */
    private val mainViewModel: MainActivityViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the full-screen style in onCreate, before the dialog window is built; a later call
        // would not affect this instance.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    companion object {
        /**
         * The bundle is attached as it is. With a null bundle every argument read below falls back
         * to its default.
         */
        fun newInstance(bundle: Bundle?): SendOrderDialog {
            return SendOrderDialog().apply { setArguments(bundle) }
        }
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): SendOrderDialogBinding {
        return SendOrderDialogBinding.inflate(inflater, container, false)
    }

    /**
     * RESULT_OK stores the returned "rider" parcelable and switches to self-delivery with type 1
     * (a chosen rider). RESULT_CANCELED clears the rider and switches to type 0, the merchant
     * delivering itself. postValue updates the rider label on a later main-thread pass.
     */
    private val selectRider = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            viewModel.selfRider.postValue(it.data?.getParcelableExtra("rider"))
            selfDelivery(1)
        } else if (it.resultCode == Activity.RESULT_CANCELED) {
            viewModel.selfRider.postValue(null)
            selfDelivery(0)
        }
    }

    /** The app's coupon screen answers with the log_id of the coupon picked. */
    private val selectCoupon = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any result other than RESULT_OK leaves the current coupon choice as it was.
        if (it.resultCode == Activity.RESULT_OK) {
            CouponSelectedHandler(this)(Coupon().apply { log_id = it.data?.getStringExtra("log_id") })
        }
    }

    private lateinit var adapter: Adapter
    /**
     * coopDeliveryAdapter is always built in initVariables. The platform and self-built adapters
     * exist only when their lists were non-empty at that moment, which is why every use of them
     * goes through a safe call.
     */
    private var coopDeliveryAdapter: Adapter? = null
    private var palatformDeliveryAdapter: Adapter? = null
    private var selfDeliveryAdapter: Adapter? = null

    /**
     * observe() runs first, so the observers are in place before the merchant info, pay ways and
     * quotes that the later calls request can arrive. setOrderId must run before
     * dealWithllGetOrderTime and before the special-delivery quote, because both read orderId.
     */
    override fun initVariables() {
        observe()
        viewModel.getMerchantInfo()
        compositeDisposable = CompositeDisposable()
        setOrderId(arguments?.getString("orderId") ?: "")

        // The QR courier row needs the merchant flag scan_courier_auth equal to "1", with a null
        // merchant counting as "0", and an isReSend argument that is false or absent.
        binding.llQrCourier.visibility =
            if (RunFastApplication.mMerchant?.scan_courier_auth ?: "0" == "1" && arguments?.getBoolean(
                    "isReSend",
                    false
                ) == false
            ) View.VISIBLE else View.GONE

        // The scan result does not come back here. It arrives as a QrCourierEvent on EventBus and
        // is handled by onQrCourierEvent.
        binding.llQrCourier.throttleClicks {
            requireContext().startActivity(
                Intent(requireContext(), CaptureActivity::class.java).putExtra(
                    "showBatch",
                    false
                )
            )
        }

        // The address block is shown only for an isAgainSend order. Its edits go through
        // againSendDelivery, which yields a new order id.
        binding.llAddressInfo.visibility =
            if (arguments != null && arguments?.getBoolean("isAgainSend", false)!!)
                View.VISIBLE else View.GONE

        // Swaps the pickup and customer name, phone, address and tag as a unit, using temporaries
        // so nothing is lost. If pickup holds A and customer holds B, one tap gives pickup B and
        // customer A, and a second tap restores the original. distance is not swapped. The swapped
        // data is then sent to the server for a fresh quote.
        binding.llToggleAddress.throttleClicks {
            //切换地址
            val getName = addressInfo.getName
            val getTel = addressInfo.getTel
            val getAddress = addressInfo.getAddress
            val getTag = addressInfo.getTag

            addressInfo.getName = addressInfo.customerName
            addressInfo.getTel = addressInfo.customerTel
            addressInfo.getAddress = addressInfo.customerAddress
            addressInfo.getTag = addressInfo.customerTag

            addressInfo.customerName = getName
            addressInfo.customerTel = getTel
            addressInfo.customerTag = getTag
            addressInfo.customerAddress = getAddress

            setAddressView()
            againSendDelivery(NoOpAction)
        }

        binding.llGetView.throttleClicks {
            openAddressDialog()
        }

        binding.llCustomView.throttleClicks {
            openAddressDialog()
        }

        // Both deliveryList and coopDeliveryList are seeded from the same coopDeliveryList
        // argument. The deliveryList observer then runs the automatic selection over those rows.
        mainViewModel.setDeliveryList(arguments?.getParcelableArrayList<Delivery>("coopDeliveryList"))
        mainViewModel.setCoopDeliveryList(
            arguments?.getParcelableArrayList<Delivery>("coopDeliveryList")
        )
        mainViewModel.setPalatformDeliveryList(
            arguments?.getParcelableArrayList<Delivery>("palatformDeliveryList")
        )
        mainViewModel.setSelfDeliveryList(
            arguments?.getParcelableArrayList<Delivery>("selfDeliveryList")
        )
        mainViewModel.setSpeciallyDesc(arguments?.getString("speciallyDesc") ?: "")
        mainViewModel.setSpeciallyTime(arguments?.getString("speciallyTime") ?: "")
        // Missing order_from or order_mark arguments are concatenated as the text "null".
        binding.tvFromMark.setText(arguments?.getString("order_from") + " #" + arguments?.getString("order_mark"))

        isFromFlutter = arguments?.getBoolean("is_from_flutter") ?: false

        // order_time defaults to 0 when absent and is formatted by TimeUtils.getMDHMDate as it is.
        binding.tvSendTime.setText(TimeUtils.getMDHMDate(arguments?.getLong("order_time", 0) ?: 0))
        // pre_times is compared with Date().time / 1000 below, so it is read as epoch seconds.
        val pre_times = arguments?.getLong("pre_times", 0) ?: 0
        // show_self defaults to true, so the self-delivery rows appear unless the caller passes
        // false. isOpenSelfDelivery can change this later.
        val show_self = arguments?.getBoolean("show_self", true) ?: true
        setSelfVisble(show_self)
        expected_delivery_desc = arguments?.getString("expected_delivery_desc") ?: ""
        expected_delivery_time = arguments?.getLong("expected_delivery_time") ?: 0
        //跳转flutter充值页面
        binding.tvTopUp.throttleClicks {
            if (isFromFlutter) {
                callbacks?.invoke(-5, "", this)
            } else {
                requireContext().startActivity(
                    Intent(
                        requireContext(),
                        MyFlutterActivity::class.java
                    ).putExtra("module", "payMoney")
                )
            }
        }

        // A booked time counts only when it is positive and not in the past. For example, now +
        // 3600 is formatted by PreTimeUtils.getPreTims, while now - 60 or 0 gives the
        // immediate-delivery label.
        setPreTime(
            if (pre_times > 0 && pre_times >= Date().time / 1000) {
                PreTimeUtils.getPreTims(pre_times)
            } else {
                "立即送达"
            }
        )
        // Special-delivery merchants get an extra quote with isExt "1". It uses preTime, which
        // setPreTime has just computed, so this call must stay after setPreTime.
        if (RunFastApplication.mMerchant?.is_special_delivery ?: "0" == "1") {
            mainViewModel.getServerDelivery(
                orderId,
                timeIndex = preTime.toString(),
                isExt = "1",
                isSpecial = true
            )
        }

        // Tapping the empty area outside the sheet closes the dialog, like the close button.
        binding.viewEmpty.setOnClickListener { dismiss() }
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        // The dialog is dismissed in both branches, whether the page is opened here or the request
        // is handed to the Flutter caller.
        binding.llDeliveryAuth.setOnClickListener {
            if (isFromFlutter) {
                callbacks?.invoke(-6, "", this)
            } else {
                startActivity(
                    Intent(
                        mActivity as Context,
                        MyFlutterActivity::class.java
                    ).putExtra("module", "deliveryHomePage")
                )
            }
            dismiss()
        }
        binding.tvSendOrder.setOnClickListener {
            sendDelivery()
        }
        binding.tvAddCourierInfo.setOnClickListener {
            addCourierInfo()
        }
        binding.llSelfDelivery.setOnClickListener {
            selfDelivery(0)
        }
        binding.llSelfOther.setOnClickListener {
            selfDelivery(1)
        }
        // The integer is the adapter type: 1 for cooperative, 2 for platform and 3 for self-built.
        // Only type 1 can show the fee-detail icon, and only when the merchant flag
        // is_show_merchant_pay_fee_detail is "1".
        adapter = Adapter(ArrayList(mainViewModel.deliveries), 1)

        coopDeliveryAdapter = Adapter(mainViewModel.coopDeliveryList.value ?: arrayListOf(), 1)
        binding.recyclerView.adapter = coopDeliveryAdapter
        if (mainViewModel.palatformDeliveryList.value?.isNotEmpty() == true) {
            palatformDeliveryAdapter =
                Adapter(mainViewModel.palatformDeliveryList.value ?: arrayListOf(), 2)
            binding.rvPalatform.adapter = palatformDeliveryAdapter
            binding.cvPalatform.visibility = View.VISIBLE
        }
        if (mainViewModel.selfDeliveryList.value?.isNotEmpty() == true) {
            selfDeliveryAdapter = Adapter(mainViewModel.selfDeliveryList.value ?: arrayListOf(), 3)
            binding.rvSelfBuilt.adapter = selfDeliveryAdapter
            binding.cvSelfBuilt.visibility = View.VISIBLE

        }

        // With weight_fill_required the weight starts empty, and both single-order send paths
        // refuse to send until a weight is chosen; otherwise it starts at "1kg".
        val weight_fill_required =
            RunFastApplication.mMerchant?.weight_fill_required ?: "0" == "1"

        binding.tvWeight.setText(if (weight_fill_required) "" else "1kg")
        //重量选择
        binding.llWeight.setOnClickListener {
            // Weight cannot be changed for orders marked is_mt_focus_order == 1; a toast explains
            // this instead of opening the picker.
            if (mainViewModel.deliveryFee.value?.is_mt_focus_order == 1) {
                toast("请前往美团聚合商户端操作修改重量")
                return@setOnClickListener
            }
            // The current text minus "kg" seeds the picker, so "2.5kg" gives 2.5. Empty or
            // unparsable text falls back to 0 when a weight is required and to 1 otherwise.
            var weight = try {
                binding.tvWeight.text.toString().replace("kg", "").toFloat()
            } catch (e: Exception) {
                if (weight_fill_required) 0f else 1f
            }
            WeightDialog().show(childFragmentManager, weight, WeightConfirmHandler(this))
        }

        //显示计费框
        binding.btQuestion.setOnClickListener {
            changeShowView()
        }

        //关闭显示计费框
        binding.tvCancel.setOnClickListener {
            changeShowView()
        }

        //计费规则
        binding.tvCalcRule.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    CalcRuleActivity::class.java
                ).putExtra(
                    "calcDesc",
                    viewModel.selectDelivery.value?.fee_desc
                )
            )
        }

        //聚合优惠卷选择
        binding.llCoupon.setOnClickListener {
            // The payable fee comes from the selected delivery's coupon_desc, or "0" when there is
            // none. The sentinel coupon id "-1" is sent as an empty string, so the coupon screen
            // gets no preselection.
            selectCoupon.launch(
                Intent(requireContext(), SelectCouponActivity::class.java).putExtra(
                    "pay_fee",
                    viewModel.selectDelivery.value?.coupon_desc?.primary_merchant_pay_fee ?: "0"
                ).putExtra("log_id", if (viewModel.selectCouponId == "-1") "" else viewModel.selectCouponId)
            )
        }

        //重量金额减免明细
        binding.rvMoney.layoutManager = LinearLayoutManager(context)
        // MoneyList reads viewModel.moneyList directly, so after that list is replaced the adapter
        // needs notifyDataSetChanged, which the selectDelivery observer calls.
        binding.rvMoney.adapter = MoneyList()

        //预约发单时间
        binding.llPreTime.setOnClickListener {
            AppointmentTimeDialog().show(childFragmentManager, AppointmentTimeConfirmHandler(this))
        }

        // Runs after setOrderId, so a batch id already hides the pickup-time row here.
        dealWithllGetOrderTime()

        // Uses times already loaded in the shared view model. Otherwise it requests them once and
        // shows a toast when the server has no bookable slot.
        binding.tvGetOrderTime.throttleClicks {
            val times = mainViewModel.times.value ?: listOf()
            if (times.isNotEmpty()) {
                showDateTimePicker(times)
            } else {
                mainViewModel.getTimes {
                    if (it.isNotEmpty()) {
                        showDateTimePicker(it)
                    } else {
                        toast("暂无可预约时间")
                    }
                }
            }
        }

        // Does nothing when no pickup time is set. Otherwise it resets the value to 0, restores
        // the grey "请选择" placeholder and hides the clear icon.
        binding.ivClearGetOrderTime.throttleClicks {
            if (getOrderTime != 0L) {
                getOrderTime = 0
                binding.tvGetOrderTime.text = "请选择"
                binding.tvGetOrderTime.setTextColor(
                    colorResources(R.color.color_989898)
                )
                binding.ivClearGetOrderTime.visibility = View.GONE
            }
        }

        // waitToPay holds when the summed fee is zero and the chosen way is neither reserve
        // deduction nor settle-later. A changed way is stored and displayed, but it is sent to the
        // server only when waitToPay is false. For example, with a zero total, choosing an
        // account-balance way skips the commit and opens the Flutter wait-to-pay page for this
        // order.
        binding.llPayAway.setOnClickListener {
            StringListDialog().show(childFragmentManager, viewModel.payList) { payWay, _ ->
                val waitToPay =
                    getTotalFee() == 0f && payWay.toString() != "扣储备金" && payWay.toString() != "事后结算"
                if (payWay.no != viewModel.payAway) {
                    viewModel.payAway = payWay.no
                    viewModel.setShowPayAwayString(payWay.toString())
                    // 提交支付方式
                    if (!waitToPay)
                        viewModel.commitPayAway(orderId, payWay.no, 1)
                }
                // 重新检查待支付
                if (waitToPay)
                    startActivity(
                        Intent(
                            requireContext(), MyFlutterActivity::class.java
                        ).putExtra("orderId", this.orderId)
                            .putExtra("waitToPay", true)
                    )
            }
        }

        // Tips are blocked for is_mt_focus_order orders. Otherwise AddMoneyDialog opens with the
        // current tip amount.
        binding.llTips.setOnClickListener {
            if (mainViewModel.deliveryFee.value?.is_mt_focus_order == 1) {
                toast("请前往美团聚合商户端操作追加小费")
                return@setOnClickListener
            }
            AddMoneyDialog().show(childFragmentManager, viewModel.tips, TipsConfirmHandler(this))
        }
    }

    /**
     * The edited values are copied field by field into the existing addressInfo, keeping the same
     * object and its distance. The order is then re-created and re-quoted, and pop is handed to
     * DismissAddressAction for use once that completes.
     */
    private fun openAddressDialog() {
        SendOrderAddressDialog.newInstance().apply {
            setData(addressInfo)
        }.show(childFragmentManager) { data, pop ->
            addressInfo.getName = data.getName
            addressInfo.getTel = data.getTel
            addressInfo.getAddress = data.getAddress
            addressInfo.getTag = data.getTag
            addressInfo.customerName = data.customerName
            addressInfo.customerTel = data.customerTel
            addressInfo.customerTag = data.customerTag
            addressInfo.customerAddress = data.customerAddress
            // 重新获取配送单数据
            againSendDelivery(DismissAddressAction(pop))
        }
    }

    /**
     * An empty or null distance is shown as "未知"; otherwise "km" is appended, so "3.2" becomes
     * "3.2km".
     */
    private fun setAddressView() {
        binding.tvGetName.text = addressInfo.getName
        binding.tvGetAddress.text = addressInfo.getAddress
        binding.tvCustomerName.text = addressInfo.customerName + " " + addressInfo.customerTel
        binding.tvCustomerAddress.text = addressInfo.customerAddress

        if (addressInfo.distance.isNullOrEmpty()) {
            binding.tvDistance.text = "未知"
        } else {
            binding.tvDistance.text = addressInfo.distance + "km"
        }
    }

    /**
     * The server answers with an order id. setOrderId must run before getServerDelivery because
     * the quote request reads orderId; onResultBack runs only after both.
     */
    private fun againSendDelivery(onResultBack: () -> Unit) {
        mainViewModel.againSendDelivery(orderId, addressInfo) {
            setOrderId(it)
            getServerDelivery()
            onResultBack()
        }
    }

    /**
     * Hides or shows the self-delivery title, divider and merchant-self row together. llSelfOther
     * is not touched here.
     */
    private fun setSelfVisble(show: Boolean) {
        binding.llSelfTitle.setVisibility(if (show) View.VISIBLE else View.GONE)
        binding.viewSelfDivider.setVisibility(if (show) View.VISIBLE else View.GONE)
        binding.llSelfDelivery.setVisibility(if (!show) View.GONE else View.VISIBLE)
    }


    /**
     * Only selected rows with channel "4" add to the sum, each fee parsed from its string by
     * BigDecimal, and then tips are added. For example, one channel-4 row at "12.50" plus tips 2
     * gives 14.5, while rows of other channels add nothing. A fee string that is not a number
     * throws NumberFormatException, which is not caught here.
     */
    private fun getTotalFee(): Float {
        var fee = BigDecimal(0)
        viewModel.selectDeliveryList.forEach {
            val channel = it?.channel ?: ""
            if (channel == "4") {
                fee = fee.add(BigDecimal(it!!.fee))
            }
        }
        return fee.toFloat() + viewModel.tips
    }

    //是否禁用支付方式
    private fun disPayWay() {
        if (getTotalFee() == 0f) {
            binding.llPayAway.isEnabled = false
            binding.tvPayAway.setTextColor(
                resources.getColor(
                    R.color.grey_light_D8
                )
            )
            binding.ivPayAwayInto.imageTintList =
                resources.getColorStateList(R.color.grey_light_D8)
            when (viewModel.payAway) {
                "1" -> {
                    viewModel.setShowPayAwayString("事后结算")
                }

                "2" -> {
                    viewModel.setShowPayAwayString("扣储备金")
                }

                "4" -> {
                    viewModel.setShowPayAwayString(if (stringResources(R.string.oem) == "0") "扣保障账户" else "扣账户余额")
                }

                else -> {
                    viewModel.setShowPayAwayString("事后结算")
                }
            }
        } else {
            binding.llPayAway.isEnabled = true
            binding.tvPayAway.setTextColor(
                resources.getColor(
                    R.color.black
                )
            )
            binding.ivPayAwayInto.imageTintList = resources.getColorStateList(R.color.black)
        }
    }


    /**
     * Set only by setPreTime: 0 for immediate delivery, otherwise PreTimeUtils.getPreTime of the
     * shown time. It is sent with the special and person-delivery quotes, selfDeliveryOrder and
     * otherSendDeliveryOrder, while getServerDelivery, batchSendOrders and sendOrder use
     * viewModel.timeIndex instead.
     */
    var preTime: Long = 0

    /**
     * Every observer uses the fragment as lifecycle owner, so updates are delivered only while the
     * dialog is at least started.
     */
    private fun observe() {
        // A non-null selection leaves self-delivery mode. A null one greys the coupon, pay-way and
        // fee-question controls.
        viewModel.selectDelivery.observe(this) { selectDelivery ->
            if (selectDelivery != null) {
                cancelSelfDelivery()
            } else {
                binding.llCoupon.isEnabled = false
                binding.llPayAway.isEnabled = false
                binding.btQuestion.isEnabled = false
                binding.btQuestion.alpha = 0f
                binding.btQuestion.isEnabled = false
                binding.tvCoupon.text = "无可用券"
                binding.tvCoupon.setTextColor(
                    resources.getColor(
                        R.color.grey_light_D8
                    )
                )
                binding.ivCouponInto.imageTintList =
                    resources.getColorStateList(R.color.grey_light_D8)
                binding.tvPayAway.setTextColor(
                    resources.getColor(
                        R.color.grey_light_D8
                    )
                )
                binding.ivPayAwayInto.imageTintList =
                    resources.getColorStateList(R.color.grey_light_D8)
            }
            // The detailed state below applies only to a row found in the cooperative list and
            // also in selectDeliveryList. Membership uses indexOf, so it depends on Delivery
            // equality. Whatever this block sets, setBottomState(selectDelivery) at the end of the
            // observer recomputes the bottom bar from the current selection.
            if ((mainViewModel.coopDeliveryList.value ?: ArrayList()).indexOf(selectDelivery) != -1) {
                if (viewModel.selectDeliveryList.indexOf(selectDelivery) != -1) {
                    if (selectDelivery != null && selectDelivery.channel == "4") {
                        // Status 204 disables coupon and pay way. 311 does the same and labels the
                        // order as settled after delivery. 312 keeps the coupon locked but enables
                        // the fee question. Any other status enables everything and loads the fee
                        // breakdown.
                        if (selectDelivery.status == "204") {
                            binding.llCoupon.isEnabled = false
                            binding.llPayAway.isEnabled = false
                            binding.btQuestion.isEnabled = false
                            binding.btQuestion.alpha = 0f
                            binding.btQuestion.isEnabled = false
                            binding.tvCoupon.text = "无可用券"
                            binding.tvCoupon.setTextColor(
                                resources.getColor(
                                    R.color.grey_light_D8
                                )
                            )
                            binding.ivCouponInto.imageTintList =
                                resources.getColorStateList(R.color.grey_light_D8)
                            binding.tvPayAway.setTextColor(
                                resources.getColor(
                                    R.color.grey_light_D8
                                )
                            )
                            binding.ivPayAwayInto.imageTintList =
                                resources.getColorStateList(R.color.grey_light_D8)
                        } else if (selectDelivery.status == "311") {
                            binding.llCoupon.isEnabled = false
                            binding.llPayAway.isEnabled = false
                            binding.btQuestion.isEnabled = false
                            binding.btQuestion.alpha = 0f
                            binding.btQuestion.isEnabled = false
                            binding.tvCoupon.text = "无可用券"
                            binding.tvCoupon.setTextColor(
                                resources.getColor(
                                    R.color.grey_light_D8
                                )
                            )
                            binding.ivCouponInto.imageTintList =
                                resources.getColorStateList(R.color.grey_light_D8)
                            binding.tvPayAway.setTextColor(
                                resources.getColor(
                                    R.color.grey_light_D8
                                )
                            )
                            binding.ivPayAwayInto.imageTintList =
                                resources.getColorStateList(R.color.grey_light_D8)
                            setBottomState(null)
                            binding.tvSelfDelivery.visibility = View.VISIBLE

                            binding.tvSelfDelivery.setText("送达后结算")
                            binding.tvNoDeliveriesBottom.visibility = View.GONE
                            binding.viewBlue.visibility = View.VISIBLE
                            binding.tvSendOrder.visibility = View.VISIBLE

                        } else if (selectDelivery.status == "312") {
                            //人工不可选用聚合优惠卷，填写信息计算支付的金额
                            binding.llCoupon.isEnabled = false
                            binding.llPayAway.isEnabled = false
                            binding.btQuestion.isEnabled = true
                            binding.btQuestion.alpha = 1f
                            binding.btQuestion.isEnabled = true
                            binding.tvCoupon.text = "无可用券"
                            binding.tvCoupon.setTextColor(
                                resources.getColor(
                                    R.color.grey_light_D8
                                )
                            )
                            binding.tvCoupon.isEnabled = false
                            binding.ivCouponInto.imageTintList =
                                resources.getColorStateList(R.color.grey_light_D8)
                            binding.tvPayAway.setTextColor(
                                resources.getColor(
                                    R.color.grey_light_D8
                                )
                            )
                            setBottomState(null)
                            binding.tvSelfDelivery.visibility = View.VISIBLE
                            binding.tvSelfDelivery.setText(selectDelivery.delivery_name)
                            binding.tvNoDeliveriesBottom.visibility = View.GONE
                            binding.viewBlue.visibility = View.VISIBLE
                            binding.tvSendOrder.visibility = View.VISIBLE
                        } else {
                            binding.llCoupon.isEnabled = true
                            binding.llPayAway.isEnabled = true
                            binding.btQuestion.isEnabled = true
                            binding.btQuestion.alpha = 1f
                            // Coupons stay locked for batches, which are recognised by the comma
                            // in orderId, even when the channel allows them.
                            if (orderId.contains(",")) {
                                binding.tvCoupon.text = "无可用券"
                                binding.tvCoupon.isEnabled = false
                                binding.tvCoupon.setTextColor(
                                    resources.getColor(
                                        R.color.grey_light_D8
                                    )
                                )
                            } else {
                                binding.tvCoupon.isEnabled = true
                                binding.tvCoupon.setTextColor(
                                    resources.getColor(
                                        R.color.black_text_main
                                    )
                                )
                            }
                            binding.ivCouponInto.imageTintList =
                                resources.getColorStateList(R.color.grey_light_text)
                            binding.tvPayAway.setTextColor(
                                resources.getColor(R.color.black_text_main)
                            )
                            binding.ivPayAwayInto.imageTintList =
                                resources.getColorStateList(R.color.grey_light_text)

                            // fee_desc is parsed as a JSON array of PayFeeDetail. On a parse
                            // failure moneyList keeps its previous rows.
                            val feeDetail = try {
                                JSON.parseArray(selectDelivery.fee_desc, PayFeeDetail::class.java)
                            } catch (e: Exception) {
                                null
                            }
                            if (feeDetail != null) {
                                // The list is replaced on each parse, so the tip row added next
                                // appears once. For example, tips 3 appends a row of type "-1"
                                // showing 3.0.
                                viewModel.moneyList = feeDetail
                                if (viewModel.tips > 0)
                                    viewModel.moneyList.add(
                                        PayFeeDetail().apply {
                                            type = "-1"
                                            type_desc = "小费"
                                            money = viewModel.tips.toString()
                                        }
                                    )
                                binding.rvMoney.adapter?.notifyDataSetChanged()
                            }
                        }
                        // A zero total forces the pay-way row into its disabled, labelled state.
                        if (getTotalFee() == 0f) {
                            disPayWay()
                        }
                        // The selected row's coupon data feeds viewModel.selectCoupon, whose
                        // observer sets the coupon label.
                        viewModel.setSelectCoupon(selectDelivery.coupon_desc)
                    } else {
                        binding.llCoupon.isEnabled = false
                        binding.llPayAway.isEnabled = false
                        binding.btQuestion.isEnabled = false
                        binding.btQuestion.alpha = 0f
                        binding.btQuestion.isEnabled = false
                        binding.tvCoupon.text = "无可用券"
                        binding.tvCoupon.setTextColor(
                            resources.getColor(
                                R.color.grey_light_D8
                            )
                        )
                        binding.ivCouponInto.imageTintList =
                            resources.getColorStateList(R.color.grey_light_D8)
                        binding.tvPayAway.setTextColor(
                            resources.getColor(
                                R.color.grey_light_D8
                            )
                        )
                        binding.ivPayAwayInto.imageTintList =
                            resources.getColorStateList(R.color.grey_light_D8)
                    }
                } else {
                    binding.llCoupon.isEnabled = false
                    binding.llPayAway.isEnabled = false
                    binding.btQuestion.isEnabled = false
                    binding.btQuestion.alpha = 0f
                    binding.btQuestion.isEnabled = false
                    binding.tvCoupon.text = "无可用券"
                    binding.tvCoupon.setTextColor(
                        resources.getColor(
                            R.color.grey_light_D8
                        )
                    )
                    binding.ivCouponInto.imageTintList =
                        resources.getColorStateList(R.color.grey_light_D8)
                    binding.tvPayAway.setTextColor(
                        resources.getColor(
                            R.color.grey_light_D8
                        )
                    )
                    binding.ivPayAwayInto.imageTintList =
                        resources.getColorStateList(R.color.grey_light_D8)
                }
            }
            setBottomState(selectDelivery)
            adapter.notifyDataSetChanged()
        }

        // Each new quote list starts from an empty selection. The first row with the channel of
        // the previous selection is kept; first throws when nothing matches, and that exception is
        // swallowed.
        mainViewModel.deliveryList.observe(this) {
            viewModel.selectDeliveryList.clear()
            if (it != null) {
                var selectedDelivery: Delivery? = null
                try {
                    selectedDelivery = it.first { item ->
                        item.channel == viewModel.selectDelivery.value?.channel
                    }
                } catch (e: Exception) {
                }

                // Fallback when nothing was carried over or nothing was selected. Because && binds
                // tighter than ||, the test takes a channel-4 row with status 200 or 311, or a row
                // of any channel with status 312.
                if (selectedDelivery == null || viewModel.selectDelivery.value == null)
                    try {
                        selectedDelivery = it.first { item ->
                            item.channel == "4" &&
                                (item.status == "200" || item.status == "311") ||
                                (item.status == "312")
                        }
                    } catch (e: Exception) {
                    }

                // In self-delivery mode the new quotes never become a selection. Otherwise the
                // chosen row, or null when none matched, is published and the lists are redrawn.
                if (sendMode == 1) viewModel.setSelectDelivery(null)
                else {
                    selectedDelivery?.let {
                        viewModel.selectDeliveryList.add(it)
                    }
                    viewModel.setSelectDelivery(selectedDelivery)
                    coopDeliveryAdapter?.notifyDataSetChanged()
                    adapter.notifyDataSetChanged()
                }
            }
            // Runs even when the list is null, so the empty-state text is refreshed on every
            // emission.
            loadData()
        }
        // The bottom bar is reset first. A non-empty orderId from the server replaces the current
        // one and re-runs the batch checks in setOrderId.
        mainViewModel.deliveryFee.observe(this) {
            setBottomState(null)
            val newOrderId = it.orderId
            if (!newOrderId.isNullOrEmpty()) {
                setOrderId(newOrderId)
            }
            binding.tvFromMark.setText(it.order_from + " #" + it.order_mark)
            binding.tvSendTime.setText(TimeUtils.getMDHMDate(it.order_time))
            expected_delivery_desc = it.expected_delivery_desc ?: ""
            expected_delivery_time = it.expected_delivery_time?.toLong() ?: 0
            // A time chosen by the user is not overwritten. A past pre_times shows immediate
            // delivery, a future one is formatted, and 0 or less passes "0", which setPreTime also
            // shows as immediate.
            if (!viewModel.userSelectTime) {
                setPreTime(
                    if (it.pre_times > 0) {
                        if (it.pre_times < (Date().time / 1000))
                            "立即送达"
                        else
                            PreTimeUtils.getPreTims(it.pre_times)
                    } else {
                        "0"
                    }
                )
            }
            // 如果是美团单，不可设置配送方式
            if (it.is_mt_focus_order == 1) {
                setSelfVisble(false)
            }
            // Every address field, distance included, is replaced from the server data, with nulls
            // turned into empty strings, and then repainted.
            addressInfo.getName = it.get_name ?: ""
            addressInfo.getAddress = it.get_address ?: ""
            addressInfo.getTag = it.get_tag ?: ""
            addressInfo.getTel = it.get_tel ?: ""
            addressInfo.customerName = it.customer_name ?: ""
            addressInfo.customerTel = it.customer_tel ?: ""
            addressInfo.customerAddress = it.customer_address ?: ""
            addressInfo.customerTag = it.customer_tag ?: ""
            addressInfo.distance = it.distance ?: ""
            setAddressView()
        }

        // The log_id sentinels: "0" shows the no-coupon choice and "-1" shows that none is
        // available. A real id shows coupon_desc, and a null coupon also shows none available.
        viewModel.selectCoupon.observe(this) {
            if (it != null)
                binding.tvCoupon.text =
                    if (it.log_id == "0")
                        "不使用优惠券"
                    else if (it.log_id == "-1")
                        "无可用券" else
                        it.coupon_desc
            else {
                binding.tvCoupon.text = "无可用券"
            }
        }

        mainViewModel.speciallyDesc.observe(this) {
            // The banner is hidden when the text is empty, when isHideSpecially is passed, or when
            // the cooperative list is empty or null; isEmpty() != false is true for both of those.
            if (it == "" || (arguments?.getBoolean("isHideSpecially", false) == true) || mainViewModel.coopDeliveryList.value?.isEmpty() != false)
                binding.clSpecially.visibility = View.GONE
            else {
                binding.clSpecially.visibility = View.VISIBLE
                binding.tvSpeciallyDesc.text = it
                binding.clSpecially.throttleClicks {
                    SimpleDialog.Builder().setMessage(it).setPositiveButton("知道了") { d -> d.dismiss() }.show(this)
                }
            }
        }

        mainViewModel.speciallyTime.observe(this) {
            if (it == "") binding.tvSpeciallyLabel.visibility = View.GONE
            else {
                binding.tvSpeciallyLabel.text = it
                binding.tvSpeciallyLabel.visibility = View.VISIBLE
            }
        }

        // INIT is ignored. Any other value switches the icon and explanatory text and requests a
        // new quote with isExt set to that value.
        viewModel.isSelectPersonDelivery.observe(this) {
            if (it != PersonDeliveryType.INIT.value) {
                binding.ivSpecially.setImageResource(
                    if (it == PersonDeliveryType.SELECT.value)
                        R.drawable.iv_check_specially
                    else R.drawable.iv_un_check_specially
                )
                binding.tvSpeciallyText.visibility =
                    if (it == PersonDeliveryType.SELECT.value)
                        View.VISIBLE
                    else View.GONE
                mainViewModel.getServerDelivery(
                    orderId,
                    timeIndex = preTime.toString(),
                    isExt = viewModel.isSelectPersonDelivery.value!!,
                    call = { msg ->
                        activity?.runOnUiThread {
                            val result = JSON.parseObject(msg.toString())
                            if (result == null) {
                                return@runOnUiThread
                            }
                            // The response JSON carries a data object. Its is_distribution_ok key
                            // is read both as a boolean, for theInquiryWasSuccessful, and as a
                            // string, to decide on auto-selection.
                            val data =
                                result.getJSONObject("data")
                            val isOk = data?.getString("is_distribution_ok")
                            // The it here is the observed person-delivery value, not the response.
                            // Only SELECT takes the inquiry result; any other value counts as
                            // successful.
                            if (it == PersonDeliveryType.SELECT.value) {
                                data?.getBoolean("is_distribution_ok")
                                    ?.let { it1 -> theInquiryWasSuccessful = it1 }
                            } else {
                                theInquiryWasSuccessful = true
                            }
                            // A "1" answer selects the first platform row and adds it to the
                            // selection list, then redraws the platform list.
                            if (isOk == "1") {
                                palatformDeliveryAdapter?.getDeliveries()?.firstOrNull()?.let { first ->
                                    viewModel.setSelectDelivery(first)
                                    viewModel.selectDeliveryList.add(first)
                                }
                                palatformDeliveryAdapter?.notifyDataSetChanged()
                            }
                        }
                    },
                )
            }
        }

        // setDeliveries replaces the adapter's list reference. An adapter that was not created at
        // init, because its list was empty, ignores later updates.
        mainViewModel.coopDeliveryList.observe(this) {
            coopDeliveryAdapter?.setDeliveries(it)
            coopDeliveryAdapter?.notifyDataSetChanged()
        }

        mainViewModel.selfDeliveryList.observe(this) {
            selfDeliveryAdapter?.setDeliveries(it)
            selfDeliveryAdapter?.notifyDataSetChanged()
        }

        mainViewModel.palatformDeliveryList.observe(this) {
            palatformDeliveryAdapter?.setDeliveries(it)
            palatformDeliveryAdapter?.notifyDataSetChanged()
        }

        // The platform account balance is shown with its label as soon as the view model reports
        // it.
        viewModel.platformBalance.observe(this) {
            binding.tvAccountBalance.text = "平台运力账户余额：￥$it"
        }

        // Publishes an initial null when nothing is selected, so the selectDelivery observer runs
        // once and greys the controls before any quote arrives.
        if (viewModel.selectDelivery.value == null) {
            viewModel.setSelectDelivery(null)
        }

        // When a delivery is selected, the total is zero and the label is neither reserve
        // deduction nor settle-later, the row is forced into its disabled state. The matching
        // balance is then appended, so reserve deduction with balance 50 reads "扣储备金(￥50)".
        viewModel.showPayAwayString.observe(this) {
            binding.tvPayAway.text = it
            if (viewModel.selectDelivery.value != null) {
                if (getTotalFee() == 0f && it != "扣储备金" && it != "事后结算") {
                    disPayWay()
                }
            }
            if (it.contains("扣储备金")) {
                binding.tvPayAway.text = "$it(￥${viewModel.balance})"
            } else if (it.contains("扣账户余额") || it.contains("扣保障账户")) {
                binding.tvPayAway.text = "$it(￥${viewModel.xxyd_balance})"
            }
        }
        // select_self makes the dialog start in merchant self-delivery once the feature is
        // reported open.
        viewModel.isOpenSelfDelivery.observe(this) {
            setSelfVisble(it == true)
            if (it == true && arguments?.getBoolean("select_self") == true) {
                selfDelivery(0)
            }
        }
        viewModel.selfRider.observe(this) {
            // Name and phone are shown only when the rider has both an id and a name; otherwise
            // the add prompt returns.
            binding.tvAddCourierInfo.text =
                if (it?.id != null && it?.courier_name != null)
                    "${it.courier_name} ${it.courier_tel}"
                else
                    "点击添加配送员信息"
        }
    }

    /**
     * Set by the person-delivery quote. Single sends pass "1" only when this is true, person
     * delivery is SELECT and the specially banner is visible.
     */
    var theInquiryWasSuccessful: Boolean = false
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * The isReSend wording replaces the empty-state text. Visibility follows whether the shared
     * deliveries list is empty, not the adapters' lists.
     */
    private fun loadData() {
        if (arguments != null && arguments?.getBoolean(
                "isReSend",
                false
            ) == true
        ) {
            binding.tvNoDeliveries.text = "订单已发往配送团队，请选择其他配送"
        }

        if (mainViewModel.deliveries.isEmpty()) {
            binding.tvNoDeliveries.visibility = View.VISIBLE
        } else {
            binding.tvNoDeliveries.visibility = View.GONE
        }
    }

    //是否已跳转去支付
    private var goToPay = false

    /**
     * The list is held by reference: setDeliveries swaps the reference, and the selection lives in
     * viewModel.selectDeliveryList, not in the adapter.
     */
    inner class Adapter(private var deliveries: ArrayList<Delivery>, private val type: Int) : //配送平台
        RecyclerView.Adapter<Adapter.ViewHolder>() {

        fun getDeliveries(): ArrayList<Delivery> {
            return deliveries
        }

        fun getType(): Int {
            return type
        }

        fun setDeliveries(deliveries: ArrayList<Delivery>) {
            this.deliveries = deliveries
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = SendOrderItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ViewHolder(binding)
        }

        /**
         * Statuses drive each row: 200 and 310 show the fee block, 204 and 311 show the status
         * block, 310 rows are dimmed and always drawn selected, and any status other than 200,
         * 310, 311 or 312 is treated as a failed quote.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val delivery = deliveries[position]
            holder.binding.tvDeliveryName.text = delivery.delivery_name
            if (type == 1 && RunFastApplication.mMerchant?.is_show_merchant_pay_fee_detail == "1") {
                holder.binding.ivTips.visibility = View.VISIBLE
            } else {
                holder.binding.ivTips.visibility = View.GONE
            }
            // Opens the rule page with the fee_desc of the currently selected delivery, not of
            // this row.
            holder.binding.ivTips.throttleClicks {
                startActivity(
                    Intent(mActivity, CalcRuleActivity::class.java).putExtra(
                        "calcDesc",
                        viewModel.selectDelivery.value?.fee_desc
                    )
                )
            }
            // An empty or null distance hides the distance text.
            if ((deliveries[position].distance ?: "") == "") {
                holder.binding.tvDistance.visibility = View.GONE
            } else {
                holder.binding.tvDistance.text = deliveries[position].distance
                holder.binding.tvDistance.visibility = View.VISIBLE
            }
            holder.binding.llFee.visibility =
                if (deliveries[position].status == "200" || deliveries[position].status == "310")
                    View.VISIBLE
                else
                    View.GONE
            holder.binding.llStatus204.visibility =
                if (deliveries[position].status == "204" || deliveries[position].status == "311")
                    View.VISIBLE
                else
                    View.GONE
            if (deliveries[position].status == "310") {
                holder.binding.llContent.setAlpha(0.6f)
                holder.binding.tvFee.setText(deliveries[position].fee)
                // A null discount counts as "0". A discount of 0 or less is hidden, and "2" shows
                // "已优惠2元".
                if (BigDecimal(deliveries[position].discount_fee ?: "0") <= BigDecimal.ZERO) {
                    holder.binding.tvDiscountFee.visibility = View.GONE
                } else {
                    holder.binding.tvDiscountFee.visibility = View.VISIBLE
                    holder.binding.tvDiscountFee.text = "已优惠${deliveries[position].discount_fee}元"
                }
                holder.binding.ivSelect.setImageResource(R.drawable.select_on)

                // An empty listener replaces any listener left on a recycled holder, so 310 rows
                // cannot be toggled.
                holder.binding.llContent.setOnClickListener {
                }
            } else {
                if (deliveries[position].status == "200") {
                    //询价成功
                    holder.binding.llContent.setAlpha(1f)
                    holder.binding.tvFee.setText(deliveries[position].fee)
                    if (BigDecimal(deliveries[position].discount_fee ?: "0") <= BigDecimal.ZERO) {
                        holder.binding.tvDiscountFee.visibility = View.GONE
                    } else {
                        holder.binding.tvDiscountFee.visibility = View.VISIBLE
                        holder.binding.tvDiscountFee.text = "已优惠${deliveries[position].discount_fee}元"
                    }
                } else if (deliveries[position].status == "311") {
                    //先送后付
                    holder.binding.llContent.setAlpha(1f)
                    holder.binding.tvFee.setText(deliveries[position].fee)
                    holder.binding.tvStatus204.text = ("送达后结算")
                    holder.binding.ivStatus204.visibility =
                        if (deliveries[position].desc.isNullOrEmpty()) View.GONE else View.VISIBLE
                    holder.binding.ivStatus204.setOnClickListener {
                        toast(delivery.desc)
                    }
                } else if (deliveries[position].status == "312") {
                    //人工询价成功
                    //聚合没有提供优惠卷信息
                    holder.binding.llContent.setAlpha(1f)
                    holder.binding.tvFee.setText(deliveries[position].fee)
                    holder.binding.tvStatus204.text = ("")
                    holder.binding.ivStatus204.visibility = View.GONE
                } else {
                    // 询价失败
                    holder.binding.llContent.setAlpha(0.6f)
                    holder.binding.tvStatus204.text = ("询价失败")
                    holder.binding.ivStatus204.visibility =
                        if (deliveries[position].desc.isNullOrEmpty()) View.GONE else View.VISIBLE
                    holder.binding.ivStatus204.setOnClickListener {
                        toast(delivery.desc)
                    }
                }
                // The selection icon follows membership in the shared selection list, so the other
                // adapters show the same choice after they are notified.
                if (viewModel.selectDeliveryList.indexOf(deliveries[position]) == -1) {//没被选中
                    holder.binding.ivSelect.setImageResource(R.drawable.select_off)
                } else {
                    holder.binding.ivSelect.setImageResource(R.drawable.select_on)
                }


                holder.binding.llContent.setOnClickListener {
                    // Only 200, 311 and 312 rows respond. Each tap toggles membership, but the
                    // tapped row becomes selectDelivery even when the tap removes it.
                    if (delivery.status == "200" || delivery.status == "311" || delivery.status == "312") {
                        viewModel.setSelectDelivery(delivery)
                        if (viewModel.selectDeliveryList.indexOf(delivery) == -1) {
                            viewModel.selectDeliveryList.add(delivery)
                        } else {
                            viewModel.selectDeliveryList.remove(delivery)
                        }
                        this@Adapter.notifyDataSetChanged()
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return deliveries.size
        }

        inner class ViewHolder(
            binding: SendOrderItemBinding
        ) : BaseViewHolder<SendOrderItemBinding>(binding)
    }

    //重量金额减免明细
    inner class MoneyList : RecyclerView.Adapter<MoneyList.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                SendOrderMoneyBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        /**
         * Each row shows one fee item as "<money>元" with its type description, tips included when
         * the observer added them.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.binding.tvMoney.text =
                "${viewModel.moneyList[position].money}元"
            holder.binding.tvName.text = viewModel.moneyList[position].type_desc
        }

        override fun getItemCount(): Int {
            return viewModel.moneyList.size
        }

        inner class ViewHolder(
            binding: SendOrderMoneyBinding
        ) : BaseViewHolder<SendOrderMoneyBinding>(binding)
    }

    // 显示日期时间选择器对话框
    fun showDateTimePicker(times: List<DistributionTime>) {
        val dateTimePicker =
            CustomDateTimePicker(times)

        dateTimePicker.show(childFragmentManager) { date, day, hour, minutes, dialog ->
            binding.ivClearGetOrderTime.visibility = View.VISIBLE
            val showDate =
                "$date $hour:$minutes".replace("时", "").replace("分", "")
            val showDay =
                "$day $hour:$minutes".replace("时", "").replace("分", "")
            binding.tvGetOrderTime.text = showDay
            binding.tvGetOrderTime.setTextColor(
                colorResources(R.color.color_333333)
            )
            // A NumberFormatException from toLong is also an IllegalArgumentException, so a bad
            // string leaves the time at 0, meaning unset, while the label still shows the chosen
            // text.
            getOrderTime = try {
                TimeUtils.dateTimeStamp(showDate).toLong()
            } catch (e: IllegalArgumentException) {
                0
            }
            dialog.dismiss()
        }
    }

    /**
     * Requests a new quote with the weight text minus "kg", the view model's timeIndex, coupon id
     * and tips. A person-delivery value of SELECT is passed through; INIT and UNSELECT both send
     * UNSELECT.
     */
    fun getServerDelivery() {
        mainViewModel.getServerDelivery(
            orderId,
            binding.tvWeight.text.toString().replace("kg", ""),
            viewModel.timeIndex.toString(),
            viewModel.selectCouponId,
            viewModel.tips.toString(),
            if (viewModel.isSelectPersonDelivery.value == PersonDeliveryType.SELECT.value)
                viewModel.isSelectPersonDelivery.value!!
            else
                PersonDeliveryType.UNSELECT.value
        )
        // Special-delivery merchants get a second quote with isExt "1" and the special flag set.
        if (RunFastApplication.mMerchant?.is_special_delivery ?: "0" == "1") {
            mainViewModel.getServerDelivery(
                orderId,
                binding.tvWeight.text.toString().replace("kg", ""),
                viewModel.timeIndex.toString(),
                viewModel.selectCouponId,
                viewModel.tips.toString(),
                "1",
                true,
            )
        }
    }

    /**
     * Switches between the main panel and the fee breakdown. Both animations are cleared first
     * because fillAfter left the last one applied.
     */
    fun changeShowView() {
        if (binding.linearLayoutCompat.isVisible) {
            binding.linearLayoutCompat.clearAnimation()
            binding.clMoneyList.clearAnimation()
            // The incoming view starts invisible. The animation is posted so it runs after layout
            // has measured the view's height, then it slides up from that height over 200 ms and
            // becomes opaque when it starts.
            binding.clMoneyList.alpha = 0f
            binding.clMoneyList.visibility = View.VISIBLE
            binding.linearLayoutCompat.visibility = View.GONE
            binding.llButtonList.visibility = View.GONE
            binding.clMoneyList.post {
                binding.clMoneyList.startAnimation(
                    TranslateAnimation(
                        0f,
                        0f,
                        binding.clMoneyList.height.toFloat(),
                        0f
                    ).apply {
                        duration = 200
                        fillAfter = true
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {
                                binding.clMoneyList.alpha = 1f
                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                binding.clMoneyList.alpha = 1f
                            }

                            override fun onAnimationRepeat(animation: Animation?) {
                            }
                        })
                    })
            }
        } else {
            binding.clMoneyList.clearAnimation()
            binding.linearLayoutCompat.clearAnimation()
            binding.linearLayoutCompat.alpha = 0f
            binding.linearLayoutCompat.visibility = View.VISIBLE
            binding.llButtonList.visibility = View.VISIBLE
            binding.clMoneyList.visibility = View.GONE
            binding.linearLayoutCompat.post {
                binding.linearLayoutCompat.startAnimation(
                    TranslateAnimation(
                        0f,
                        0f,
                        binding.linearLayoutCompat.height.toFloat(),
                        0f
                    ).apply {
                        duration = 200
                        fillAfter = true
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {
                                binding.linearLayoutCompat.alpha = 1f
                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                binding.linearLayoutCompat.alpha = 1f
                            }

                            override fun onAnimationRepeat(animation: Animation?) {
                            }
                        })
                    })
            }
        }
    }

    override fun fetchData() {
        mainViewModel.deliveries.filter { it.status == "200" }.forEach { deliveryX ->
            val delivery = viewModel.selectDelivery.value

            if (delivery?.delivery == deliveryX.delivery) {
            }
        }

        // Repaints the bottom bar only when a delivery is already selected, then refreshes the
        // empty-state text.
        viewModel.selectDelivery.value?.let {
            setBottomState(it)
        }
        loadData()
    }

    /**
     * All bottom views are hidden first, so each branch below shows only its own controls.
     */
    private fun setBottomState(selectDelivery: Delivery?) {
        binding.tvNoDeliveriesBottom.visibility = View.GONE
        binding.tvMultiDeliveries.visibility = View.GONE
        binding.llSingleDelivery.visibility = View.GONE
        binding.viewBlue.visibility = View.GONE
        binding.tvSendOrder.visibility = View.GONE
        binding.tvSelfDelivery.visibility = View.GONE
        binding.btQuestion.visibility = View.GONE

        // A batch with a selection shows the fee question and the single channel name for one
        // choice, or the count for several, such as "已选择3个渠道".
        if (orderId.contains(",") && viewModel.selectDeliveryList.size > 0) {
            if (viewModel.selectDeliveryList.size == 1) {
                binding.btQuestion.isEnabled = true
                binding.btQuestion.alpha = 1f
                binding.btQuestion.visibility = View.VISIBLE
                binding.tvSelfDelivery.setText("发往" + viewModel.selectDeliveryList[0]?.delivery_name)
            } else {
                binding.tvSelfDelivery.setText("已选择" + viewModel.selectDeliveryList.size.toString() + "个渠道")
            }
            binding.tvSelfDelivery.visibility = View.VISIBLE
            binding.viewBlue.visibility = View.VISIBLE
            binding.tvSendOrder.visibility = View.VISIBLE
        } else {
            // Self-delivery mode needs no fee text; it shows the self-delivery label and the send
            // button, then returns.
            if (sendMode == 1) {
                binding.tvSelfDelivery.visibility = View.VISIBLE
                binding.tvSelfDelivery.setText("商家自配送")
                binding.viewBlue.visibility = View.VISIBLE
                binding.tvSendOrder.visibility = View.VISIBLE
                return
            }
            val coopSize = mainViewModel.coopDeliveryList.value?.size ?: 0
            val selfSize = mainViewModel.selfDeliveryList.value?.size ?: 0
            val palatformSize = mainViewModel.palatformDeliveryList.value?.size ?: 0
            // With at least one non-empty list, an empty selection asks the user to choose.
            // Otherwise the fee text is built from the whole selection list.
            if (coopSize != 0 || selfSize != 0 || palatformSize != 0) {
                if (viewModel.selectDeliveryList.size == 0) {
                    binding.tvNoDeliveriesBottom.visibility = View.VISIBLE
                    binding.tvNoDeliveriesBottom.setText("请选择配送平台")
                    return
                } else {
                    binding.llSingleDelivery.visibility = View.VISIBLE
                    setTvFeeText(selectDelivery?.fee ?: "")
                    binding.viewBlue.visibility = View.VISIBLE
                    binding.tvSendOrder.visibility = View.VISIBLE
                }
            } else {
                binding.tvNoDeliveriesBottom.visibility = View.VISIBLE
                binding.tvNoDeliveriesBottom.setText("暂无配送平台可选择")
                return
            }
        }
    }

    /**
     * Unparsable fees count as 0. Tips are added to both the lowest and the highest fee: fees 8
     * and 12 with tips 2 give 10 and 14, shown rounded to two places and joined by "-", while
     * equal fees show one value. Any exception leaves "0", and the pay-way row is checked
     * afterwards in every case.
     */
    fun setTvFeeText(fee: String) {
        val feeList = ArrayList<BigDecimal>()
        try {
            viewModel.selectDeliveryList.forEach {
                val fee = try {
                    BigDecimal((it?.fee))
                } catch (e: Exception) {
                    BigDecimal(0)
                }
                feeList.add(fee)
            }
            val max = feeList.max()
            val maxFee = max ?: BigDecimal(0)
            val min = feeList.min()
            val minFee = min ?: BigDecimal(0)
            binding.tvFee.text = if (maxFee.compareTo(minFee) == 0) {
                BigDecimal(maxFee.toDouble() + viewModel.tips).round(2).toPlainString()
            } else {
                BigDecimal(minFee.toDouble() + viewModel.tips).round(2)
                    .toPlainString() + "-" + BigDecimal(maxFee.toDouble() + viewModel.tips)
                    .round(2)
                    .toPlainString()
            }
        } catch (e: Exception) {
            binding.tvFee.text = "0"
        }
        disPayWay()
    }

    /**
     * A colon marks a concrete time. "14:30送达" gives an orange "14:30 " followed by a dark "送达",
     * and preTime is getPreTime("14:30"). Without a colon the orange part is
     * expected_delivery_desc or "立即", and preTime becomes 0.
     */
    fun setPreTime(str: String) {
        Log.d("preTimes", str)
        binding.tvPreTime.text = if (str == "0") "立即送达" else str
        val hasTime = str.contains(":")
        val text = if (hasTime) {
            str.replace("送达", " ")
        } else if (expected_delivery_desc.isEmpty()) {
            "立即"
        } else {
            expected_delivery_desc
        }
        val ssb = SpannableStringBuilder()
        ssb.append(text)
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_FF812F)),
            0,
            text.length,
            0
        )
        val appendText = "送达"
        ssb.append(appendText)
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_333333)),
            text.length,
            text.length + appendText.length,
            0
        )
        binding.tvPreTimes.text = ssb
        preTime = if (hasTime) PreTimeUtils.getPreTime(str.replace("送达", "")) else 0
    }

    /**
     * Mode 0 sends to channels. In self mode, type 0 uses the merchant's own name and phone and
     * type 1 uses the chosen rider's, and an empty name or phone stops the send with a toast.
     */
    private fun sendDelivery() {
        if (sendMode == 0) {
            sendDeliveryOrder()
        } else {
            val name = if (viewModel.selfType == 0) {
                viewModel.merchant?.merchant_name
            } else {
                viewModel.selfRider.value?.courier_name
            }
            if (name.isNullOrEmpty()) {
                toast("骑手姓名不能为空")
                return
            }
            val tel = if (viewModel.selfType == 0) {
                viewModel.merchant?.contact_tel
            } else {
                viewModel.selfRider.value?.courier_tel
            }
            if (tel.isNullOrEmpty()) {
                toast("骑手电话不能为空")
                return
            }
            showProgressDialog()
            mainViewModel.selfDeliveryOrder(
                orderId,
                name,
                tel,
                preTime.toString()
            ) { i, msg, it ->
                dismissProgressDialog()
                // A single order reports success through callbacks only after the success dialog
                // is confirmed.
                if (!orderId.contains(",")) {
                    //自配送成功不用区分批次和单个
                    if (i == 1) {
                        DialogUtils.show(
                            this,
                            message = "自配送下单成功！",
                            okText = "知道了",
                            okClick = {
                                callbacks?.invoke(i, msg, this)
                            },
                            tag = "sendSuccess"
                        )
                    }
                } else if (orderId.contains(",")) {
                    //多单没有返回orderId,根据returnMsg.data里面的成功数量和总数量判断

                    val successCount = it.getString("success_count")
                    val failCount = it.getString("fail_count")
                    val totalCount = it.getString("total_count")

                    if (totalCount.toInt() > 10) {
                        toast("操作成功")
                        mainViewModel.isBatch.postValue(false)
                    } else {
                        SendStateDialog().show(
                            childFragmentManager,
                            totalCount.toString(),
                            successCount,
                            failCount
                        ) {
                            dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * delivery is a comma-joined list of delivery codes. Success shows a toast, reports 1 and
     * closes the dialog; failure reports -3 with the server message. An exception thrown while
     * reporting is swallowed.
     */
    fun otherSendDeliveryOrder(delivery: String) {
        if (RunFastApplication.mMerchant?.weight_fill_required == "1") {
            val text = binding.tvWeight.text
            if (text.isNullOrEmpty()) {
                CommonUtils.toast("请填写商品重量")
                return
            }
        }

        mainViewModel.sendDeliveryOrder(
            orderId,
            delivery,
            preTime.toString(),
            binding.tvWeight.text.toString().replace("kg", ""),
            viewModel.tips.toString(),
            qrCourier?.scanToken ?: "",
            getOrderTime.toString()
        )
        { success, msg ->
            //其他配送平台-单个下单
            try {
                if (success) {
                    toast("发往配送成功")
                    callbacks?.invoke(1, "", this)
                    dismiss()
                } else {
                    callbacks?.invoke(-3, msg, this)
                }
            } catch (e: Exception) {
                return@sendDeliveryOrder
            }
        }
    }

    /**
     * Rows with channel "4" go to self and all others go to coop. For example, selected rows A
     * with channel 4 and B and C with other channels send A as a team order and then "B,C" as
     * their delivery codes.
     */
    private fun sendDeliveryOrder() {
        val self = ArrayList<Delivery?>()
        val coop = ArrayList<Delivery?>()
        viewModel.selectDeliveryList.forEach {
            if (it?.channel.equals("4")) {
                self.add(it)
            } else {
                coop.add(it)
            }
        }
        // The team send uses only the first channel-4 row. Other platforms go out from
        // onResultBack, which teamSendDeliveryOrder calls from the success dialog's confirm
        // button, or for a batch when its result is closed.
        if (self.isNotEmpty() && coop.isNotEmpty()) {
            //队送和其他配送平台
            teamSendDeliveryOrder(self[0]!!) {
                otherSendDeliveryOrder(coop.map { it?.delivery }.joinToString(","))
            }
        } else {
            if (self.isNotEmpty()) {
                teamSendDeliveryOrder(self[0]!!)
            }
            if (coop.isNotEmpty()) {
                val str = ArrayList<String?>()
                coop.forEach {
                    str.add(it?.delivery)
                }
                otherSendDeliveryOrder(str.joinToString(","))
            }
        }
    }

    private fun teamSendDeliveryOrder(delivery: Delivery, onResultBack: () -> Unit = {}) {
        // A batch uses batchSendOrders with the view model's timeIndex and tips. Above 10 orders
        // it shows a toast, runs onResultBack and closes; otherwise a summary dialog does both
        // when dismissed.
        if (orderId.contains(",")) {

            showProgressDialog()

            mainViewModel.batchSendOrders(
                orderId,
                viewModel.timeIndex.toString(),
                viewModel.tips.toString()
            ) {
                dismissProgressDialog()
                val successCount = it.getString("success_count")
                val failCount = it.getString("fail_count")
                val totalCount = it.getString("total_count")
                if (totalCount.toInt() > 10) {
                    toast("操作成功")
                    onResultBack()
                    dismiss()
                } else {
                    SendStateDialog().show(
                        childFragmentManager,
                        totalCount.toString(),
                        successCount,
                        failCount
                    ) {
                        onResultBack()
                        dismiss()
                    }
                }
            }
        } else {
            if (RunFastApplication.mMerchant?.weight_fill_required == "1") {
                val text = binding.tvWeight.text
                if (text.isNullOrEmpty()) {
                    CommonUtils.toast("请填写商品重量")
                    return
                }
            }
            //单个
            mainViewModel.sendOrder(
                orderId,
                viewModel.getPayType(),
                delivery.delivery,
                delivery.coupon_id,
                binding.tvWeight.text.toString().replace("kg", ""),
                viewModel.timeIndex.toString(),
                viewModel.tips.toString(),
                if (viewModel.isSelectPersonDelivery.value == PersonDeliveryType.SELECT.value && theInquiryWasSuccessful && binding.clSpecially.isVisible)
                    "1"
                else "0",
                qrCourier?.scanToken ?: "",
                getOrderTime.toString()
            ) { code, msg, _, _, _, _ ->
                try {
                    // Code 1 opens a confirm dialog. An empty message reports success directly;
                    // otherwise the message is split into a pay URL and a log id at its first
                    // comma.
                    if (code == 1) {
                        DialogUtils.show(
                            this,
                            message = "发单成功！\n此订单支付方式为先送后付，\n订单配送成功后自动扣减余额。",
                            messageSize = 11f,
                            okText = "保障发货",
                            cancelText = "安心睡觉",
                            okClick = {
                                //支付
                                if (msg.isEmpty()) {
                                    callbacks?.invoke(code, msg, this)
                                } else {
                                    this.agoPayUrl = msg.split(",")[0]
                                    this.logId = msg.split(",")[1]
                                    // The amount shown for payment is the fee of the first quote
                                    // with status 204 or 311, or "0.00" when there is none.
                                    money = mainViewModel.deliveries.find {
                                        it.status == "204" || it.status == "311"
                                    }?.fee ?: "0.00"
                                    payUrl()
                                }
                                onResultBack()
                            },
                            cancelClick = { AlertDialog ->
                                //取消支付
                                callbacks?.invoke(code, msg, this)
                                AlertDialog.dismiss()
                                dismiss()
                            },
                            tag = "playDialog"
                        )
                    } else {
                        // Any code other than 1 is passed to the caller unchanged, together with
                        // the server message.
                        callbacks?.invoke(code, msg, this)
                    }
                } catch (e: Exception) {
                    return@sendOrder
                }
            }
        }
    }

    /**
     * The chosen rider returns through the selectRider result handler.
     */
    private fun addCourierInfo() {
        selectRider.launch(Intent(mActivity, RiderManagerActivity::class.java))
    }

    /**
     * Type 0 is the merchant delivering itself and type 1 is a chosen rider. Entering this mode
     * hides the pickup-time row, clears the channel selection and publishes null, which greys the
     * coupon and pay controls through the observer.
     */
    private fun selfDelivery(type: Int) {
        viewModel.selfType = type
        if (type == 0) {
            binding.ivSelfDelivery.setImageResource(R.drawable.select_on)
            binding.ivSelfOther.setImageResource(R.drawable.select_off)
        } else {
            binding.ivSelfOther.setImageResource(R.drawable.select_on)
            binding.ivSelfDelivery.setImageResource(R.drawable.select_off)
        }
        sendMode = 1
        dealWithllGetOrderTime()
        viewModel.selectDeliveryList.clear()
        viewModel.setSelectDelivery(null)
        // A selected person delivery is reset to UNSELECT, which makes its observer fetch a new
        // quote without it.
        if (viewModel.isSelectPersonDelivery.value == PersonDeliveryType.SELECT.value) {
            viewModel.isSelectPersonDelivery.postValue(PersonDeliveryType.UNSELECT.value)
        }
        notifyAllAdapter()
    }

    /**
     * Called by the selectDelivery observer for any non-null selection. It clears both
     * self-delivery icons, returns to channel mode and shows the pickup-time row again when the
     * order is not a batch.
     */
    private fun cancelSelfDelivery() {
        binding.ivSelfDelivery.setImageResource(R.drawable.select_off)
        binding.ivSelfOther.setImageResource(R.drawable.select_off)
        sendMode = 0
        dealWithllGetOrderTime()
        if (viewModel.selectDeliveryList.isNotEmpty()) {
            setBottomState(null)
        }
    }

    // 批量单和自配送不显示取单时间
    private fun dealWithllGetOrderTime() {
        if (!orderId.contains(",") && sendMode != 1) {
            binding.llGetOrderTime.visibility = View.VISIBLE
        } else {
            binding.llGetOrderTime.visibility = View.GONE
        }
    }

    /**
     * DialogFragment.show commits the transaction asynchronously, so callbacks is assigned before
     * the view logic that uses it runs.
     */
    fun show(manager: FragmentManager, callbacks: (Int, String, SendOrderDialog) -> Unit) {
        super.show(manager, "sendOrder")
        this.callbacks = callbacks
    }

    /**
     * Filled from the "url,logId" message of a successful single send. payUrl loads agoPayUrl, and
     * the QR dialog shows logId.
     */
    var agoPayUrl = ""
    var logId = ""
    private var qrPayUrl = ""
    private var money = ""
    private var qrPayDialog: QrPayDialog? = null

    //支付链接
    private fun payUrl() {
        if (qrPayUrl.isNotEmpty()) {
            showQrDialog()
            return
        }
        if (agoPayUrl.isEmpty()) {
            return
        }
        goToPay = true
        initWebView()
        // 加载支付 URL
        if (agoPayUrl.startsWith("weixin://")) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(agoPayUrl)))
        } else {
            webView?.loadUrl(agoPayUrl)
        }
    }

    /**
     * Each call builds a new QrPayDialog. A positive button result rebuilds it. A negative result
     * or a reported payment dismisses it and asks the server for the order's pay status.
     */
    private fun showQrDialog() {
        qrPayDialog = QrPayDialog().apply {
            setOnOkButtonClickListener { b ->
                if (b) {
                    showQrDialog()
                } else {
                    qrPayDialog?.dismiss()
                    checkPayResult()
                }
            }
            setOnPaySuccessListener {
                this@SendOrderDialog.toast("充值成功")
                qrPayDialog?.dismiss()
                checkPayResult()
            }
        }
        qrPayDialog?.show(childFragmentManager, qrPayUrl, "￥$money", logId, "2")
    }

    private fun notifyAllAdapter() {
        selfDeliveryAdapter?.notifyDataSetChanged()
        coopDeliveryAdapter?.notifyDataSetChanged()
        palatformDeliveryAdapter?.notifyDataSetChanged()
    }

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Any previous WebView is destroyed before a new one is made. JavaScript, DOM storage and
        // mixed content are enabled for the payment page, and its navigation goes through
        // MyWebViewClient.
        webView?.destroy()
        webView = WebView(requireContext())
        // 启用 WebView 设置
        webView?.settings?.apply {
            loadWithOverviewMode = true
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            allowContentAccess = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode =
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }
        webView?.webViewClient = MyWebViewClient()
    }


    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // 根据 URL 处理特定的重定向逻辑
            CommonUtils.tag("PayUrl", url)
            if (url.startsWith("weixin://")) {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                    return true
                } catch (e: Exception) {
                    CommonUtils.toast("该手机没有安装微信")
                }
                return false

            } else if (url.startsWith("alipays://")) {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                } catch (e: Exception) {
                    CommonUtils.toast("该手机没有安装支付宝")
                }
                return true
            }
            // Pay links on the wx.tenpay.com host are reloaded with a Referer header and a
            // redirect_url parameter, both taken from R.string.pay_url.
            if (url.contains("wx.tenpay.com")) {
                val referer = getString(R.string.pay_url)
                val extraHeaders: MutableMap<String, String> = LinkedHashMap()
                extraHeaders["Referer"] = referer
                view?.loadUrl(
                    url + "&redirect_url=" + referer,
                    extraHeaders
                )
                return true
            }
            // http and https pages load normally. Other schemes go to an external app, and the
            // WebView default handles them only when no app can.
            return if (url.startsWith("http") || url.startsWith("https")) {
                super.shouldOverrideUrlLoading(view, url)
            } else {
                //处理非http协议的链接或未知协议链接
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                    return true
                } catch (e: Exception) {
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Cancelling stops the load on any certificate error, so such a payment page does not
            // open.
            handler?.cancel()
        }
    }


    private var qrCourier: QrCourier? = null

    /**
     * Runs on the main thread. The scanned courier's name is shown, and its scanToken is sent with
     * both single-order send paths.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQrCourierEvent(qrCourierEvent: QrCourierEvent) {
        qrCourier = qrCourierEvent.qrCourier
        binding.tvQrCourierName.text = qrCourier!!.userName
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so registration is checked first.
        // Unregistering happens in onDestroyView, and any exception there is ignored.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
        webView = null
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // The check runs once per pay redirect, one second after resuming and on a background
        // thread. checkPayResult posts its UI work to the root view. The aggregation account is
        // refreshed on every resume.
        if (goToPay) {
            thread {
                Thread.sleep(1000)
                checkPayResult()
            }
            goToPay = false
        }
        viewModel.getAggregationAccount()
    }

    private var expected_delivery_time: Long = 0

    /**
     * Success switches the main tab to 1, posts a page message on EventBus and reports 1 to the
     * caller. An unpaid order offers to give up, which closes both dialogs, or to pay again in the
     * Flutter page.
     */
    private fun checkPayResult() {
        mainViewModel.getPayStatus(orderId) {
            binding.root.post {
                if (it) {
                    toast("支付成功")
                    mainViewModel.setTabIndex(1)
                    EventBus.getDefault().post(MessageEvent("MainActivity.showPage", "1"))
                    callbacks?.invoke(1, "支付成功", this)
                } else {
                    DialogUtils.show(this,
                        title = "提示",
                        message = "订单未完成支付",
                        cancelText = "放弃支付",
                        okText = "去支付",
                        cancelClick = {
                            it.dismiss()
                            dismiss()
                        },
                        okClick = {
                            startActivity(
                                Intent(
                                    requireContext(), MyFlutterActivity::class.java
                                ).putExtra("orderId", this.orderId))
                        },
                        tag = "playDialog"
                    )
                }
            }
        }
    }
}
