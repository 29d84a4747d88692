/*
 * Runs one long-lived Looper thread that owns the printer connection and handles Bluetooth
 * requests one at a time through its message queue. getInstance creates and starts the single
 * thread, and sendMsg posts requests to it: 7 auto-connect to the address in obj, 8 connect to the
 * name and address in the data bundle, 16 restart Bluetooth and reconnect, 9 disconnect, 6 print
 * the bundle's "data" markup, 10 quit. Connection outcomes go to every subscribed Handler as 5 on
 * success, or as 16 or 6 on failure.
 */
package com.velvefen.boolthprint;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * 
 * 
 * 蓝牙打印管理服务线程，该线程在整个程序运行中都应该存在。<br/>
 * 主要用于接收外界发送的打印消息后将数据发送至<br/>
 * 蓝牙打印机，同时管理蓝牙连接<br/>
 * 
 */
public class BlueToothPrintManagerThread extends Thread {
	/**
	 * Cleared by quit, so the next getInstance builds and starts a fresh thread.
	 */
	private static volatile BlueToothPrintManagerThread mInstance = null;
	/**
	 * Written through setConnect under the class lock; the handler reads it without that lock and
	 * relies on volatile.
	 */
	private static volatile boolean mIsConnected = false;
	/**
	 * Static, so subscribers stay registered across thread restarts; every access locks the list
	 * itself.
	 */
	private static ArrayList<Handler> mSubscribeHandlers = new ArrayList<Handler>();
	private String mConnectedDeviceName = null;
	private String mConnectedDeviceAddress = null;
	private Looper mLooper;
	/**
	 * Holds a message sent before run created mHandler. Only one is kept, so a second early send
	 * replaces the first.
	 */
	private Message mUnhandleMsg = null;
	private Handler mHandler = null;
	/**
	 * Set when quit comes before mHandler exists; run then posts 10 as soon as it starts.
	 */
	private boolean mQuitPending = false;
	private BTPrinterCommunication mBTPrinterCommunication = null;
	
	/**
	 * 构造方法，私有
	 */
	private BlueToothPrintManagerThread(){
		// The thread starts inside the constructor, so run may still be creating mHandler when
		// callers first use the instance; sendMsg and quit cover that gap.
		mBTPrinterCommunication = new BTPrinterCommunication();
		// 启动线程
		this.start();
	}
	
	/**
	 * 返回管理类对象
	 * 
	 * @return
	 */
	synchronized public static BlueToothPrintManagerThread getInstance(){
		if(null == mInstance){
			mInstance = new BlueToothPrintManagerThread();
		}
		return mInstance;
	}	
	
	/**
	 * 退出线程
	 */
	synchronized public static void quitThread(){
		if(null != mInstance){
			mInstance.quit();
		}
	}
	
	/**
	 * 查询打印机是否已连接，此方法同步
	 * 
	 * @return true 打印机已连接
	 * @return false 打印机未连接
	 */
    synchronized public static boolean isConnected(){        
        return mIsConnected;
    }	
	
	/**
	 * 设置是否连接，私有方法，同步方法
	 * @param connect true
	 * 			false
	 */
	synchronized private static void setConnect(boolean connect){
		mIsConnected = connect;
	}
	
