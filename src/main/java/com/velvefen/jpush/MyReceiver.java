/*
 * Handles push broadcasts by switching on the intent action in onReceive. The registration,
 * notification-received, notification-opened and connection-change actions each build a LogEvent
 * from device and app state taken from RunFastApplication and CommonUtils, then save it. A
 * received notification also posts an order-refresh event on the EventBus and may play a sound
 * chosen from the "event" field of the EXTRA JSON. The sound is held in the static mRingtone, so
 * playSendSound replaces it and a later notification-opened broadcast can stop it. printBundle
 * renders all extras for the debug log before any action is checked.
 */
package com.velvefen.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvefen.activities.MainActivity;
import com.velvefen.app.RunFastApplication;
import com.velvefen.model.LogEvent;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.SharedPreferenceUtil;
import com.evsatro.runfast.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";
    /**
     * Static so it outlives a single onReceive call: the ringtone started on one broadcast is the
     * one replaced or stopped on a later one.
     */
    private static Ringtone mRingtone;

	private ArrayList<String> tempTopics;

    @Override
	public void onReceive(Context context, Intent intent) {
		// Any exception ends handling of this broadcast and is logged. That includes a null
		// bundle, a missing EXTRA or EXTRA that is not JSON.
		try {
			Bundle bundle = intent.getExtras();
			Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			// The registration id is only logged and written into the event text; nothing here
			// stores it anywhere else.
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                LogEvent logEvent = new LogEvent();
                logEvent.setDeviceId(CommonUtils.getDeviceId());
                logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                logEvent.setAppFlag(CommonUtils.getAppFlag());
                logEvent.setAppInfo(CommonUtils.getAppInfo());
                logEvent.setUserTel(RunFastApplication.userTel);
                logEvent.setTopics(RunFastApplication.topics);
                logEvent.setEvent("JPushInterface.ACTION_REGISTRATION_ID:\t" + regId);
                logEvent.setTime(CommonUtils.getTime());
                logEvent.setDate(CommonUtils.getDate());
                logEvent.save();

			}
			else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);

			}
			//收到了通知
			else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				String extra = bundle.getString("cn.jpush.android.EXTRA");
                // Posted before EXTRA is parsed, so the orders refresh still happens when EXTRA is
                // missing or not JSON and the parse below throws.
                EventBus.getDefault().post(new MessageEvent("OrdersFragment.pushRefreshOrders"));
                JSONObject json = new JSONObject(extra);
                // optString gives an empty string when there is no "event" key, which matches no
                // branch below, so no sound plays. For example, {"event":"M3"} plays the update
                // sound and {"event":"M9"} plays nothing.
                String m = json.optString("event");
                //新订单进来
                if (m.equals("M1")) {
                    playSendSound(context, R.raw.incoming_order);
                } else if (m.equals("M2") || m.equals("M3") || m.equals("M4")) {
                    playSendSound(context, R.raw.update);
                }
                LogEvent logEvent = new LogEvent();
                logEvent.setDeviceId(CommonUtils.getDeviceId());
                logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                logEvent.setAppFlag(CommonUtils.getAppFlag());
                logEvent.setAppInfo(CommonUtils.getAppInfo());
                logEvent.setUserTel(RunFastApplication.userTel);
                logEvent.setTopics(RunFastApplication.topics);
                // The raw EXTRA string is read again rather than the parsed JSON, so the logged
                // text is exactly what arrived.
                logEvent.setEvent("JPushInterface.ACTION_NOTIFICATION_RECEIVED:\t" + bundle.getString("cn.jpush.android.EXTRA"));
                logEvent.setTime(CommonUtils.getTime());
                logEvent.setDate(CommonUtils.getDate());
                logEvent.save();

			}//用户点击打开了通知
			else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogEvent logEvent = new LogEvent();
                logEvent.setDeviceId(CommonUtils.getDeviceId());
                logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                logEvent.setAppFlag(CommonUtils.getAppFlag());
                logEvent.setAppInfo(CommonUtils.getAppInfo());
                logEvent.setUserTel(RunFastApplication.userTel);
                logEvent.setTopics(RunFastApplication.topics);
                logEvent.setEvent("JPushInterface.ACTION_NOTIFICATION_OPENED");
                logEvent.setTime(CommonUtils.getTime());
                logEvent.setDate(CommonUtils.getDate());
                logEvent.save();
				Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // Starting an activity from a receiver needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP
                // with SINGLE_TOP brings an existing MainActivity to the front and hands it this
                // intent instead of stacking a new copy. All extras are copied so MainActivity
                // receives the push data.
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.putExtras(bundle);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                // Opening the notification silences an order sound still playing from an earlier
                // notification-received broadcast.
                if(mRingtone != null && mRingtone.isPlaying())
                    mRingtone.stop();

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} 
			else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
                LogEvent logEvent = new LogEvent();
                logEvent.setDeviceId(CommonUtils.getDeviceId());
                logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                logEvent.setAppFlag(CommonUtils.getAppFlag());
                logEvent.setAppInfo(CommonUtils.getAppInfo());
                logEvent.setUserTel(RunFastApplication.userTel);
                logEvent.setTopics(RunFastApplication.topics);
                logEvent.setEvent("JPushInterface.ACTION_CONNECTION_CHANGE:\t" + connected);
                logEvent.setTime(CommonUtils.getTime());
                logEvent.setDate(CommonUtils.getDate());
                logEvent.save();
			} else {
				Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			Logger.e(TAG, "[MyReceiver] onReceive failed for " + intent.getAction() + ": " + e);
		}

	}

    /**
     * Creates a fresh Ringtone for the given raw resource and stops any previous one first, so a
     * new alert cuts off the old one rather than overlapping it. When the "notification_sound"
     * preference is off, it returns before touching mRingtone, leaving any current sound as it is.
     */
    public synchronized void playSendSound(Context context, int src) {
        if (!SharedPreferenceUtil.getBoolean("notification_sound")) return;
        if (mRingtone == null) {
            // The resource URI is built from the package name and the numeric resource id, which
            // RingtoneManager can resolve to the raw sound file.
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + src);
            mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), soundUri);
        } else {
            mRingtone.stop();
            mRingtone = null;
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + src);
            mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), soundUri);
        }
        if (!mRingtone.isPlaying())
            mRingtone.play();
    }

    // 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one "\nkey:..., value:..." line per extra. The two known non-string keys are read
		// with their own typed getters instead of getString.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or absent EXTRA adds nothing to the output, only an info log.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					// Each JSON field becomes its own line. For example, EXTRA {"event":"M1"}
					// appends "\nkey:cn.jpush.android.EXTRA, value: [event - M1]". A parse failure
					// is logged and leaves EXTRA out, while the other keys still print.
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Logger.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
    //接收到自定义消息后处理
    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
