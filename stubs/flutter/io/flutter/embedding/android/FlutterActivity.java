/*
 * Stand-in for the Flutter embedding's FlutterActivity (io.flutter, not served here; the Flutter engine and
 * the app's Flutter module are another program, not in this repository): a plain page that shows the route
 * of the module it was opened with, where the module's own page would be.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FlutterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setId(android.R.id.text1);
        page.setPadding(48, 48, 48, 48);
        page.setText("Flutter " + getInitialRoute());
        setContentView(page);
    }

    /** The module's route: the "route" extra, else "/". */
    public String getInitialRoute() {
        String route = getIntent().getStringExtra("route");
        return route == null ? "/" : route;
    }
}
