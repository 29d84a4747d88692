/*
 * Shows a dialog urging the user to change phone settings so that background push and voice alerts
 * are not cut off. "去设置" opens PhoneSetUpActivity, and "已设置" stores true under "havesetphone" in
 * shared preferences.
 */
package com.velvefen.jpush;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.velvefen.activities.PhoneSetUpActivity;
import com.velvefen.utils.SharedPreferenceUtil;

public class PushHelper {
    /**
     * This one context both builds the dialog and starts the settings activity.
     */
    private Context mContext;

    public PushHelper(Context context) {
        mContext = context;
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("APP长时间在后台运行时易被系统关闭或拦截，而造成APP消息+语音推送无法收到，为避免上述情况，请按照引导进行手机设置");
        builder.setPositiveButton("去设置", (dialog, which) -> {
            Intent intent2 = new Intent(mContext, PhoneSetUpActivity.class);
            mContext.startActivity(intent2);
        });
        builder.setNegativeButton("已设置", (dialog, which) -> {
            SharedPreferenceUtil.putBoolean("havesetphone",true);
        });

        builder.create().show();
    }
}
