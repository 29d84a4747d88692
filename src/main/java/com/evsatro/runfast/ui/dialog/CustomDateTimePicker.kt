/*
 * Shows a full-screen dialog with three wheels for picking a delivery time: a day wheel filled
 * from the given times, an hour wheel and a minute wheel. Setup preselects the current date, hour
 * and minute, and each wheel's listener keeps one of four string fields in step with its position.
 * The confirm button parses those fields back into a Calendar and rejects any time earlier than
 * the current minute. It then passes the fields to the callback and dismisses the dialog. The
 * callback is supplied through show.
 */
package com.evsatro.runfast.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.databinding.DatetimePickerLayoutBinding
import com.evsatro.runfast.model.DistributionTime
import com.velvefen.utils.CommonUtils
import com.evsatro.runfast.utils.TimeUtils
import com.evsatro.runfast.utils.throttleClicks
import java.util.Calendar
import java.util.Locale

@SuppressLint("SetTextI18n")
class CustomDateTimePicker(private val times: List<DistributionTime>) :
    BaseDialogFragment<DatetimePickerLayoutBinding>() {

    // The system re-creates a shown picker with this one; without its times and callback it closes.
    constructor() : this(emptyList())

    /**
     * Holds the date text of the chosen entry, which isTimeValid expects as three dash-separated
     * numbers (year, 1-based month, day). If times is empty, it and the other three fields stay
     * empty, so confirming always ends in the toast.
     */
    private var selectedDate: String = ""
    private var selectedDay: String = ""
    private var selectedHour: String = ""
    private var selectedMinute: String = ""

    // 回调函数
    var callback: ((String, String, String, String, CustomDateTimePicker) -> Unit)? = null

    // 时间数据
    private val hours = (0..23).map { String.format(Locale.getDefault(), "%02d时", it) }
    /**
     * The labels carry the 时 and 分 unit suffixes, and the callback receives them that way.
     * isTimeValid strips the suffixes before parsing, so the label format and that parsing must
     * change together.
     */
    private val minutes = (0..59).map { String.format(Locale.getDefault(), "%02d分", it) }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DatetimePickerLayoutBinding {
        return DatetimePickerLayoutBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun initVariables() {
        // 配置滚轮通用设置
        configureWheel(binding.wheelMonthDay)
        configureWheel(binding.wheelHour)
        configureWheel(binding.wheelMinute)

        // 有数据时才初始化
        if (times.isNotEmpty()) {
            val dates = times.map { it.date }
            val days = times.map { it.day }

            // 设置适配器
            binding.apply {
                wheelMonthDay.adapter = ArrayWheelAdapter(days)
                wheelHour.adapter = ArrayWheelAdapter(hours)
                wheelMinute.adapter = ArrayWheelAdapter(minutes)
            }

            // 设置初始时间为当前时间
            val calendar = Calendar.getInstance()
            // The day wheel is preselected by comparing this value with each entry's date. If no
            // entry matches, index 0 is used.
            val currentDate = TimeUtils.getYMDData(calendar.timeInMillis / 1000)

            val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
            val currentMinute = calendar.get(Calendar.MINUTE)

            // 查找当前日期的索引，如果不存在则默认为第一个
            val dateIndex = dates.indexOf(currentDate).takeIf { it != -1 } ?: 0

            // 设置当前选中项
            with(binding) {
                // 初始化默认值，确保非空
                if (dates.isNotEmpty() && dateIndex < dates.size) {
                    wheelMonthDay.currentItem = dateIndex
                    selectedDate = dates[dateIndex]
                    selectedDay = days[dateIndex]
                }

                // The hour wheel's index equals HOUR_OF_DAY because the list runs from 0 to 23.
                // For example, at 14:05 item 14, "14时", is selected, and the minute wheel gets
                // item 5, "05分".
                if (currentHour in 0..<hours.size) {
                    wheelHour.currentItem = currentHour
                    selectedHour = hours[currentHour]
                }

                if (currentMinute in 0..<minutes.size) {
                    wheelMinute.currentItem = currentMinute
                    selectedMinute = minutes[currentMinute]
                }

                // 设置选择监听器  
                wheelMonthDay.setOnItemSelectedListener { index: Int ->
                    if (index >= 0 && index < dates.size && index < days.size) {
                        // The listener index is the position in the same lists given to the
                        // adapters, so the date and day always come from the same entry.
                        selectedDate = dates[index]
                        selectedDay = days[index]
                    }
                }

                wheelHour.setOnItemSelectedListener { index: Int ->
                    if (index >= 0 && index < hours.size) {
                        selectedHour = hours[index]  // 直接使用带单位的值
                    }
                }

                wheelMinute.setOnItemSelectedListener { index: Int ->
                    if (index >= 0 && index < minutes.size) {
                        selectedMinute = minutes[index]  // 直接使用带单位的值
                    }
                }
            }

        }

        // 设置按钮点击事件
        binding.btnCancel.throttleClicks {
            dialog?.dismiss()
        }

        // Confirm succeeds only when the selected values parse and are not earlier than now.
        // Otherwise the dialog stays open.
        binding.btnConfirm.throttleClicks {
            // 检查选择的时间是否有效
            if (isTimeValid(selectedDate, selectedHour, selectedMinute)) {
                // The callback also receives the picker itself, and dismissal happens afterwards.
                callback?.invoke(selectedDate, selectedDay, selectedHour, selectedMinute, this)
                dialog?.dismiss()
            } else {
                CommonUtils.toast("选择不能小于当前时间")
            }
        }
    }

    fun show(
        manager: FragmentManager,
        callback: (String, String, String, String, CustomDateTimePicker) -> Unit
    ) {
        // The callback is only read when confirm is tapped, so assigning it after show still comes
        // before any tap.
        super.show(manager, "CustomDateTimePicker")
        this.callback = callback
    }


    /**
     * 检查选择的时间是否有效
     */
    private fun isTimeValid(date: String, hour: String, minute: String): Boolean {
        // Any parse failure or exception returns false, so bad input is reported the same way as a
        // past time.
        try {
            // 提取小时和分钟数字
            val hourNum = hour.replace("时", "").toIntOrNull() ?: return false
            val minuteNum = minute.replace("分", "").toIntOrNull() ?: return false

            // 解析日期组件
            val dateParts = date.split("-")
            if (dateParts.size != 3) return false

            val year = dateParts[0].toIntOrNull() ?: return false
            // The month text is 1-based, while Calendar months start at 0. For example, "05"
            // becomes 4.
            val month = dateParts[1].toIntOrNull()?.let { it - 1 } ?: return false // Calendar月份从0开始
            val day = dateParts[2].toIntOrNull() ?: return false

            // 创建Calendar对象比较时间
            val selectedCalendar = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, day)
                set(Calendar.HOUR_OF_DAY, hourNum)
                set(Calendar.MINUTE, minuteNum)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            // The seconds and milliseconds are cleared on both calendars, so choosing the current
            // minute counts as equal and passes. One minute earlier fails.
            val now = Calendar.getInstance().apply {
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            // 检查选择的时间是否大于或等于当前时间
            return !selectedCalendar.timeInMillis.let { it < now.timeInMillis }
        } catch (_: Exception) {
            return false
        }
    }

    /**
     * 配置滚轮通用设置
     */
    private fun configureWheel(wheelView: WheelView, isCyclic: Boolean = false) {
        // All three wheels use the default non-cyclic setting, so scrolling stops at the first and
        // last item instead of wrapping around.
        wheelView.apply {
            setCyclic(isCyclic)
            setLineSpacingMultiplier(3f)
            setTextSize(16f)
            // 设置分割线颜色
            try {
                setDividerBackgroundColor(Color.parseColor("#F5F7FB"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun fetchData() {

    }
}
