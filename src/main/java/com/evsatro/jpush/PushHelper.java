/*
 * Shows a dialog asking the user to change phone settings so the app is not closed in the
 * background. The positive button opens PhoneSetUpActivity, and the negative button stores
 * havesetphone as true in shared preferences; nothing here reads that flag.
 */
package com.evsatro.jpush;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.sellevik.activities.PhoneSetUpActivity;
import com.sellevik.utils.SharedPreferenceUtil;

public class PushHelper {

    /**
     * Must be able to host a dialog, such as an Activity.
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
            Intent intent = new Intent(mContext, PhoneSetUpActivity.class);
            mContext.startActivity(intent);
        });
        builder.setNegativeButton("已设置", (dialog, which) -> {
            SharedPreferenceUtil.putBoolean("havesetphone", true);
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
