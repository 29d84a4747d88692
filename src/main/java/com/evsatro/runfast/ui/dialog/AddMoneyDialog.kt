/*
 * A full-screen dialog for choosing an amount, either from eight preset buttons (0 to 6 and 10) or
 * by typing a value with at most one decimal place. The chosen amount is kept in money. onClick is
 * the one place that moves the highlight, and a null argument means the text field is the active
 * choice. show stores the starting amount and callback before display, and setup uses them to
 * preselect a button or fill the field. Cancel and OK both pass money to callback with a flag, and
 * the callback decides what happens next.
 */
package com.evsatro.runfast.ui.dialog

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.button.MaterialButton
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.databinding.AddMoneyDialogBinding

/**
 * 功能:增加价格
 */
class AddMoneyDialog : BaseDialogFragment<AddMoneyDialogBinding>(), View.OnClickListener {

    /**
     * Amount handed to callback. It is set by a preset button, by typed text, or by show.
     */
    private var money = 0f//总价
    /**
     * Starting amount from show. It is read only during setup, to pick the initial selection.
     */
    private var currentMoney = 0f
    /**
     * Receives the amount, true for OK or false for cancel, and this dialog so the receiver can
     * dismiss it.
     */
    var callback: ((Float, Boolean, AddMoneyDialog) -> Unit)? = null//返回数据

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): AddMoneyDialogBinding {
        return AddMoneyDialogBinding.inflate(inflater, container, false)
    }

    override fun fetchData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun initVariables() {
        binding.apply {
            bt0.setOnClickListener(this@AddMoneyDialog)
            bt1.setOnClickListener(this@AddMoneyDialog)
            bt2.setOnClickListener(this@AddMoneyDialog)
            bt3.setOnClickListener(this@AddMoneyDialog)
            bt4.setOnClickListener(this@AddMoneyDialog)
            bt5.setOnClickListener(this@AddMoneyDialog)
            bt6.setOnClickListener(this@AddMoneyDialog)
            bt10.setOnClickListener(this@AddMoneyDialog)
            // Preselects the button equal to the starting amount. Any other value, such as 2.5, is
            // written into the field and the field is highlighted instead.
            when (currentMoney) {
                0f -> onClick(binding.bt0)
                1f -> onClick(binding.bt1)
                2f -> onClick(binding.bt2)
                3f -> onClick(binding.bt3)
                4f -> onClick(binding.bt4)
                5f -> onClick(binding.bt5)
                6f -> onClick(binding.bt6)
                10f -> onClick(binding.bt10)
                else -> {
                    editTextNumberSigned.setText(currentMoney.toString())
                    onClick(null)
                }
            }

            // 限制小数点格式
            editTextNumberSigned.filters = arrayOf(InputFilter { source, start, end, spanned, dstart, dend ->
                // 判断新增字符是否合法
                if (source.toString() == ".") {
                    // 避免重复输入小数点
                    if (spanned.toString().contains(".")) return@InputFilter ""
                } else {
                    // 如果新增的是数字
                    if (source.toString().matches(Regex("[0-9]"))) {
                        // Refuses a digit placed after the point when a digit already follows it.
                        // With "3.5", typing 7 at the end (dstart 3 > point index 1) is refused,
                        // while typing 1 at the front is accepted.
                        val rawText = spanned.toString()
                        // 从原字符串中获取 "." 位置
                        if (rawText.contains(".") && rawText.substringAfter(".").isNotEmpty() && dstart > rawText.indexOf(".")
                        ) {
                            return@InputFilter ""
                        }
                    }
                }
                // null keeps the typed input, while returning "" drops it.
                null
            })

            editTextNumberSigned.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Any edit makes the field the active choice. Empty text gives 0, and unparsable
                // text such as a lone "." shows a message and gives 0.
                override fun afterTextChanged(s: Editable?) {
                    money = if (s.toString().isNotEmpty()) {
                        try {
                            s.toString().toFloat()
                        } catch (e: Exception) {
                            toast("请输入正确的金额")
                            0f
                        }
                    } else {
                        0f
                    }
                    onClick(null)
                }
            })
            // Tapping a non-empty field selects it again and restores money from its text after a
            // preset had been picked.
            editTextNumberSigned.setOnClickListener {
                if (binding.editTextNumberSigned.text.toString().isNotEmpty()) {
                    try {
                        money = binding.editTextNumberSigned.text.toString().toFloat()
                    } catch (_: Exception) {
                    }
                    onClick(null)
                }
            }

            // Both buttons only report money, so the dialog stays open unless the callback
            // dismisses it.
            tvCancel.setOnClickListener {
                callback?.invoke(money, false, this@AddMoneyDialog)
            }
            tvOk.setOnClickListener {
                callback?.invoke(money, true, this@AddMoneyDialog)
            }

            // Tapping outside the content closes the dialog without calling callback.
            viewEmpty.setOnClickListener { dismiss() }
        }
    }

    /**
     * Last selected view, kept so its highlight can be cleared on the next selection.
     */
    var agoView: View? = null
    override fun onClick(p0: View?) {
        // Presets set a fixed amount. null or any other view keeps money, which the text watcher
        // has already updated.
        money = when (p0?.id) {
            R.id.bt0 -> 0f
            R.id.bt1 -> 1f
            R.id.bt2 -> 2f
            R.id.bt3 -> 3f
            R.id.bt4 -> 4f
            R.id.bt5 -> 5f
            R.id.bt6 -> 6f
            R.id.bt10 -> 10f
            else -> money
        }
        if (agoView is MaterialButton) {
            (agoView as MaterialButton).strokeColor = ColorStateList.valueOf(resources.getColor(R.color.grey_btn_stroke))
        }
        if (p0 is MaterialButton) {
            p0.strokeColor = ColorStateList.valueOf(resources.getColor(R.color.blue_text))
        }
        agoView = p0
        // A null view means the text field is selected, so it gets the blue border while every
        // button stays grey.
        if (p0 == null) {
            binding.editTextNumberSigned.setBackgroundResource(R.drawable.bg_corner_4dp_stroke_blue)
        } else {
            binding.editTextNumberSigned.setBackgroundResource(R.drawable.bg_corner_4dp_stroke_grey)
        }
    }

    /**
     * Stores callback and starting amount before showing, so setup can preselect from
     * currentMoney.
     */
    fun show(manager: FragmentManager, currentMoney: Float, callback: (Float, Boolean, AddMoneyDialog) -> Unit) {
        this.callback = callback
        this.currentMoney = currentMoney
        this.money = currentMoney
        super.show(manager, tag)
    }
}
