/*
 * Shows a positioned popup that explains why the app wants a permission, with its title,
 * description and icon chosen by the given PermissionNotifyType. onCreate binds the layout named
 * by getImplLayoutId, widens the root view to nearly the screen width, then fills the content in a
 * when over the type.
 */
package com.evsatro.runfast.pop

import android.content.Context
import android.widget.FrameLayout
import com.evsatro.runfast.R
import com.evsatro.runfast.databinding.PopPermissionNotifyBinding
import com.evsatro.runfast.utils.DisplayUtils
import com.evsatro.runfast.utils.dp2px
import com.lxj.xpopup.core.PositionPopupView

class PermissionNotifyShowPop(context: Context, private val type : PermissionNotifyType) : PositionPopupView(context)  {

    override fun getImplLayoutId(): Int = R.layout.pop_permission_notify

    override fun onCreate() {
        val binding = PopPermissionNotifyBinding.bind(popupImplView)

        //弹窗容器宽度
        val contentView = binding.root
        // The root's parent must use FrameLayout.LayoutParams for this cast to succeed.
        val lp = contentView.layoutParams as FrameLayout.LayoutParams
        // For example, a 1080px screen where dp2px(30) gives 90px leaves a 990px-wide popup.
        lp.width = DisplayUtils.getScreenWidth() - dp2px(30)
        contentView.layoutParams = lp

        when(type){
            PermissionNotifyType.LOCATION ->{
                binding.tvTitle.text = "位置权限使用说明"
                binding.tvContent.text = "访问商户位置主要用于添加取货地址、送达地址、添加门店地址、订单详情"
                binding.ivIcon.setImageResource(R.drawable.icon_permission_location)
            }
            PermissionNotifyType.CAMERA ->{
                binding.tvTitle.text = "相机权限使用说明"
                binding.tvContent.text = "访问商户相机主要用于手动录单、拍照发单、修改商户头像、添加打印机"
                binding.ivIcon.setImageResource(R.drawable.icon_permission_camera)
            }
            // STORAGE and READ_MEDIA_IMAGES share one explanation, so either type shows the same
            // storage text and icon.
            PermissionNotifyType.STORAGE,PermissionNotifyType.READ_MEDIA_IMAGES ->{
                binding.tvTitle.text = "存储权限使用说明"
                binding.tvContent.text = "访问商户储存权限主要用于手动录单、拍照发单、修改商户头像"
                binding.ivIcon.setImageResource(R.drawable.icon_permission_storage)
            }
            PermissionNotifyType.CAMERA_STORAGE ->{
                binding.tvTitle.text = "相机、存储权限使用说明"
                binding.tvContent.text = "访问商户相机权限、存储权限主要用于实名认证、更换头像"
                // The combined camera and storage case reuses the storage icon rather than the
                // camera one.
                binding.ivIcon.setImageResource(R.drawable.icon_permission_storage)
            }
        }

    }
}