	@Override
	public void run()
	{		
        // 先开启蓝牙
		BlueToothUtils.openBlueTooth(false);
		
		// The Looper is prepared on this thread before the Handler is created, so handled messages
		// run here rather than on the caller's thread.
		Looper.prepare();
        mLooper = Looper.myLooper();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				boolean connectd = false;
				Message msgsnd = null;
				Bundle data = null;
				String btaddr = null;
				String btname = null;
				switch (msg.what) {
				case 7:
					// 自动连接，已连接就不再进行处理
					connectd = false;
					// Nothing happens when already connected, when openBlueTooth(true) does not
					// return 1, or when obj holds no address, since autoConnectBT ignores null.
					if (!mIsConnected) {
						if (!BlueToothUtils.isOpen()) {
							// 当前蓝牙为未打开，静默打开蓝牙后再进行下一步处理
							if (BlueToothUtils.openBlueTooth(true) == 1) {
								connectd = true;
							}
						} else {
							// 当前蓝牙可用，自动连接打印机
							connectd = true;
						}
					}
							
					if (connectd) {
						String address = (String) msg.obj;
						autoConnectBT(address);
					}
					
					break;

				case 8:
					// 连接指定的蓝牙打印机
					data = msg.getData();
					btaddr = data.getString("address");
					btname = data.getString("name");

					/**
					 * 不管是否已连接过，都通知一次打印机连接事件
					 */
					msgsnd = Message.obtain();
					connectd = false;
					// If the same address is already connected, reply 5 without reconnecting. If
					// another printer is connected, drop it first, because the shared socket holds
					// only one link.
					if (mIsConnected) {	
						if (null != btaddr && btaddr.equals(mConnectedDeviceAddress)) {
							/**
							 * 当前蓝牙设备已连接，无需再进行处理
							 */
						} else {
							// 当前蓝牙设备未连接，断开已连接蓝牙设备
							disconnectBTPrinter();
							connectd = true;
						}
					} else {
						connectd = true;
					}

					//需要进行连接
					if (connectd) {
						// 连接蓝牙打印机
						int ret = connectBTPrinter(btname, btaddr);
						if (5 == ret) {
							msgsnd.what = 5;
						} else {
							// A failed connect replies 16 with the same name and address bundle,
							// the same code this thread treats as restart-and-retry.
							msgsnd.what = 16;
						}
					}else{
						msgsnd.what = 5;
					}
					
					Bundle bundle = new Bundle();
					bundle.putString("name", btname);
					bundle.putString("address", btaddr);
					msgsnd.setData(bundle);
					
					//通知消息处理
					notifyHandlers(msgsnd);
					break;
				// The 3 s sleep blocks this thread, so print and other requests queued behind it
				// wait. When already connected, the message does nothing.
				case 16:
					// 未连接时重启蓝牙后重连
					if (!mIsConnected) {
						//关闭蓝牙
						BlueToothUtils.closeBluetooth();
						//休眠3s
				        try {
				        	Thread.sleep(3000);
						} catch (Exception ex) {
						}
						
						//打开蓝牙
						BlueToothUtils.openBlueTooth(true);
						
						//重连
						data = msg.getData();
						btaddr = data.getString("address");
						btname = data.getString("name");
						int returnCode = connectBTPrinter(btname, btaddr);
						msgsnd = Message.obtain();
						if (5 == returnCode) {
							msgsnd.what = 5;
							bundle = new Bundle();
							bundle.putString("name", btname);
							bundle.putString("address", btaddr);
							msgsnd.setData(bundle);
						} else {
							// A failure after the restart replies 6 with no bundle, so subscribers
							// do not get the address back.
							msgsnd.what = 6;
						}
						//通知消息处理
						notifyHandlers(msgsnd);
					}
					break;
				case 9:
					// 断开连接
					disconnectBTPrinter();
					break;

				case 6:
					// 打印数据
					data = msg.getData();
					String printData = data.getString("data");
					printData += "\n";
					// Printing does not check mIsConnected; with no open stream the job ends
					// inside BTPrinterCommunication with its 300 result.
					mBTPrinterCommunication.parseText(printData);
					break;

				case 10:
					if (mIsConnected) {
						disconnectBTPrinter();
					}
					// Quitting the Looper makes Looper.loop return and run end; messages sent to
					// mHandler afterwards are not processed.
					if(null != mLooper){
						//退出线程
						mLooper.quit();
					}
					
					break;
				default:
					break;
				}
			}
		};		
		
        //如果有消息未处理，先处理
        synchronized (this) {
        	// sendMsg and quit lock this same instance, so a message or quit that found mHandler
        	// null is replayed here once.
        	if (null != mUnhandleMsg) {
        		Message msg = mUnhandleMsg;
        		mUnhandleMsg = null;
        		mHandler.sendMessage(msg);
        	}
        	if (mQuitPending) {
        		mHandler.sendEmptyMessage(10);
        	}
        }

        Looper.loop();
    }
	
	/**
	 * 退出线程
	 */
	synchronized private void quit(){
		if(null != mHandler){
			mHandler.sendEmptyMessage(10);
		} else {
			mQuitPending = true;
		}
		// The instance is forgotten at once, although the thread stops only when message 10 is
		// handled.
		mInstance = null;
	}
	
	/**
	 * 自动连接蓝牙打印机
	 * @param btAddress 蓝牙打印机设备地址
	 */
	private void autoConnectBT(String btAddress){
		String btName;
		
		BluetoothAdapter btAdapater = BluetoothAdapter.getDefaultAdapter();
		//检查手机是否有蓝牙功能
		if (null == btAdapater) {
			return;
        }
		
		if (null != btAddress) {
			// The name is looked up from the adapter and only decides which label connectBTPrinter
			// stores.
			btName = btAdapater.getRemoteDevice(btAddress).getName();
			connectBTPrinter(btName, btAddress);
		}
	}
	
	/**
	 * 连接蓝牙打印机
	 * @param btName 蓝牙打印机设备名称
	 * @param btAddress 蓝牙打印机设备地址
	 * @return 5 连接成功 / 6 连接失败
	 */	
	public int connectBTPrinter(String btName, String btAddress){
		int ret = 6;
		
		// Returns 5 or 6, the same codes that are sent to subscribers.
		if(mBTPrinterCommunication.connect(btAddress)){
			ret = 5;
			setConnect(true);
			
			if (null != btName) {
				String modelName = "蓝牙打印机";
				// The label comes from the address prefix, not from the device name; a null name
				// or an unknown prefix gives the generic label.
				if (btAddress.startsWith("00:02:0A")) {
					modelName = "MPT蓝牙打印机";
				}
				else if(btAddress.startsWith("8C:DE:52")){
					modelName = "佳博蓝牙打印机";
				}
				mConnectedDeviceName = modelName;
			} else {
				mConnectedDeviceName = "蓝牙打印机";
			}		
			
			setConnectedDeviceAddress(btAddress);
		}
		
		return ret;
	}
	
	/**
	 * 断开蓝牙打印机连接
	 */
	private void disconnectBTPrinter(){
		// State is cleared before the socket is closed, so isConnected reports false even if
		// closing fails.
		setConnect(false);
		mConnectedDeviceName = null;
		setConnectedDeviceAddress(null);
		mBTPrinterCommunication.disconnect();
	}
	
	/**
	 * 通知所有订阅此事件的Handler
	 * 
	 * @param msg
	 */
	private void notifyHandlers(Message msg){
		if (null != mSubscribeHandlers) {
			Message msgsnd;
			
			synchronized (mSubscribeHandlers) {
				for (int i = 0; i < mSubscribeHandlers.size(); i++) {
					//复制消息
					msgsnd = Message.obtain(msg);
					mSubscribeHandlers.get(i).sendMessage(msgsnd);
				}
			}
		}
	}
	
	/**
	 * 添加事件订阅者 如果已存在，将不进行处理
	 * 
	 * @param handler
	 */
	public static void addSubscribeHandler(Handler handler) {
		synchronized (mSubscribeHandlers) {
			// A handler already in the list is not added again, so it gets each notification once.
			if ((null != mSubscribeHandlers) && (!mSubscribeHandlers.contains(handler))) {
				mSubscribeHandlers.add(handler);
			}
		}

	}

	/**
	 * 删除事件订阅者 如果不存在，将不进行处理
	 * 
	 * @param handler
	 */
	public static void delSubscribeHandler(Handler handler) {
		synchronized (mSubscribeHandlers) {
			if ((null != mSubscribeHandlers) && (mSubscribeHandlers.contains(handler))) {
				mSubscribeHandlers.remove(handler);
			}
		}
	}
	
	/**
	 * 发送消息
	 * @param msg
	 */
	synchronized public void sendMsg(Message msg)
	{
		// Until run has created mHandler, the message is parked and replayed by run.
		if (null != mHandler) {
			mHandler.sendMessage(msg);
		} else {
			mUnhandleMsg = msg;
		}
	}
	
	/**
	 * 返回当前连接的蓝牙打印机名称
	 * @return
	 * 	null/蓝牙打印机名称
	 */
	public String getConnectedDeviceName() {
		return mConnectedDeviceName;
	}
	
	/**
	 * 返回当前连接的蓝牙打印机MAC地址
	 * @return
	 * 	null/蓝牙打印机MAC地址
	 */
	synchronized public String getConnectedDeviceAddress() {
		return null != mConnectedDeviceAddress ? mConnectedDeviceAddress : null;
	}
	
	/**
	 * 记录当前连接的蓝牙打印机MAC地址 同步方法
	 * @param address
	 */
	synchronized private void setConnectedDeviceAddress(String address) {
		mConnectedDeviceAddress = address;
	}
}
