/*
 * Full-screen dialog that collects a pickup and a delivery contact and address, then hands them
 * back through a callback. The caller passes prefilled data to setData and registers the callback
 * through show; initVariables fills the text fields and wires the clicks. Tapping either address
 * row sets isGetAddress and opens SearchAddressActivity for a result, and onActivityResult writes
 * the chosen name and tag into the shared bean for that row. Confirm validates the fields and
 * builds a new bean from them.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.example.core_map.entity.MLatLng
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.databinding.SendOrderAddressDialogBinding
import com.evsatro.runfast.model.Address
import com.evsatro.runfast.model.SendOrderAddressBean
import com.velvefen.activities.SearchAddressActivity
import com.velvefen.utils.CommonUtils
import com.evsatro.runfast.utils.throttleClicks

class SendOrderAddressDialog : BaseDialogFragment<SendOrderAddressDialogBinding>() {
    companion object {
        fun newInstance(): SendOrderAddressDialog {
            return SendOrderAddressDialog()
        }
    }

    /**
     * Stays null until show is called. Confirm does not dismiss the dialog, so the callback
     * receives the dialog to close it itself.
     */
    private var callbacks: ((sendOrderAddressBean: SendOrderAddressBean, dialog: SendOrderAddressDialog) -> Unit)? =
        null

    /**
     * Chooses which half, pickup or delivery, receives the next search result. Each row's click
     * sets it just before launching the search.
     */
    private var isGetAddress: Boolean = true

    /**
     * An empty tag means no address has been picked yet, and confirm checks for exactly that.
     */
    private var sendOrderAddressBean: SendOrderAddressBean =
        SendOrderAddressBean("", "", "", "", "", "", "", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    /**
     * Keeps the caller's names and phone numbers but clears both addresses and tags on the same
     * object, so both places must be picked again.
     */
    fun setData(data: SendOrderAddressBean) {
        sendOrderAddressBean = data
        sendOrderAddressBean.getAddress = ""
        sendOrderAddressBean.getTag = ""
        sendOrderAddressBean.customerAddress = ""
        sendOrderAddressBean.customerTag = ""
    }

    fun show(
        manager: FragmentManager,
        callbacks: (sendOrderAddressBean: SendOrderAddressBean, dialog: SendOrderAddressDialog) -> Unit
    ) {
        // Until this assignment runs, confirm still validates but notifies no one.
        super.show(manager, "SendOrderDialog")
        this.callbacks = callbacks
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SendOrderAddressDialogBinding {
        val binding = SendOrderAddressDialogBinding.inflate(inflater, container, false)
        return binding
    }

    override fun fetchData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code must match the one passed to startActivityForResult in
        // goMapSearchAddress.
        if (requestCode == 10000001 && resultCode == Activity.RESULT_OK) {
            var name = data?.getStringExtra("name") ?: ""
            val address = data?.getStringExtra("address") ?: ""
            val tag = data?.getStringExtra("tag") ?: ""
            // A result without a tag carries no position, so it is ignored and the previous choice
            // stays.
            if (TextUtils.isEmpty(tag)) return
            // A place with no name falls back to its address text for display.
            if (TextUtils.isEmpty(name)) name = address
            if (isGetAddress) {
                sendOrderAddressBean.getAddress = name
                sendOrderAddressBean.getTag = tag
                binding.tvGetAddress.text = name
            } else {
                sendOrderAddressBean.customerAddress = name
                sendOrderAddressBean.customerTag = tag
                binding.tvCustomAdddress.text = name
            }
        }
    }

    private fun goMapSearchAddress(address: String, tag: String) {
        val intent = Intent(requireActivity(), SearchAddressActivity::class.java).putExtra("from", "SendOrderAddressDialog")
        if (!TextUtils.isEmpty(tag)) {
            val address1 = Address()
            address1.name = address
            // The tag is comma-separated and its parts are swapped, so "116.4,39.9" becomes
            // MLatLng(39.9, 116.4). A tag with fewer than two parts or non-numeric parts throws.
            address1.latLng = MLatLng(tag.split(",").dropLastWhile { it.isEmpty() }
                .toTypedArray()[1].toDouble(),
                tag.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()[0].toDouble()
            )
            intent.putExtra("addressSelect", address1)
        }
        startActivityForResult(intent, 10000001)//打开描点获取定位页面
    }

    override fun initVariables() {
        //跳转到描点获取定位
        binding.llGetAddress.throttleClicks {
            isGetAddress = true
            goMapSearchAddress(sendOrderAddressBean.getAddress, sendOrderAddressBean.getTag)
        }
        //跳转到描点获取定位
        binding.llCustomerAddress.throttleClicks {
            isGetAddress = false
            goMapSearchAddress(
                sendOrderAddressBean.customerAddress,
                sendOrderAddressBean.customerTag
            )
        }
        // Checks run in order, and only the first failure shows a toast before returning.
        binding.btnConfirm.throttleClicks {
            val tel = binding.etTel.text.toString()
            val customerTel = binding.etCustomerTel.text.toString()
            if (tel.isEmpty()) {
                CommonUtils.toast("请输入取货地址联系电话")
                return@throttleClicks
            }
            if (sendOrderAddressBean.getTag.isEmpty()) {
                CommonUtils.toast("请选择取货地址")
                return@throttleClicks
            }
            if (customerTel.isEmpty()) {
                CommonUtils.toast("请输入送达地址联系电话")
                return@throttleClicks
            }
            if (sendOrderAddressBean.customerTag.isEmpty()) {
                CommonUtils.toast("请选择送达地址")
                return@throttleClicks
            }
            // The picked place and the typed details are joined with no separator.
            val customerFullAddress =
                "${binding.tvCustomAdddress.text}${binding.etCustomerAddressDetails.text}"
            val fullAddress = "${binding.tvGetAddress.text}${binding.etAddressDetails.text}"
            // Replaces the working bean, so a second confirm reuses these tags. The argument order
            // must follow the bean's constructor, in which customerTag comes before the full
            // address.
            sendOrderAddressBean = SendOrderAddressBean(
                binding.etName.text.toString(),
                tel,
                fullAddress,
                sendOrderAddressBean.getTag,
                binding.etCustomerName.text.toString(),
                customerTel,
                sendOrderAddressBean.customerTag,
                customerFullAddress
            )
            callbacks?.invoke(sendOrderAddressBean, this)
        }
        binding.btnCancel.throttleClicks { dismiss() }
        binding.ivClose.throttleClicks { dismiss() }
        // Only names and phones are restored, because setData has already cleared the address
        // fields.
        binding.etName.setText(sendOrderAddressBean.getName)
        binding.etTel.setText(sendOrderAddressBean.getTel)
        binding.etCustomerTel.setText(sendOrderAddressBean.customerTel)
        binding.etCustomerName.setText(sendOrderAddressBean.customerName)
    }

}
