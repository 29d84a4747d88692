/*
 * Password-reset screen that fetches an image captcha, sends an SMS code to the entered phone,
 * then submits the new password. The three network steps are routed through mHandler on the main
 * looper using codes 101, 102 and 104. Code 520 restores the reset button after every outcome of
 * the submit. The captcha response supplies vid, which the SMS request must echo together with the
 * typed captcha text, so a captcha has to load before an SMS can be sent. The final submit runs on
 * a plain thread with local validation and posts its toasts back through runOnUiThread.
 */
package com.evsatro.runfast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsatro.myview.TimeView;
import com.evsatro.updatehelper.HttpGetUtils;
import com.evsatro.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity implements View.OnClickListener {
	private Button backButton, zhaohui;
	private ImageView codeButton;// 刷新验证码按钮
	private TimeView sendduanxin;
	private EditText phonenuber, yanzhengEditText, duanxin, mima, chongfumima;
	private Handler mHandler;
	private String getCode = null, getcode;
	private String phoneNumber;// 手机号码
	private String jiaoYanMa;// 验证码
	private String shortMessage;// 短信验证码
	private String passWord;// 密码
	/**
	 * Captcha id from the last getImageVerify response; it is empty until one arrives and is sent
	 * as-is with the SMS request.
	 */
	private String vid = "";
	private TextView zhuche;

	/**
	 * onCreate posts GET_JIAOYAN after one second, so the captcha loads without a tap.
	 */
	private final int GET_JIAOYAN = 101;
	private final int GET_MESSAGE = 102;
	private final int GET_ZHUCHE = 104;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		init();
		inithandler();
		mHandler.sendEmptyMessageDelayed(GET_JIAOYAN, 1000);

	}

	private void init() {
		backButton = (Button) findViewById(R.id.find_back);
		codeButton = (ImageView) findViewById(R.id.find_code);
		backButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		phonenuber = (EditText) findViewById(R.id.find_phone);
		yanzhengEditText = (EditText) findViewById(R.id.find_jiaoyan);
		zhaohui = (Button) findViewById(R.id.find);
		zhaohui.setOnClickListener(this);
		duanxin = (EditText) findViewById(R.id.find_duanxin);
		mima = (EditText) findViewById(R.id.find_mima);
		chongfumima = (EditText) findViewById(R.id.find_chongfu);
		sendduanxin = (TimeView) findViewById(R.id.find_sendmessage);
		sendduanxin.setOnClickListener(this);
		mima.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		chongfumima.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		zhuche = (TextView) findViewById(R.id.find_zhuche);
		zhuche.setOnClickListener(this);
	}

	private void inithandler() {
		mHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GET_JIAOYAN:
					sendJiaoYanMa();// 获取验证码图片
					break;
				case GET_MESSAGE:
					sendShortMessage();// 发送短信
					break;
				case GET_ZHUCHE:
					findPwd();// 重置密码
					break;
				// Sent by findPwd after every validation failure, server reply or network error;
				// it undoes the "resetting" label and disabled state set in onClick.
				case 520:
					zhaohui.setText("重置密码");
					zhaohui.setClickable(true);
					break;
				}

			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_back:
			finish();
			break;
		case R.id.find_zhuche:
			Intent intent = new Intent(FindPwdActivity.this,
					ZhuCheActivity.class);
			startActivity(intent);
			break;
		case R.id.find_sendmessage:
			mHandler.sendEmptyMessage(GET_MESSAGE);
			// Focus moves to the SMS field right away, before the send result arrives.
			duanxin.requestFocus();
			break;
		case R.id.find_code:// 刷新验证码
			mHandler.sendEmptyMessage(GET_JIAOYAN);
			break;
		case R.id.find:// 重置密码
			// The button stays unclickable until findPwd posts 520.
			zhaohui.setText("正在重置中...");
			zhaohui.setClickable(false);
			mHandler.sendEmptyMessage(GET_ZHUCHE);
			break;
		}

	}

	private void sendJiaoYanMa() {

		if (HttpGetUtils.isOpenNetwork(FindPwdActivity.this)) {
			OkHttpUtils
					.get()
					.url("http://www.courier-app.example/Api/Verify/getImageVerify")
					.headers(CommonUtils.getHeader())
					.tag(FindPwdActivity.class)
					.build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							CommonUtils.toast("沒有获取数据，请重新获取！");
						}

						@Override
						public void onResponse(String response, int id) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								JSONObject imaJsonObjec = jsonObject
										.getJSONObject("data");
								if (imaJsonObjec != null) {
									String imageString = imaJsonObjec
											.getString("image");
									// The first 22 characters are the data URI header, so only the
									// Base64 payload after them reaches getPic. An empty image
									// string skips decoding, but vid is still read.
									if (!imageString.equals("")) {
										// 去掉 data URI 前缀，只保留 Base64 数据
										String temp = imageString.substring(22,
												imageString.length());
										getPic(temp);
									}
									// vid is cleared first, so a response without "vid" throws
									// before the assignment and leaves vid empty rather than
									// holding the previous captcha's id.
									vid = "";
									vid = imaJsonObjec.getString("vid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});

		} else {
			CommonUtils.toast("无网络连接，请连接网络后重试！");
		}

	}

	@SuppressLint("NewApi")
	private void getPic(String string) {
		// If the decoded bytes are not an image, decodeByteArray returns null and the ImageView is
		// cleared.
		byte[] bytes = Base64.decode(string, Base64.DEFAULT);

		final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
				bytes.length);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				codeButton.setImageBitmap(bitmap);

			}
		});
	}

	private void sendShortMessage() {
		if (HttpGetUtils.isOpenNetwork(FindPwdActivity.this)) {
			String dianhuaString = phonenuber.getText().toString().trim();
			String v_code = yanzhengEditText.getText().toString().trim();
			OkHttpUtils
					.post()
					.url("http://www.courier-app.example/Api/Verify/sendMessage")
					.headers(CommonUtils.getHeader())
					.addParams("tel", dianhuaString)// 手机号
					.addParams("vid", vid)// 验证值
					.addParams("image_code", v_code)// 图片验证码
					.addParams("mess_type", "2")
					.addParams("login_terminal", "2")
					.tag(FindPwdActivity.class)
					.build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							CommonUtils.toast("短信发送失败，请重新发送！");
						}

						@Override
						public void onResponse(String response, int id) {

							try {
								JSONObject reJsonObject = new JSONObject(
										response);
								// Code 200 starts the TimeView countdown through daoJiShi; any
								// other code shows the server's message.
								if (reJsonObject.getInt("code") == 200) {
									Toast.makeText(FindPwdActivity.this,
											"短信发送成功", Toast.LENGTH_SHORT).show();
									sendduanxin.daoJiShi();
								} else {
									String messageString = reJsonObject
											.getString("message");
									Toast.makeText(FindPwdActivity.this,
											messageString, Toast.LENGTH_SHORT)
											.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});

		} else {
			CommonUtils.toast("没有网络连接，请连接网络");
		}

	}

	private void findPwd() {
		if (HttpGetUtils.isOpenNetwork(FindPwdActivity.this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Field values are read on the worker thread at the moment it runs, not when
					// the button was tapped.
					String v_code = yanzhengEditText.getText().toString()
							.trim();
					String dianhuaString = phonenuber.getText().toString()
							.trim();
					String duanxinString = duanxin.getText().toString().trim();
					String mimaString = mima.getText().toString().trim();
					String chong = chongfumima.getText().toString().trim();

					// Checks run in a fixed order and stop at the first failure: a blank field, a
					// phone that is not 11 characters, mismatched passwords, then a password under
					// 6 characters. A 6-character password is therefore accepted.
					if (v_code.equals("") || dianhuaString.equals("")
							|| duanxinString.equals("")
							|| mimaString.equals("") || chong.equals("")) {
						mHandler.sendEmptyMessage(520);
						showToast("请把信息填写完整");
					} else {
						if (dianhuaString.length() != 11) {
							mHandler.sendEmptyMessage(520);
							showToast("电话号码格式不对，请重新输入!");
						} else {
							if (!mimaString.equals(chong)) {
								mHandler.sendEmptyMessage(520);
								showToast("两次密码不匹配，请重新输入！");
							} else {
								if (mimaString.length() < 6) {
									mHandler.sendEmptyMessage(520);
									showToast("密码长度需大于6位！");
								} else {

									// Each user value is URL-encoded for the form body. For
									// example, a password "a&b=1" is sent as "a%26b%3D1", so it
									// cannot split into extra fields.
									String teString = "tel=" + encode(dianhuaString)
											+ "&password=" + encode(mimaString)
											+ "&code=" + encode(duanxinString)
											+ "&login_terminal=2";
									// Blocking call on this worker thread; an empty result is
									// treated as failure.
									String result = HttpGetUtils
											.getURLResponsePost(
													"https://www.courier-app.example/Api/Auth/forgetPassword",
													teString);
									if (!"".equals(result)) {
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											if (jsonObject != null) {
												if (jsonObject.getInt("code") == 200) {
													mHandler.sendEmptyMessage(520);
													showToast("密码重置成功！");
													// On success the activity closes after the toast is
													// queued.
													FindPwdActivity.this
															.finish();
												} else {
													mHandler.sendEmptyMessage(520);
													showToast(jsonObject
															.getString("message"));
												}

											}
										} catch (JSONException e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(520);
											showToast("密码重置失败，请重试！");
										}
									} else {
										mHandler.sendEmptyMessage(520);
										showToast("密码重置失败，请重试！");
									}
								}
							}
						}
					}
				}

			}).start();
		} else {
			// With no network the button is restored immediately and no thread starts.
			mHandler.sendEmptyMessage(520);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(FindPwdActivity.this, "没有网络连接，请连接网络",
							Toast.LENGTH_LONG).show();

				}
			});

		}

	}
	private void showToast(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(FindPwdActivity.this, text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static String encode(String s) {
		try {
			// UTF-8 is guaranteed on every Java platform, so the fallback that returns the raw
			// string is not expected to run.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This cancels only OkHttpUtils requests tagged with this class. The forgetPassword call
		// in findPwd goes through HttpGetUtils on its own thread and is not cancelled.
		OkHttpUtils.getInstance().cancelTag(FindPwdActivity.class);
	}
}
