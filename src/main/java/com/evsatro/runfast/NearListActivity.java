/*
 * An activity that only hides its title bar and sets no content view.
 */
package com.evsatro.runfast;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class NearListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);   //去掉标题栏  
		super.onCreate(savedInstanceState);
	}
}
