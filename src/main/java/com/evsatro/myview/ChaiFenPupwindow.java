/*
 * A dialog fragment that takes pasted order text and posts it to a split-order endpoint on a
 * worker thread. On a 200 code it parses "data" into ChaiFenInfo and copies the receiver,
 * platform, price and order fields into static fields of userFragement. It then sends a
 * "getchaifen" broadcast and closes itself. The host activity held in context must be set before
 * onStart or the buttons run, either by the one-argument constructor or by onAttach; it sizes the
 * window, supplies the API base URL and carries toasts back to the UI thread through showToast.
 */
package com.evsatro.myview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evsatro.fragment.userFragement;
import com.evsatro.helperinfo.ChaiFenInfo;
import com.evsatro.runfast.R;
import com.velvefen.http.HttpGetUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 拆分弹框
 */
public class ChaiFenPupwindow extends DialogFragment {    
	/**
	 * Host activity, used for display size, string resources, broadcasts and UI-thread toasts;
	 * onAttach overwrites whatever the constructor stored.
	 */
	private Activity context;

	  @Override
	    public void onCreate(@Nullable Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	    
	    @Override
	    public void onAttach(Context context1) {
	      // The cast throws ClassCastException if the fragment is attached to a context that is
	      // not an Activity.
	      this.context = (Activity) context1;
	    	super.onAttach(context1);
	    }
	    public ChaiFenPupwindow(Activity mcontext) {
	    	 this.context = mcontext;
	    }
	    /**
	     * Fragments need a public no-argument constructor for the framework to recreate them; here
	     * context stays null until onAttach runs.
	     */
	    public ChaiFenPupwindow() {
	    }
	    @Override
	    public void onStart() {
	        super.onStart();
	        if (getDialog() != null) {
	            int h = context.getWindowManager().getDefaultDisplay().getHeight();
	            int w = context.getWindowManager().getDefaultDisplay().getWidth();
	            // Integer math sizes the dialog from the display: a 1080x1920 display gives
	            // 1080*5/6 = 900 wide and 1920*4/6 = 1280 tall.
	            int dialogWidth = (w*5)/6;
	            int dialogHeight = (h*4)/6;
	            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
	        }
	    }
	    @Nullable
	    @Override
	    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	    	View concontentView = inflater.inflate(R.layout.chaifen_pupwindow, null);
	    	final EditText orderContent = (EditText)concontentView.findViewById(R.id.chaifen_order);
	    	Button chaifenButton = (Button)concontentView.findViewById(R.id.chaifen_fenjie);
	    	chaifenButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Whitespace-only input trims to an empty string and gets the "enter order
					// content" toast instead of a request.
					final String order = orderContent.getText().toString().trim();
					if(order != null && order.length()>0){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// The blocking POST runs off the UI thread; the order text is
								// form-encoded with the single-argument URLEncoder.encode, which
								// uses the platform default charset.
								String result = HttpGetUtils.getURLResponsePost(context.getString(R.string.older_api_url)+"Api/Splitorder/splitOrder", "order_content="+URLEncoder.encode(order));
								if(result != null  && result.length()>0){
									try {
										JSONObject jsonObject = new JSONObject(result);
										if(jsonObject.getInt("code") == 200){
											showToast("分解成功");
											Gson gson = new Gson();
											ChaiFenInfo chaiFenInfo = gson.fromJson(jsonObject.getJSONObject("data").toString(), ChaiFenInfo.class);
											// Receiver, platform and price fields are overwritten
											// on every success, even when the response leaves them
											// null.
											userFragement.receivertel = chaiFenInfo.getReceiver_tel();
											userFragement.receivername = chaiFenInfo.getReceiver_name();
											userFragement.receiveraddress = chaiFenInfo.getReceiver_address();
											userFragement.platformname = chaiFenInfo.getPlatform_name();
											// Order number, content and note are only replaced
											// when present, so values from an earlier split
											// survive a response without them.
											if(chaiFenInfo.getOrder_number() != null){
												userFragement.order_number = chaiFenInfo.getOrder_number();
											}
											if(chaiFenInfo.getOrder_content() != null){
												userFragement.ordercontent = chaiFenInfo.getOrder_content();
											}
											if(chaiFenInfo.getOrder_note() != null){
												userFragement.order_noteString = chaiFenInfo.getOrder_note();
											}
											userFragement.price = chaiFenInfo.getPrice();
											userFragement.priceclose = chaiFenInfo.getPrice_close()+"";
											userFragement.platformid = chaiFenInfo.getPlatform_id()+"";
											Intent intent = new Intent();
											intent.setAction("getchaifen");
											// Receivers of "getchaifen" read the static fields, so
											// every assignment above has to finish before this
											// broadcast goes out.
											context.sendBroadcast(intent);
											dismiss();
										}else{
											// A non-200 code shows the server's message; a missing
											// "message" key throws JSONException and falls to the
											// generic toast below.
											showToast(jsonObject.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// Non-JSON bodies and missing "code", "data" or "message"
										// keys all end in the same "no split info" toast.
										showToast("沒有获得分解信息");
									}
								}else{
									showToast("沒有获得分解信息");
								}
							}
						}).start();
					}else{
						Toast.makeText(context, "请输入订单内容", Toast.LENGTH_SHORT).show();
					}
				}
			});
	    	Button canButton = (Button)concontentView.findViewById(R.id.chaifen_cancel);
	    			canButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
	    	return concontentView;
	    }
	    @Override
	    public void onDismiss(DialogInterface dialog) {
	        super.onDismiss(dialog);
	    }

	    /**
	     * Toasts requested from the worker thread are posted to the activity's UI thread via
	     * runOnUiThread.
	     */
	    private void showToast(final String text) {
	    	context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
	    }
}
