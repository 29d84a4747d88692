/*
 * onCreate loads the riders once. When they arrive, each row shows name and phone, and a tap
 * returns that Rider as extra "rider" with RESULT_OK and finishes. If the request fails,
 * ApiSubscriber's default toast shows and the list stays empty. The pending request is disposed in
 * onDestroy.
 */
package com.evsatro.runfast.ui.rider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evsatro.runfast.R
import com.evsatro.runfast.model.Rider
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The merchant's own riders; the one tapped goes back to the caller as extra "rider". Back picks none.
 */
class RiderManagerActivity : AppCompatActivity() {
    private val composite = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rider_manager)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "选择配送员"
        val list = findViewById<ListView>(R.id.lv_rider)
        // ListView shows tv_empty while it has no adapter (before the answer) or when the adapter
        // holds no riders.
        list.emptyView = findViewById(R.id.tv_empty)
        composite.add(RetrofitWrap.getApi().getRiders().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<Rider>>() {
                override fun onSuccess(res: List<Rider>) {
                    list.adapter = ArrayAdapter(this@RiderManagerActivity, android.R.layout.simple_list_item_1,
                        res.map { "${it.courier_name} ${it.courier_tel}" })
                    list.setOnItemClickListener { _, _, position, _ ->
                        setResult(Activity.RESULT_OK, Intent().putExtra("rider", res[position]))
                        finish()
                    }
                }
            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps a late answer from setting an adapter on a destroyed screen.
        composite.dispose()
    }
}
