/*
 * Application entry point that sets up process-wide services and forwards device location fixes to
 * a background data-handling thread. onCreate stops early inside the LeakCanary analyzer process.
 * Otherwise it initialises shared helpers, raises the notification volume and installs an OkHttp
 * client with 10-second connect and read timeouts. startLocation and qiutLocation bracket a
 * location session: startLocation starts HandleDataThread and creates the AMap client once, and
 * qiutLocation stops both and drops the handler. Each later fix that reaches onLocationChanged is
 * posted to that thread's handler as message 1001 carrying "longitude,latitude".
 */
package com.evsatro.application;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.SharedPreferenceUtil;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RunFastApplication extends Application implements
AMapLocationListener {
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private Handler handleDataThreadHandler;
	private double lastedLongtitude = 0;
	private double lastedLatitude = 0;
	private DateFormat df;
	private int counts = 30;
	private int timingCount = 0;
	private boolean isLocation = false;
	private boolean isFirstObationLocation = true;
	/**
	 * Set in onCreate and returned by getAppInstance; it stays null in the LeakCanary analyzer
	 * process because onCreate returns before assigning it.
	 */
	private static RunFastApplication instance;
	
	public static RunFastApplication getAppInstance() {
		return instance;
	}
	
	public void onCreate() {
		super.onCreate();  
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);
		CommonUtils.init(this);
		instance = this;
		WXAPIFactory.createWXAPI(this, null);
		startPush();
		SharedPreferenceUtil.init(getApplicationContext());
		// OkHttpUtils requests made after initClient use this client, so a connect or read that
		// stalls past 10000 ms ends in the request's onError callback.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
               .connectTimeout(10000L, TimeUnit.MILLISECONDS)
               .readTimeout(10000L, TimeUnit.MILLISECONDS)
               .build();
		OkHttpUtils.initClient(okHttpClient);
	}

	/**
	 * 开始定位
	 */
	public void startLocation() {
		// The data thread is started on every call, but the location client is set up only when no
		// session is active. Re-arming isFirstObationLocation makes the new session drop its first
		// fix.
		HandleDataThread.startHandleDataThread();
		if(!isLocation){
			isFirstObationLocation = true;
			isLocation = true;
			init();
		}
	}
	/**
	 * 调节通知音量
	 */
	public void startPush(){
		  // Any exception from the audio service is swallowed, so a volume failure cannot abort
		  // application startup.
		  try {
		            AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		            if(mAudioManager != null) {
		            	int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		            	int oldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		            	// Integer division: with a maximum of 7 the target is 3, so a volume of 0
		            	// to 2 is raised to 3 and anything at or above 3 is left alone.
		            	int currentVolume = maxVolume/2;
		            	if(oldVolume < currentVolume) {
			            mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxVolume/2, 0);
		            	}
		            }
		        } catch (Exception localException2) {
		            
		        }
	}

	/**
	 * 初始化
	 */
	private void init() {
		counts = 12;
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		handleDataThreadHandler = HandleDataThread.getHandler();
		// The client is built only while mlocationClient is null; qiutLocation nulls it, so the
		// next startLocation builds a fresh client with a 30-second interval.
		if (mlocationClient == null) {
			// 初始化定位
			mlocationClient = new AMapLocationClient(getApplicationContext());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位回调监听
			mlocationClient.setLocationListener(this);
			// 设置定位模式为高精度模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位间隔时间,设置定位发送广播时间间隔
			mLocationOption.setInterval(30 * 1000);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mlocationClient.startLocation();
		}
	}
	/**
	 * 停止定位
	 */
	public void qiutLocation(){
		HandleDataThread.quitHandleDataThread();
		// Cleared so that onLocationChanged fetches the handler from HandleDataThread again
		// instead of posting to the thread that just quit.
		handleDataThreadHandler = null;
		isLocation = false;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
        }
	      
        mlocationClient = null;
	}
	/**
	 * 忽略第一次定位结果，之后位置变化时把经纬度交给数据处理线程
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	
		if (isFirstObationLocation) {
			isFirstObationLocation = false;
			return;
		}
		// When HandleDataThread still has no handler, the fix is dropped after a toast.
		if (handleDataThreadHandler == null) {
			handleDataThreadHandler = HandleDataThread.getHandler();
			if (handleDataThreadHandler == null) {
				Toast.makeText(getApplicationContext(), "開始定位", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		int resValue = amapLocation.getErrorCode();
		double longtitude = amapLocation.getLongitude();
		double latitude = amapLocation.getLatitude();
		StringBuffer log = new StringBuffer(256);
		log.append(longtitude);
		log.append(",");
		log.append(latitude);

		// A fix is forwarded only when its error code is 0 and either coordinate differs from the
		// last one sent. For example, two fixes at 116.40,39.90 in a row produce one message whose
		// obj is "116.4,39.9".
		if (resValue == 0) {
			if (longtitude != lastedLongtitude || latitude != lastedLatitude) {
				Message msg = handleDataThreadHandler.obtainMessage();
				msg.what = 1001;
				msg.obj = log.toString().trim();
				handleDataThreadHandler.sendMessage(msg);
				lastedLongtitude = longtitude;
				lastedLatitude = latitude;
			}
		}
		timingCount %= counts;
	}
	
}
