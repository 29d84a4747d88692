/*
 * Receives push-service broadcasts and branches on the intent action string: registration, custom
 * message, notification received, notification opened, rich-push callback and connection change.
 * Most branches build a LogEvent from device and application state and save it, so each push event
 * leaves a local record. A received notification posts an EventBus refresh message and may play a
 * sound chosen by the event code in its JSON extra. An opened notification launches MainActivity
 * with the push extras and stops that sound, through the shared static mRingtone.
 */
package com.evsatro.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evsatro.runfast.R;
import com.evsatro.util.Logger;
import com.sellevik.activities.MainActivity;
import com.sellevik.app.RunFastApplication;
import com.sellevik.model.LogEvent;
import com.sellevik.model.MessageEvent;
import com.sellevik.utils.CommonUtils;
import com.sellevik.utils.SharedPreferenceUtil;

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

	private ArrayList<String> tempTopics;


	/**
	 * Static, so a ringtone started while handling one broadcast is still reachable from a later
	 * one, including the NOTIFICATION_OPENED branch that stops it. Only playSendSound replaces it.
	 */
	private static Ringtone mRingtone;
	@Override
	public void onReceive(Context context, Intent intent) {
		// One catch-all covers every branch. An exception anywhere, such as from a missing extras
		// bundle or a non-JSON extra, is logged and ends handling of that broadcast.
		try {
			Bundle bundle = intent.getExtras();
			Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
					+ ", extras: " + printBundle(bundle));

			// Each action is compared with the literal first, so a null action falls through to
			// the unhandled-intent log instead of throwing.
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle
						.getString("cn.jpush.android.REGISTRATION_ID");
				Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
				// Each logging branch fills in the same device, battery, app, user and topic
				// fields; only the event text differs, here the registration id after a tab.
				LogEvent event = new LogEvent();
				event.setDeviceId(CommonUtils.getDeviceId());
				event.setPhoneVersion(CommonUtils.getPhoneVersion());
				event.setPhoneBattery(RunFastApplication.batteryLevel);
				event.setAppFlag(CommonUtils.getAppFlag());
				event.setAppInfo(CommonUtils.getAppInfo());
				event.setUserTel(RunFastApplication.userTel);
				event.setTopics(RunFastApplication.topics);
				event.setEvent("JPushInterface.ACTION_REGISTRATION_ID:" + "\t" + regId);
				event.setTime(CommonUtils.getTime());
				event.setDate(CommonUtils.getDate());
				event.save();

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
					.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
						+ bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);
				
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				// Concatenating with an empty string turns a missing extra into the text null,
				// which the JSONObject constructor rejects with a JSONException.
				String message = "" + bundle.getString("cn.jpush.android.EXTRA");
				// Posted before parsing, so order lists still refresh when the parse below throws
				// and skips both the sound and the LogEvent.
				EventBus.getDefault().post(new MessageEvent("OrdersFragment.pushRefreshOrders"));
				JSONObject jsonObject = new JSONObject(message);
				// optString gives an empty string when the event key is missing, so no sound
				// plays. For example, {"event":"M1"} plays incoming_order, M2 to M4 play update,
				// and any other code plays nothing.
				String event = jsonObject.optString("event");
				if (event.equals("M1")) {
					playSendSound(context, R.raw.incoming_order);
				}
				if (event.equals("M2") || event.equals("M3") || event.equals("M4")) {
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
				logEvent.setEvent("JPushInterface.ACTION_NOTIFICATION_RECEIVED:" + "\t" + bundle.getString("cn.jpush.android.EXTRA"));
				logEvent.setTime(CommonUtils.getTime());
				logEvent.setDate(CommonUtils.getDate());
				logEvent.save();

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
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


				//打开自定义的Activity
				Intent i = new Intent(context, MainActivity.class);
				// Forwards every push extra to MainActivity. NEW_TASK is required to start an
				// activity from a receiver's non-Activity context. CLEAR_TOP with SINGLE_TOP
				// clears any activities above an existing MainActivity and hands the intent to it
				// instead of creating another instance.
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(i);
				// Opening a notification silences a sound still playing from an earlier
				// notification.
				if(mRingtone != null && mRingtone.isPlaying()){
					mRingtone.stop();
				}

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
					.getAction())) {
				Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
						+ bundle.getString("cn.jpush.android.EXTRA"));

			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
				// Defaults to false when the extra is absent, so a missing flag is logged as
				// disconnected.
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
				logEvent.setEvent("JPushInterface.ACTION_CONNECTION_CHANGE:" + "\t" + connected);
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

	// 播放提示音
	public synchronized void playSendSound(Context context, int songResId) {
		// The sound plays only when the notification_sound preference reads true.
		if (!SharedPreferenceUtil.getBoolean("notification_sound")) {
			return;
		}
		// Each call builds a fresh Ringtone for the requested resource from an android.resource
		// URI of this package. Any existing one is stopped first, so a new notification cuts off
		// the previous sound instead of overlapping it.
		if (mRingtone == null) {
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + songResId);
			mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
		} else {
			mRingtone.stop();
			mRingtone = null;
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + songResId);
			mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
		}
		if (!mRingtone.isPlaying()) {
			mRingtone.play();
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one line per extra and reads each key with its own type: the notification id as
		// int, the connection flag as boolean, and other keys as String. The EXTRA JSON is
		// expanded into one line per inner key; for example, {"event":"M1"} gives
		// key:cn.jpush.android.EXTRA, value: [event - M1].
		StringBuilder sb = new StringBuilder();
		// A null bundle throws here, before onReceive branches, so that whole broadcast goes to
		// the catch and nothing else is handled.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")){
				// An empty or missing EXTRA adds no line.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A malformed EXTRA is logged and adds no line, while the remaining keys are
					// still appended.
					Logger.e(TAG, "Get message extra JSON error!");
				}
				
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
