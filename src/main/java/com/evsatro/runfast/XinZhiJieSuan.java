/*
 * Shows paged settlement records from a receipt-log endpoint in a DragListView with
 * pull-to-refresh and load-more. Every load goes through mHandler: a GETXINZI message carries a
 * Boolean meaning "append" and starts getXinzi, which fetches and parses the "list" array on a
 * worker thread and posts the merge back to the UI thread. A first-page load then sends SHIPEI,
 * which builds a fresh adapter over mList. startpage and iscanjiazai are the shared paging state:
 * onResume and onRefresh reset to page 1, and onLoadMore advances only while iscanjiazai is true.
 */
package com.evsatro.runfast;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evsatro.helperinfo.Xinzi;
import com.evsatro.myview.DragListView;
import com.velvefen.http.HttpGetUtils;
import com.velvefen.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinZhiJieSuan extends Activity implements DragListView.OnRefreshLoadingMoreListener, View.OnClickListener{
	private Handler mHandler;
	/**
	 * Handler message codes: GETXINZI starts a fetch, SHIPEI rebuilds the adapter.
	 */
	private final int GETXINZI = 23;
	private final int SHIPEI = 30;
	private DragListView xinziListView;
	private ArrayList<Xinzi> mList;
	private Xinziadapter mXinziadapter;
	/**
	 * Whether another page may be requested; getXinzi recomputes it after each load by comparing
	 * the row count with ten rows per page.
	 */
	private boolean iscanjiazai = true;
	/**
	 * One-based page number sent as the "page" query parameter.
	 */
	private int startpage = 1;
	
	private Button back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinzi);
		mList = new ArrayList<Xinzi>();
		xinziListView = (DragListView)findViewById(R.id.xinzi_listview);
		xinziListView.setOnRefreshListener(this);
		back = (Button)findViewById(R.id.xinzi_back_button);
		back.setOnClickListener(this);
		inithandler();
	}
	
	
	private void inithandler(){
		 mHandler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case GETXINZI:
						// For a fresh load (obj false) the old rows are cleared and the adapter
						// notified before fetching, so they vanish at once.
						if(!(Boolean)msg.obj){
							mList.clear();
							if(mXinziadapter!=null){
								mXinziadapter.notifyDataSetChanged();
							}
						}
						getXinzi((Boolean)msg.obj);
						break;
					case SHIPEI:
						if(mList!=null){
							// The adapter wraps mList itself rather than a copy, so later appends
							// show up after notifyDataSetChanged without a new adapter.
							mXinziadapter = new Xinziadapter(mList);
							xinziListView.setAdapter(mXinziadapter);
						}
					// SHIPEI falls through into default, which only breaks.
					default:
						break;
					}
				}
			};
	}
	/**
	 * Network work runs on a new thread; Toasts and list changes are posted to the UI thread,
	 * and the thread ends when the fetch is done.
	 */
	private void getXinzi(final boolean isMore){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(HttpGetUtils.isOpenNetwork(XinZhiJieSuan.this)){
					String result = HttpGetUtils.getRequestGet(getString(R.string.older_api_url)+"Api/Team/getReceiptLog?page="+startpage);
					// Parsed rows are gathered here on the worker thread and only merged into
					// mList on the UI thread in the finally block.
					final ArrayList<Xinzi> items = new ArrayList<Xinzi>();
					try {
						// A body that is not valid JSON throws JSONException, which is caught
						// below, leaving items empty.
						JSONObject reJsonObject = new JSONObject(result);
						if(reJsonObject!=null){
							if(reJsonObject.getInt("code") == 200){
								JSONArray listArray = reJsonObject.getJSONObject("data").getJSONArray("list");
								Gson gson = new Gson();
								for(int i = 0;i<listArray.length();i++){
									Xinzi xinzi = gson.fromJson(listArray.get(i).toString(), Xinzi.class);
									items.add(xinzi);
								}
							}else{
								final String message = reJsonObject.getString("message");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(XinZhiJieSuan.this, message, Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!isMore){
									mList.clear();
								}
								mList.addAll(items);
								if(mXinziadapter!=null){
									mXinziadapter.notifyDataSetChanged();
								}
								// Assumes ten rows per page: at startpage 2 with 17 rows, 17 < 20
								// ends paging, while exactly 20 rows allow another request.
								if(mList.size()<10*startpage){
									iscanjiazai = false;
									xinziListView.noData("没有更多数据");
								}else{
									iscanjiazai = true;
									xinziListView.noData("加载更多");
								}
								// Appends just refresh the existing adapter; first-page loads send
								// SHIPEI so a new adapter is built.
								if(isMore){
									mXinziadapter.notifyDataSetChanged();
									xinziListView.onLoadMoreComplete(false);
								}else{
									mHandler.sendEmptyMessage(SHIPEI);
								}
							}
						});
					}
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(XinZhiJieSuan.this, "没有网络连接，请连接网络", Toast.LENGTH_LONG).show();
							if(isMore){
								// An offline load-more undoes the page increment made in
								// onLoadMore, so the same page is requested on the next attempt.
								startpage -= 1;
								xinziListView.onLoadMoreComplete(false);
							}
						}
					});
				}

			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// the list is cleared and reloaded, so paging starts over
		startpage = 1;
		Message message = Message.obtain();
	 	message.what = GETXINZI;
	 	message.obj = false;
		mHandler.sendMessage(message);
	}
	@Override
	public void onRefresh() {
		iscanjiazai = true;
		startpage = 1;
		Message message = Message.obtain();
		message.what = GETXINZI;
		message.obj = false;
		mHandler.sendMessage(message);
		// The refresh indicator is closed on a fixed 500 ms timer, not when the fetch actually
		// finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				xinziListView.onRefreshComplete();
			}
		},500);
	}


	@Override
	public void onLoadMore() {
		// Once paging has ended, no request is made; the footer is just reset to "no more data".
		if(iscanjiazai){
			startpage += 1;
			Message message = Message.obtain();
			message.what = GETXINZI;
			message.obj = true;
			mHandler.sendMessage(message);
			}else{
				xinziListView.onLoadMoreComplete(false);
				xinziListView.noData("没有更多数据");
			}
	
	}
	private class Xinziadapter extends BaseAdapter{
		private ArrayList<Xinzi> list;
		public Xinziadapter(ArrayList<Xinzi> xinList) {
			this.list = xinList;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler view;
			if(convertView == null){
				view = new ViewHodler();
				convertView = LayoutInflater.from(XinZhiJieSuan.this).inflate(R.layout.xinziitem, null);
				view.qujian = (TextView)convertView.findViewById(R.id.xinzi_qujian);
				view.tuandui = (TextView)convertView.findViewById(R.id.xinzi_tuandui);
				view.zongzhidan = (TextView)convertView.findViewById(R.id.xinzi_zongzhidan);
				view.zongzhijin = (TextView)convertView.findViewById(R.id.xinzi_zongzhijiner);
				view.chexiaodan = (TextView)convertView.findViewById(R.id.chexiao_zongzhidan);
				view.chexiaojin = (TextView)convertView.findViewById(R.id.chexiao_zongzhijiner);
				view.xianshangdan = (TextView)convertView.findViewById(R.id.xianshang_dan);
				view.xianshangjin = (TextView)convertView.findViewById(R.id.xianshang_jiner);
				view.peisongfei = (TextView)convertView.findViewById(R.id.benqi_jiner);
				convertView.setTag(view);
			}else{
				view = (ViewHodler)convertView.getTag();
			}
			Xinzi xinzi = list.get(position);
			if(xinzi!=null){
				// Times are trimmed by dropping the first two and last three characters; a
				// 19-character string keeps characters 2 to 15, and one shorter than 5 characters
				// throws StringIndexOutOfBoundsException.
				String time = xinzi.getStart_time().substring(2,xinzi.getStart_time().length()-3);
				String endtime = xinzi.getEnd_time().substring(2,xinzi.getEnd_time().length()-3);
				if(time!=null&&endtime!=null){
					view.qujian.setText(time+"--"+endtime);
				}
				view.tuandui.setText(xinzi.getTeam_name());
				view.zongzhidan.setText(xinzi.getOrder_count());
				view.zongzhijin.setText(CommonUtils.subZeroAndDot(xinzi.getOrder_total()));
				view.chexiaodan.setText(xinzi.getRepeal_order());
				view.chexiaojin.setText(CommonUtils.subZeroAndDot(xinzi.getRepeal_total()));
				view.xianshangdan.setText(xinzi.getOnline_order());
				view.xianshangjin.setText(CommonUtils.subZeroAndDot(xinzi.getOnline_money()));
				view.peisongfei.setText(CommonUtils.subZeroAndDot(xinzi.getMoney()));
			}
			return convertView;
		}
		
		/**
		 * Caches the nine TextViews of a row so findViewById runs only when a row is first
		 * inflated, not on each recycle.
		 */
		private class ViewHodler{
			private TextView qujian;
			private TextView tuandui;
			private TextView zongzhidan;
			private TextView zongzhijin;
			private TextView chexiaodan;
			private TextView chexiaojin;
			private TextView xianshangdan;
			private TextView xianshangjin;
			private TextView peisongfei;
		}
		
	}
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes the activity.
		switch (v.getId()) {
		case R.id.xinzi_back_button:
			finish();
			break;
		default:
			break;
		}
	}


}
