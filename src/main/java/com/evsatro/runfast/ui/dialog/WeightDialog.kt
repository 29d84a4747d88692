/*
 * Shows a full-screen dialog where the user types a goods weight, which starts from the value
 * passed to show(). show() stores that value and the callback before the fragment is shown, and
 * initVariables then adds the input filter, a text watcher that keeps progress up to date, the two
 * button handlers, focus and the keyboard. Both buttons report through the callback with an OK
 * flag, the last parsed weight and the dialog itself.
 */
package com.evsatro.runfast.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.databinding.WeightDialogBinding
import com.velvefen.app.RunFastApplication
import com.velvefen.utils.CommonUtils

class WeightDialog :
    BaseDialogFragment<WeightDialogBinding>() {
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WeightDialogBinding {
        return WeightDialogBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog window is built, so the full-screen
        // theme applies.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    var callBack: ((isOK: Boolean, progress: Float, dialog: WeightDialog) -> Unit)? = null

    /**
     * Last weight parsed from the field. It starts at 1.0 unless show() sets it.
     */
    private var progress: Float = 1.0f

    override fun initVariables() {
        // Allows one decimal point and one digit after it. Typing "3" after the decimal part of
        // "2.5" is rejected, while returning null keeps the typed text.
        binding.etWeight.filters = arrayOf(
            InputFilter { source, _, _, dest, dstart, _ ->
                if (source.toString() == ".") {
                    if (dest.toString().contains(".")) {
                        ""
                    } else {
                        null
                    }
                } else if (source.toString().matches(Regex("[0-9]")) && dest.toString()
                        .contains(".") && dest.toString()
                        .substringAfter(".").isNotEmpty() && dstart > dest.toString().indexOf(".")
                ) {
                    ""
                } else {
                    null
                }
            }
        )
        binding.etWeight.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    try {
                        // Text that fails to parse, such as a lone ".", leaves progress at its
                        // last value, as does an empty field.
                        progress = s.toString().toFloat()
                        if (progress > 9999999f) {
                            progress = 9999999f
                            // setText calls afterTextChanged again with "9999999", which is not
                            // above the limit, so the clamping does not loop.
                            binding.etWeight.setText((9999999).toString())
                        }
                    } catch (ex: Exception) {

                    }
                }
            }

        })
        binding.tvCancel.setOnClickListener {
            callBack?.invoke(false, progress, this)
        }
        binding.tvOk.setOnClickListener {
            val weightText = binding.etWeight.text.toString()
            // An empty field is refused only when the merchant requires a weight.
            if (RunFastApplication.mMerchant?.weight_fill_required == "1" && weightText.isEmpty()) {
                CommonUtils.toast("请填写商品重量")
                return@setOnClickListener
            }
            // Non-numeric text counts as 0, so it is refused in the same way as zero or a negative
            // number.
            if (weightText.isNotEmpty() && (weightText.toFloatOrNull() ?: 0f) <= 0) {
                CommonUtils.toast("商品重量必须大于0")
                return@setOnClickListener
            }
            // isOK is false for an empty field, with progress still holding the last parsed value.
            callBack?.invoke(weightText.isNotEmpty(), progress, this)
        }
        binding.etWeight.requestFocus()
        // The keyboard is opened after 200 ms, when the view can take input. The cursor is then
        // moved to the end of the text set below.
        binding.etWeight.postDelayed({
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
                binding.etWeight,
                0
            )
            binding.etWeight.setSelection(binding.etWeight.text.toString().length)
        }, 200)
        // This runs after the watcher is added, so the start text also goes through
        // afterTextChanged. A weight of 1.0 shows as "1.0".
        binding.etWeight.setText(
            if (RunFastApplication.mMerchant?.weight_fill_required == "1" && progress <= 0) "" else progress.toString()
        )
    }

    override fun fetchData() {

    }

    fun show(
        manager: FragmentManager,
        progress: Float,
        callBack: ((isOK: Boolean, progress: Float, dialog: WeightDialog) -> Unit)?
    ) {
        this.progress = progress
        this.callBack = callBack
        super.show(manager, "WeightDialog")
    }
}
