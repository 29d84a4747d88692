/*
 * Picks a phone settings guide layout and a header title by matching Build.MANUFACTURER against a
 * fixed set of brand names, ignoring case. Any manufacturer that does not match falls back to the
 * OPPO layout with a generic title, and the back button closes the screen.
 */
package com.evsatro.runfast;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PhoneSetUpActivity extends BaseActivity{

	private Button backButton;
	private TextView headtitleTextView;
	private String phoneManu="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneManu=Build.MANUFACTURER;
		
		if(phoneManu.equalsIgnoreCase("HUAWEI")){
			setContentView(R.layout.activity_phonesetup_huawei);
			headtitleTextView=(TextView)findViewById(R.id.head_titleView);
			headtitleTextView.setText("华为手机设置");
		}else if(phoneManu.equalsIgnoreCase("OPPO")){
			setContentView(R.layout.activity_phontsetup_oppo);
			headtitleTextView=(TextView)findViewById(R.id.head_titleView);
			headtitleTextView.setText("OPPO手机设置");
		}else if(phoneManu.equalsIgnoreCase("VIVO")){
			setContentView(R.layout.activity_phonesetup_vivo);
			headtitleTextView=(TextView)findViewById(R.id.head_titleView);
			headtitleTextView.setText("VIVO手机设置");
		}else if(phoneManu.equalsIgnoreCase("Xiaomi")){
			setContentView(R.layout.activity_phonesetup_xiaomi);
			headtitleTextView=(TextView)findViewById(R.id.head_titleView);
			headtitleTextView.setText("小米手机设置");
		}else if(phoneManu.equalsIgnoreCase("Meizu")){
			setContentView(R.layout.activity_phonesetup_meizu);
			headtitleTextView=(TextView)findViewById(R.id.head_titleView);
			headtitleTextView.setText("魅族手机设置");
		}
		else if(phoneManu.equalsIgnoreCase("三星")||phoneManu.equalsIgnoreCase("SAMSUNG")){
			setContentView(R.layout.activity_phonesetup_sansung);
			headtitleTextView=(TextView)findViewById(R.id.head_titleView);
			headtitleTextView.setText("三星手机设置");
		}else{
			// This fallback reuses the OPPO layout.
			setContentView(R.layout.activity_phontsetup_oppo);
			headtitleTextView=(TextView)findViewById(R.id.head_titleView);
			headtitleTextView.setText("通用手机设置");
		}
		
		
		// Each layout chosen above must contain head_back_button and head_titleView, because they
		// are looked up after whichever layout was set.
		backButton=(Button)findViewById(R.id.head_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
