/*
 * Shows a pull-to-refresh list of nearby teams that loads page by page from the server, and gives
 * each row a button that sends a connect request for that team. Control passes through mHandler on
 * the main looper. SHUAXIN resets to page 1, clears the list and fetches; GETMORE moves to the
 * next page and fetches; message 2 builds a new adapter over mlist. getNearList does the HTTP call
 * and the Gson parsing on a background thread, then posts back to the UI thread to refresh the
 * list and set iscanjiazai, which tells onLoadMore whether more pages remain. Each onResume starts
 * a full refresh.
 */
package com.evsatro.runfast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evsatro.helperinfo.NearList;
import com.evsatro.helperinfo.NearTuandui;
import com.evsatro.myview.DragListView;
import com.evsatro.myview.DragListView.OnRefreshLoadingMoreListener;
import com.velvefen.http.HttpGetUtils;
import com.velvefen.utils.ImageLoader;
import com.renj.hightlight.HighLight;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NeErweimaActivity extends Activity implements OnClickListener,OnRefreshLoadingMoreListener{

	private Button mButton;
	private DragListView mliListView;
	private ProgressDialog progDialog;
	private NearAdapter nearAdapter;
	private ArrayList<NearList> mlist;
	private Handler mHandler;
	/**
	 * Set after every completed fetch from the page-size check, and read by onLoadMore to decide
	 * whether a request is sent at all.
	 */
	private boolean iscanjiazai=true;
	/**
	 * Message codes for mHandler; a third code, the literal 2, asks the handler to rebuild the
	 * adapter after a refresh.
	 */
	private final int SHUAXIN=20;
	private final int GETMORE=21;
	/**
	 * 1-based page number sent to the server; SHUAXIN resets it to 1 and GETMORE increments it
	 * before fetching.
	 */
	private int startpage=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newerweima);
		mButton=(Button)findViewById(R.id.newerweima_back_button);
		mButton.setOnClickListener(this);
		mliListView=(DragListView)findViewById(R.id.newerweima_listview);
		mliListView.setOnRefreshListener(this);
		mlist=new ArrayList<NearList>();
		iscanjiazai=true;
		// Must run before onResume, which posts to mHandler straight away.
		initHandler();
		// The highlight guide shows only once. The flag is read from and saved as
		// "isnewuser" in the "runfast" preferences so later visits skip it.
		SharedPreferences ShareUser = getSharedPreferences("runfast", 0);
		if(ShareUser.getBoolean("isnewuser", true)){
			//添加提示
			addViewToLayout();

			ShareUser.edit().putBoolean("isnewuser", false).commit();
		}
	}

	private void addViewToLayout() {
		new HighLight(NeErweimaActivity.this).setOnClickCallback(new HighLight.OnClickCallback() {
			@Override
			public void onClick() {
			}
		})
				.addLayout(R.layout.layout_near);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start and on every return to the foreground, so the list always
		// reloads from page 1 after 500 ms.
		mHandler.sendEmptyMessageDelayed(SHUAXIN, 500);
	}

	private void showProgressDialog() {
		// A single dialog instance is reused across refreshes.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setMessage("正在加载中...");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null)
			progDialog.dismiss();
	}

	/**
	 * Posts to the UI thread so the fetch threads can call it; a duration of 0 or 1 matches
	 * Toast.LENGTH_SHORT or LENGTH_LONG.
	 */
	private void showToast(final String text, final int duration) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(NeErweimaActivity.this, text, duration).show();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.newerweima_back_button:
			finish();
			break;
		}
	}
	private void initHandler(){
		mHandler=new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SHUAXIN:
					showProgressDialog();
					startpage=1;
					// Empties the visible rows before the request so old data is not shown while
					// the first page loads.
					if(mlist!=null&&!mlist.isEmpty()){
						mlist.clear();
						if(nearAdapter!=null)
							nearAdapter.notifyDataSetChanged();
					}
					getNearList(true);
					break;
				case GETMORE:
					startpage+=1;
					getNearList(false);
					break;
				// A new adapter is needed because a refresh replaces mlist with a new list object,
				// and the old adapter would still point at the previous list.
				case 2:
					if(mlist!=null){
						nearAdapter=new NearAdapter(mlist);
						mliListView.setAdapter(nearAdapter);
					}
				}
			}
			
		};
	}
	
	/**
	 * Keeps a reference to the list it is given rather than a copy, so items that load-more
	 * appends to mlist show up after notifyDataSetChanged.
	 */
	private class NearAdapter extends BaseAdapter{
		private ArrayList<NearList> tempList;
		
		public NearAdapter(ArrayList<NearList> mlArrayList){
			tempList=mlArrayList;
		}

		@Override
		public int getCount() {
			return tempList.size();
		}

		@Override
		public Object getItem(int position) {
			return tempList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler;
			if(convertView==null){
				viewHodler=new ViewHodler();
				convertView=LayoutInflater.from(NeErweimaActivity.this).inflate(R.layout.neartuanduiitem, null);
				viewHodler.mImageView=(ImageView)convertView.findViewById(R.id.nearitem_imageview);
				viewHodler.name=(TextView)convertView.findViewById(R.id.nearitem_name);
				viewHodler.shili=(TextView)convertView.findViewById(R.id.nearitem_shili);
				viewHodler.dizhi=(TextView)convertView.findViewById(R.id.nearitem_dizhi);
				viewHodler.lianxi=(Button)convertView.findViewById(R.id.nearitem_lianxi);	
				// The inflated button's own background and text are kept so a reused row can get
				// its original look back after it showed the "合作中" state.
				viewHodler.lianxiBg=viewHodler.lianxi.getBackground();
				viewHodler.lianxiText=viewHodler.lianxi.getText();
				convertView.setTag(viewHodler);
			}else{
				viewHodler=(ViewHodler)convertView.getTag();
			}
			final NearList nearList=tempList.get(position);
			// When the photo is null or empty, no image load is started for this row.
			if(nearList.getPhoto()!=null&&!"".equals(nearList.getPhoto())){
				ImageLoader.loadImageFromHttp(NeErweimaActivity.this, getString(R.string.older_img_url)+nearList.getPhoto(), R.drawable.avatar, viewHodler.mImageView);
			}
			viewHodler.name.setText(""+nearList.getTeam_name());
			viewHodler.shili.setText(""+nearList.getMerchant_count()+"商户，"+nearList.getCourier_count()+"配送员");
			viewHodler.dizhi.setText(""+nearList.getAddress());
			// Only "0" gives a clickable connect button; any other value takes the disabled branch
			// below.
			if(nearList.getConnected().equals("0")){
				viewHodler.lianxi.setBackgroundDrawable(viewHodler.lianxiBg);
				viewHodler.lianxi.setText(viewHodler.lianxiText);
				viewHodler.lianxi.setClickable(true);
				viewHodler.lianxi.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The POST sends type=2 and this team's id. A code of 200 shows a success
						// toast, any other code shows the server's message, and a null or empty
						// reply shows nothing.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								if(HttpGetUtils.isOpenNetwork(NeErweimaActivity.this)){
									final String url=getString(R.string.older_service_url)+"Api/Common/connect";
									String canshu="type=2&object_id="+nearList.getTeam_id();
									String result=HttpGetUtils.getURLResponsePost(url, canshu);
									if(result!=null&&result.length()>0){
										try {
											JSONObject reJsonObject=new JSONObject(result);
											if(reJsonObject!=null){
												if(reJsonObject.getInt("code")==200){
													showToast("消息发送成功", 0);
												}else{
													showToast(reJsonObject.getString("message"), 0);
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}else{
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "没有网络连接，请连接网络", 1).show();
										}
									});
								}
							}
						}).start();
					}
				});
			}else{
				viewHodler.lianxi.setBackgroundResource(R.drawable.spinner);
				viewHodler.lianxi.setText("合作中");
				viewHodler.lianxi.setClickable(false);
			}
			return convertView;
		}
		private class ViewHodler{
			private ImageView mImageView;
			private TextView name;
			private TextView shili;
			private TextView dizhi;
			private Button lianxi;
			private Drawable lianxiBg;
			private CharSequence lianxiText;
		}
	}
	/**
	 * With isFresh true, the returned list replaces mlist; with isFresh false, it is appended to
	 * mlist on the UI thread. In both cases the finally block closes the dialog and updates the
	 * list state.
	 */
	private void getNearList(final boolean isFresh){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(HttpGetUtils.isOpenNetwork(NeErweimaActivity.this)){
					// The page index is read when the request is built, so startpage has to be set
					// before this thread starts, as both handler cases do.
					String url=getString(R.string.older_service_url)+"Api/Team/getNearTeam?page="+startpage;
					String result=HttpGetUtils.getRequestGet(url);
					try {
						JSONObject jsonObject=new JSONObject(result);
						if(jsonObject!=null){
							if(jsonObject.getInt("code")==200){
								JSONObject dataJsonObject=jsonObject.getJSONObject("data");
								String tempdataString=dataJsonObject.toString();
								
								Gson gson=new Gson();
								NearTuandui nearTuandui=gson.fromJson(tempdataString, NearTuandui.class);
								if(nearTuandui!=null){
									if(isFresh){
										//刷新加载
										if(nearTuandui.getList()!=null){
											// This runs on the background thread; the adapter
											// picks up the new list only when message 2 is handled
											// later.
											mlist=nearTuandui.getList();
										}
									}else{
										//加载更多
										if(nearTuandui.getList()!=null){
											final ArrayList<NearList> more=nearTuandui.getList();
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													mlist.addAll(more);
												}
											});
										}
									}
								}
							}else{
								showToast(jsonObject.getString("message"), 1);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// Runs after a JSONException as well, so the dialog and footer are never
						// left waiting.
						dissmissProgressDialog();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(mlist!=null){
									int temp = mlist.size();
									if(temp >= 0){
										if(isFresh){
											//如果是刷新的话重新创建适配器
											mHandler.sendEmptyMessage(2);
										}else{
											//如果是加载更多，要通知更新数据
											nearAdapter.notifyDataSetChanged();
											mliListView.onLoadMoreComplete(false);
										}
									}
									// Example: on page 2 with 17 items loaded, 17 < 20, so loading
									// stops and shows "没有更多数据"; with 20 items the footer invites
									// another load.
									if(temp < startpage * 10){
										//没有更多数据了
										iscanjiazai = false;
										mliListView.noData("没有更多数据");
									}else{
										iscanjiazai = true;
										mliListView.noData("点击加载更多");
									}
								}					
							}
						});						
					}
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "没有网络连接，请连接网络", 1).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The refresh runs after 400 ms, and the header is closed after 500 ms whether or not the
	 * fetch has finished.
	 */
	@Override
	public void onRefresh() {
		// 延迟执行刷新
		mHandler.sendEmptyMessageDelayed(SHUAXIN, 400);
		// A Handler built without a looper binds to the calling thread; this callback runs on the
		// UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mliListView.onRefreshComplete();
			}
		}, 500);
	}
	@Override
	public void onLoadMore() {
		// When no more pages remain, the footer is closed right away and no request is sent.
		if(iscanjiazai)
			mHandler.sendEmptyMessageDelayed(GETMORE, 500);
		else{
			mliListView.onLoadMoreComplete(false);
			mliListView.noData("没有更多数据");
		}
	}
}
