/*
 * Launch screen that checks connectivity, starts a background update check and then routes to the
 * pager, login or main screen. Worker threads report back through updateHandler using integer
 * message codes, and handleMessage turns each code into the next step: launching a screen, showing
 * an update prompt, tracking download progress, installing a signature-checked APK or falling back
 * to the browser. The fields isLogin, isOne and mUpdateDownloadUrl carry state between these
 * steps. initView and initHandler must both run before checkNetWork, which uses the views and
 * posts to the handler.
 */
package com.evsatro.runfast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evsatro.updatehelper.CheckUpdateThread;
import com.evsatro.updatehelper.HttpGetUtils;
import com.evsatro.updatehelper.UpdateThread;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class StartActivity extends Activity {
	private Handler updateHandler;
	private SharedPreferences msPreferences;
	private TextView mTextView;
	private Button btn;
	/**
	 * Read from the "jizhulogin" preference, defaulting to true when the key is absent; true sends
	 * the user to LoginActivity, false to MainActivity.
	 */
	private boolean isLogin;
	/**
	 * True until ViewPagerActivity has been launched once; launchMainActivity then stores false
	 * under "isone".
	 */
	private boolean isOne;
	private TextView versionName;
	/**
	 * Time of the last back press; starting at 0 makes the first press always show the toast.
	 */
	private long exitTime = 0;
	/** 下载进度提示 */
	private ProgressDialog progressDialog = null;
	/**
	 * Set from msg.obj on code 2011, then used by both the download thread and the browser
	 * fallback.
	 */
	private String mUpdateDownloadUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		// Order matters: checkNetWork touches btn and mTextView from initView and posts to the
		// handler built by initHandler.
		initView();
		initHandler();
		checkNetWork();
	}

	@Override
	protected void onDestroy() {
		// Drops messages already queued so a pending result cannot launch another screen after
		// this one is gone.
		updateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a press at t=10000 stores the time and shows the toast; a press at 11500
			// gives 1500, so the activity finishes and the event also reaches super.
			if ((System.currentTimeMillis() - exitTime) > 2000) // 如果两次按键时间间隔大于2秒，则不退出
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序", 0).show();
				exitTime = System.currentTimeMillis(); // 更新mExitTime
				return true;
			} else {
				StartActivity.this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 软件更新提示进度对话框
	 */
	private void createProgressDialog() {
		progressDialog = new ProgressDialog(StartActivity.this,
				ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("app升级下载");
		// A new dialog's progress is 0, so this sets it to 0.
		progressDialog.setProgress(-progressDialog.getProgress());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setMessage("下载中，请稍后...");
		progressDialog.show();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn = (Button) findViewById(R.id.flush_btn);
		mTextView = (TextView) findViewById(R.id.error_textview);
		versionName = (TextView) findViewById(R.id.servison_tv);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkNetWork();

			}
		});
		// Null when the package lookup fails, in which case string concatenation shows "null".
		String version = getVersionName();
		versionName.setText("版本V"+version);
		// 初始化
		msPreferences = getSharedPreferences("runfast", Context.MODE_PRIVATE);
		isLogin = msPreferences.getBoolean("jizhulogin", true);
		isOne = getSharedPreferences("runfasttwo", Context.MODE_PRIVATE)
				.getBoolean("isone", true);
	}

	/**
	 * 检测当前网络
	 */
	private boolean checkNetWork() {
		boolean result = false;
		// Offline shows the retry button and error text, yet still posts 2012, so routing to the
		// next screen proceeds anyway.
		if (!HttpGetUtils.isOpenNetwork(getApplicationContext())) {
			btn.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.VISIBLE);
			updateHandler.sendEmptyMessage(2012);
		} else {
			btn.setVisibility(View.GONE);
			mTextView.setVisibility(View.GONE);
			String version = getVersionName();
			// Without a version the update check cannot run, so routing goes straight to the next
			// screen.
			if (null != version) {
				CheckUpdateThread checkUpdate = new CheckUpdateThread(
						updateHandler, version, getResources().getString(
								R.string.url_updata));
				checkUpdate.start();
			} else {
				updateHandler.sendEmptyMessage(2012);
			}
			// True only when the network is up; the callers in this class ignore the result.
			result = true;
		}
		return result;
	}

	/**
	 * 初始化升级的handler
	 */
	private void initHandler() {
		// Bound to the main looper so worker threads can send messages while all UI work stays on
		// the main thread.
		updateHandler = new Handler(Looper.getMainLooper()) {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				// 2011 carries the download URL in obj and the description under "des"; 2014
				// carries progress in arg1; 2008 carries the downloaded file path in obj; 2009 and
				// 2010 both fall back to the browser.
				switch (msg.what) {
				case 2012:
					launchMainActivity();
					break;
				case 2011:
					Bundle bundle = msg.getData();
					mUpdateDownloadUrl = (String) msg.obj;
					showUpdateHint(bundle.getString("des"));
					break;
				case 2014:
					if (null != progressDialog) {
						progressDialog.setProgress(msg.arg1);
						if (progressDialog.getProgress() >= 100) {
							progressDialog.dismiss();
						}
					}
					break;
				case 2008: {
					String fileFullPath = (String) msg.obj;
					if (null != fileFullPath
							&& isSignedLikeThisApp(fileFullPath)) {
						try {
							File file = new File(fileFullPath);
							Intent installIntent = new Intent(
									Intent.ACTION_VIEW);
							installIntent.setDataAndType(Uri.fromFile(file),
									"application/vnd.android.package-archive");
							startActivity(installIntent);
							StartActivity.this.finish();
						} catch (Exception ee) {
							launchMainActivity();
						}
					} else {
						launchMainActivity();
					}
				}
					break;
				case 2009:
				case 2010:
					softUpdateByBroswer();
					break;
				}

			}
		};
	}

	private void launchMainActivity() {
		// A resource value of 1 skips the pager entirely; otherwise the pager is shown on first
		// run and the login flag decides afterwards.
		if (getResources().getInteger(R.integer.is_no_view_pager) == 1) {
			if (isLogin) {
				Intent intent = new Intent(StartActivity.this,
						LoginActivity.class);
				startActivity(intent);
				StartActivity.this.finish();
			} else {
				Intent intent = new Intent(StartActivity.this,
						MainActivity.class);
				startActivity(intent);
				StartActivity.this.finish();
			}
		} else {
			if (isOne) {
				Intent intent = new Intent(StartActivity.this,
						ViewPagerActivity.class);
				intent.putExtra("islogin", isLogin);
				startActivity(intent);
				// commit writes synchronously, so the flag is stored before the activity finishes.
				getSharedPreferences("runfasttwo", Context.MODE_PRIVATE)
						.edit().putBoolean("isone", false).commit();
				finish();
			} else if (isLogin) {
				Intent intent = new Intent(StartActivity.this,
						LoginActivity.class);
				startActivity(intent);
				StartActivity.this.finish();
			} else {
				Intent intent = new Intent(StartActivity.this,
						MainActivity.class);
				startActivity(intent);
				StartActivity.this.finish();
			}

		}

	}

	/**
	 * 应用升级
	 */
	private void appUpdate() {
		try {
			// Without mounted external storage, or if starting the download throws, the update
			// falls back to the browser.
			if (!isCanUseSD()) {
				softUpdateByBroswer();
			} else {
				startDownloadThread();
			}
		} catch (Exception e) {
			softUpdateByBroswer();
		}
	}

	/**
	 * 下载升级apk
	 */
	private void startDownloadThread() {
		// The download target sits under the external storage root; the handler's 2014 and 2008
		// cases consume progress and the file path.
		String saveFileFullPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/tfhelper";
		UpdateThread updateThread = new UpdateThread(updateHandler,
				mUpdateDownloadUrl, saveFileFullPath);
		updateThread.start();
		// Runs on the main thread in the same call that started the thread, so queued 2014
		// messages are handled only after the dialog exists.
		createProgressDialog();
	}

	@SuppressLint("NewApi")
	private void showUpdateHint(String description) {
		String hintContent = new String();
		// An empty description gets a generic line; otherwise the text is prefixed with a heading.
		if (description.equals("")) {
			hintContent = "检测到新版本";
		} else {
			hintContent = "更新内容如下：\n" + description;
		}

		AlertDialog.Builder builder;
		final AlertDialog dialog;
		builder = new AlertDialog.Builder(this,
				ProgressDialog.THEME_HOLO_LIGHT);
		builder.setTitle("检测到新版本");
		builder.setMessage(hintContent);
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				appUpdate();
				dialog.dismiss();
			}
		});
		// Routes by isLogin alone, without the pager and resource checks that launchMainActivity
		// makes.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isLogin) {
					Intent intent = new Intent(StartActivity.this,
							LoginActivity.class);
					startActivity(intent);
					dialog.dismiss();
					StartActivity.this.finish();
				} else {
					Intent intent = new Intent(StartActivity.this,
							MainActivity.class);
					startActivity(intent);
					dialog.dismiss();
					StartActivity.this.finish();
				}

			}
		});
		// 监听器
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (isLogin) {
					dialog.cancel();
					Intent intent = new Intent(StartActivity.this,
							LoginActivity.class);
					startActivity(intent);
					dialog.dismiss();
					StartActivity.this.finish();
				} else {
					dialog.cancel();
					Intent intent = new Intent(StartActivity.this,
							MainActivity.class);
					startActivity(intent);
					dialog.dismiss();
					StartActivity.this.finish();
				}

			}
		});

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 浏览器更新应用
	 */
	private void softUpdateByBroswer() {
		// Leaves the download to the browser and closes this screen.
		Uri uri = Uri.parse(mUpdateDownloadUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		finish();
	}

	/**
	 * 检查下载的apk与当前应用包名及签名是否一致
	 */
	@SuppressWarnings("deprecation")
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			// Rejects archives that cannot be parsed, carry no signatures or belong to another
			// package.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compared as sets, so signature order does not matter but every certificate must
			// appear on both sides; any exception yields false.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 检测sdcard是否可用
	 */
	private boolean isCanUseSD() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and fails.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取当前版本号
	 */
	private String getVersionName() {
		String version = null;
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(
					StartActivity.this.getPackageName(), 0);
			// Stays null when the lookup throws; checkNetWork treats null as "skip the update
			// check".
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}
}
