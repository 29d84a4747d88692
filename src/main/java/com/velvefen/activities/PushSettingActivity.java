/*
 * Shows whether the push connection is up, lets the user retry push registration, open phone
 * settings, and upload locally stored log events to Aliyun Log Service. initView builds the views,
 * registers with EventBus and starts an IP lookup whose answer comes back through the main-thread
 * handler; initVariables builds the LOGClient and asks for the current tag list. Connection
 * results arrive as MessageEvent posts: both subscribers recolor the status text and show or hide
 * the reconnect button. Log upload reads LitePal LogEvent rows, sends them as one log group, and
 * the SDK callback reports back through the handler, which deletes the stored rows on success. The
 * one progress dialog created in initView is shared by the upload and reconnect flows.
 */
package com.velvefen.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.aliyun.sls.android.sdk.utils.IPService;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.jpush.TagAliasOperatorHelper;
import com.velvefen.model.LogEvent;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class PushSettingActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton btnBack; //返回按钮
    private TextView tvTitle; //标题
    private TextView tvConnectionState; //连接状态
    private Button btnReconnect; //重连按钮
    private Button btnIntoSetting; //进入设置
    private Button btnUploadLogs; //上传日志


    /**
     * Built in setupSLSClient; uploadLogs calls it directly, so it must be set before the upload
     * button is used.
     */
    public LOGClient logClient;
    /**
     * Filled only by the handler when the IP lookup reports back; it stays empty if that answer
     * never arrives.
     */
    public String source_ip="";

    /**
     * Codes the upload callback posts to the handler so the toast, row deletion and dialog
     * dismissal run on the main thread.
     */
    public static final int HANDLER_MESSAGE_UPLOAD_FAILED = 9;
    public static final int HANDLER_MESSAGE_UPLOAD_SUCCESS = 10;


    private ProgressDialog progressDialog;
    /**
     * Created during field initialisation on the main thread, so it runs on the main looper and
     * may touch views even when messages are posted from SDK worker threads.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1530101: // IPService 查询到的本机 IP
                    source_ip = (String) msg.obj;
                    break;
                case HANDLER_MESSAGE_UPLOAD_FAILED:
                    CommonUtils.toast("上传失败,请重新上传");
                    progressDialog.dismiss();
                    break;
                case HANDLER_MESSAGE_UPLOAD_SUCCESS:
                    CommonUtils.toast("上传成功");
                    // Removes every stored LogEvent, including any rows older than the 3000 that
                    // were sent.
                    LitePal.deleteAll(LogEvent.class);
                    progressDialog.dismiss();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_push_setting);
        // Needed for both @Subscribe methods to receive anything; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvConnectionState = findViewById(R.id.tv_connection_state);
        btnReconnect = findViewById(R.id.btn_reconnect);
        btnReconnect.setOnClickListener(this);
        btnIntoSetting = findViewById(R.id.btn_into_setting);
        btnIntoSetting.setOnClickListener(this);
        btnUploadLogs = findViewById(R.id.btn_upload_logs);
        btnUploadLogs.setOnClickListener(this);

        tvTitle.setText("推送设置");

        // Shared by uploadLogs and the reconnect button, so both depend on initView having run
        // first.
        progressDialog = new ProgressDialog(this);
        String ipifyUrl = getString(R.string.ip_service_url);
        // Asynchronous; the IP arrives later as a message on handler and is stored in source_ip.
        IPService.getInstance().asyncGetIp(ipifyUrl, handler);
    }

    @Override
    protected void initVariables() {
        setupSLSClient();
        getAllTags();

    }


    private void getAllTags(){
        TagAliasOperatorHelper.TagAliasBean bean = new TagAliasOperatorHelper.TagAliasBean();
        bean.action = 5; // 查询全部标签
        bean.isAliasAction = false;
        // Request sequence 100 is the same one the reconnect button uses.
        TagAliasOperatorHelper.getInstance().handleAction(RunFastApplication.getAppInstance(),100,bean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPushState(MessageEvent event){
        // Both subscribers take MessageEvent, so every post reaches both and each one acts only on
        // its own action string.
        if(event.action.equals("setPushState")){
            if(event.b){
                tvConnectionState.setText("连接成功");
                tvConnectionState.setTextColor(getResources().getColor(R.color.text_green));
                btnReconnect.setVisibility(View.GONE);
            }else{
                tvConnectionState.setText("连接失败");
                tvConnectionState.setTextColor(getResources().getColor(R.color.text_red));
                btnReconnect.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reconnectComplete(MessageEvent event){
        if(event.action.equals("reconnectComplete")){
            // The dialog may not be showing, because this event can arrive without the reconnect
            // button having been pressed here.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(event.b){
                tvConnectionState.setText("连接成功");
                tvConnectionState.setTextColor(getResources().getColor(R.color.text_green));
                btnReconnect.setVisibility(View.GONE);
            }else{
                CommonUtils.toast("重连失败");
                tvConnectionState.setText("连接失败");
                tvConnectionState.setTextColor(getResources().getColor(R.color.text_red));
                btnReconnect.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Builds the upload client from a plain-text key provider, an endpoint read from string
     * resources and the timeout and retry settings below.
     */
    private void setupSLSClient(){
        PlainTextAKSKCredentialProvider credentialProvider = new
                PlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");

        ClientConfiguration config = new ClientConfiguration();
        // 15 * 1000 = 15000 ms.
        config.setConnectionTimeout(15 * 1000); // 连接超时15秒
        config.setSocketTimeout(15 * 1000); // Socket超时15秒
        config.setMaxConcurrentRequest(5); // 最大并发请求数5个
        config.setMaxErrorRetry(2); // 失败后最大重试2次
        config.setCachable(true); //是否可以缓存

        // 移动网络或WiFi下均可上传
        config.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

        // Turns on the SDK's own internal logging.
        SLSLog.enableLog();

        logClient = new LOGClient(getApplicationContext(), getString(R.string.sls_endpoint),
                credentialProvider, config);
    }

    /**
     * Collects up to 3000 stored events, copies each field into an SLS Log, and posts the group
     * asynchronously; an empty table only shows a toast.
     */
    private void uploadLogs(){
        final LogGroup pg = new LogGroup("pushTopic", "Android");

        List<LogEvent> events = new ArrayList<>();

        // 最多上传最近的3000条
        if(LitePal.count(LogEvent.class)>3000){
            // With 3500 rows, offset 3500 - 3000 = 500 and limit 3000 skip the first 500 rows in
            // query order and take the remaining 3000.
            events.addAll(LitePal.limit(3000).offset(LitePal.count(LogEvent.class)-3000).find(LogEvent.class));
        }else{
            events.addAll(LitePal.findAll(LogEvent.class));
        }

        // Returns before the dialog is shown, so no dismissal is needed on this path.
        if(events.size()==0){
            CommonUtils.toast("没有日志记录");
            return;
        }
        for(LogEvent event:events){
            Log logItem = new Log();
            logItem.PutContent("device_id", event.getDeviceId());
            logItem.PutContent("phone_version", event.getPhoneVersion());
            logItem.PutContent("phone_battery", event.getPhoneBattery());
            logItem.PutContent("app_flag", event.getAppFlag());
            logItem.PutContent("app_info", event.getAppInfo());
            logItem.PutContent("user_tel", event.getUserTel());
            logItem.PutContent("topics", event.getTopics());
            logItem.PutContent("event", event.getEvent());
            logItem.PutContent("time", event.getTime());
            pg.PutLog(logItem);
        }
        // Shown before the request so the handler or the catch block always has an open dialog to
        // close.
        progressDialog.setMessage("上传中……");
        progressDialog.show();
        try {
            PostLogRequest request = new PostLogRequest("velvefen-cn-courier-android",
                    "app_push_log", pg);
            // The callbacks touch no views themselves; they only post a message to handler.
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    Message message = Message.obtain(handler);
                    message.what = HANDLER_MESSAGE_UPLOAD_SUCCESS;
                    message.sendToTarget();
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    Message message = Message.obtain(handler);
                    message.what = HANDLER_MESSAGE_UPLOAD_FAILED;
                    message.obj = exception.getMessage();
                    message.sendToTarget();
                }
            });
        } catch (LogException e) {
            // Handles a request that throws before any callback runs, so the dialog is closed here
            // rather than through handler.
            e.printStackTrace();
            progressDialog.dismiss();
            CommonUtils.toast("上传失败,请重新上传");
        }
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_upload_logs:
                uploadLogs();
                break;
            case R.id.btn_reconnect:
                // Continues only when getConnectionState reports true; otherwise it toasts and
                // stops without showing the dialog.
                if(!JPushInterface.getConnectionState(getApplicationContext())){
                    CommonUtils.toast("当前连接状态异常");
                    break;
                }
                // A stopped push service is resumed before the tags are set again.
                if(JPushInterface.isPushStopped(getApplicationContext())){
                    JPushInterface.resumePush(getApplicationContext());
                }
                progressDialog.setMessage("重连中……");
                progressDialog.show();

                // RunFastApplication.topics is read as a JSON array of strings; the HashSet drops
                // duplicates, so ["a","b","a"] becomes {a, b}.
                JSONArray array = JSON.parseArray(RunFastApplication.topics);
                List<String> list = new ArrayList<>();
                for(int i=0;i<array.size();i++){
                    list.add(array.getString(i));
                }
                HashSet<String> topics = new HashSet<>(list);
                TagAliasOperatorHelper.TagAliasBean bean = new TagAliasOperatorHelper.TagAliasBean();
                bean.action = 2; // 重新设置标签
                bean.tags = topics;
                bean.isAliasAction = false;
                // The dialog shown above is closed by reconnectComplete.
                TagAliasOperatorHelper.getInstance().handleAction(RunFastApplication.getAppInstance(), 100,bean);
                break;
            case R.id.btn_into_setting:
                startActivity(new Intent(this,PhoneSetUpActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from calling the subscriber methods on a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
