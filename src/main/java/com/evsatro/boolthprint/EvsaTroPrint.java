/*
 * Drives Bluetooth receipt printing for one Activity. printInit reads a saved printer address from
 * shared preferences, registers a receiver for ACL disconnect broadcasts, and asks the
 * BlueToothPrintManagerThread singleton to connect by posting message 7. Text is posted to that
 * thread as message 6, while bitmaps are wrapped in fixed command bytes and written directly
 * through BTPrinterCommunication. printUninit posts message 9, unregisters the receiver and quits
 * the thread, so it should follow printInit on the same instance.
 */
package com.evsatro.boolthprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EvsaTroPrint {

	/**
	 * Used only by sendMessage for bitmap output; text printing goes through the manager thread
	 * instead.
	 */
	private BTPrinterCommunication mBtPrinterCommunication = null;
	/**
	 * Non-null exactly while registered, so repeated printInit calls register only once and
	 * printUninit can re-enable registration by resetting it.
	 */
	private BluetoothActionBroadcastReceiver mBTActionBroadcastReceiver = null;
	private Activity mContext;
	
	public EvsaTroPrint(Activity activity) {
		mContext = activity;
		mBtPrinterCommunication = new BTPrinterCommunication();
	}

	/**
	 * @功能描述 打印初始化
	 */
	public void printInit(){

		// 如果获取到已配对蓝牙打印机的地址，则自动去连接已配对的蓝牙打印机，没有配对蓝牙打印机则直接跳过
		String btPrinterDeviceAddress = getBTPrinterDeviceAddress(mContext);
		
		// 注册监听断开连接的广播
		if (mBTActionBroadcastReceiver == null) {
			mBTActionBroadcastReceiver = new BluetoothActionBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
			// Registered on the Activity, so printUninit must run before that Activity is
			// destroyed to unregister it.
			mContext.registerReceiver(mBTActionBroadcastReceiver, filter);
		}

		// A null address means nothing was saved; no connection is attempted, but the disconnect
		// receiver is still registered.
		if(btPrinterDeviceAddress != null){
			// 自动尝试连接蓝牙打印机
			BlueToothPrintManagerThread.getInstance();
			
			Message msg = Message.obtain();
			msg.what = 7;
			msg.obj = btPrinterDeviceAddress;
			// getInstance is null-checked before posting, so the connect request is silently
			// dropped when no thread instance exists.
			if(BlueToothPrintManagerThread.getInstance()!=null){
				BlueToothPrintManagerThread.getInstance().sendMsg(msg);
			}
		}
	}
	
	/**
	 * @功能描述 退出打印
	 */
	public void printUninit(){
		// 断开蓝牙打印机连接
		if(BlueToothPrintManagerThread.isConnected()){
			// Message 9 is posted only while connected; an unconnected printer skips straight to
			// cleanup.
			BlueToothPrintManagerThread thread = BlueToothPrintManagerThread.getInstance();
			if(thread!=null){
				Message msg = Message.obtain();
				msg.what = 9;
				thread.sendMsg(msg);
			} 
		}
		
		// 卸载蓝牙打印机断开连接的广播
		if (mBTActionBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBTActionBroadcastReceiver);
			mBTActionBroadcastReceiver = null;
		}
		// The thread is quit even when no connection existed, after the disconnect message has
		// been queued.
		BlueToothPrintManagerThread.quitThread();
	}
	/**
	 * @功能描述 发送打印数据
	 * @参数 data 打印出来的内容
	 */
	public void sendPrintData(String data){
		// When connected, the text travels in a Bundle under the key "data" as message 6; the
		// manager thread does the writing.
		if(BlueToothPrintManagerThread.isConnected()){
			Bundle data1 = new Bundle();
			data1.putString("data", data);

			Message msg = Message.obtain();
			msg.what = 6;
			msg.setData(data1);
			BlueToothPrintManagerThread.getInstance().sendMsg(msg);
		} else {
			// Below API 11 no dialog is shown and the data is dropped without notice.
			if (Build.VERSION.SDK_INT < 11) {// 如果系统版本小于3.0
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				return;
			} else {
				// 提示用户去配对蓝牙打印机Alert
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle("提示");
				builder.setMessage(EvsaTroPrintConstant.cNotConnectBTPrinter);
				// The positive button opens the printer management screen so the user can pair or
				// connect.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startBTPrinterActivity();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				
				builder.show();
				return;
			}
		}

	}

	public void sendMessage(Bitmap bitmap){
		
		if(BlueToothPrintManagerThread.isConnected()){
			// Sixteen fixed header bytes are written before the image data.
			byte[] data = new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x1B,0x40,0x1b, 0x33, 0x00, 0x1b, 0x61, 0x31};
			// A null bitmap while connected sends nothing and shows no dialog.
			if(null!=bitmap){
				byte[] bitmapByte=	PicFromPrintUtils.draw2PxPoint(bitmap);
				byte[] mByte=new byte[] {0x1D,0x4C,0x1F,0x00};
				// Sized for header, image, trailer and 128 spare bytes; only 8 of the spare bytes
				// are written. Example: a 1000-byte image gives 16+1000+4+128 = 1148 bytes, j ends
				// at 1028, and the last 120 zero bytes are sent as well.
				byte[] endCode=new byte[data.length+bitmapByte.length+mByte.length+128];
				int i=0;
				int j=0;
				for (i = 0; i <data.length; i++) {
					endCode[j++]=data[i];
				}
				for (i = 0; i <bitmapByte.length; i++) {
					endCode[j++]=bitmapByte[i];
				}

				for (i = 0; i <mByte.length; i++) {
					endCode[j++]=mByte[i];
				}
				endCode[j++]=0x1B;
				endCode[j++]=0x40;
				endCode[j++]=0x1C;
				endCode[j++]=0x26;
				endCode[j++]=0x0D;
				endCode[j++]=0x0A;
				endCode[j++]=0x0D;
				endCode[j++]=0x0A;

				// Bypasses the manager thread and writes the whole buffer through the
				// communication object.
				mBtPrinterCommunication.sendPrintData(endCode);
			}
		} else {
			if (Build.VERSION.SDK_INT < 11) {// 如果系统版本小于3.0
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				return;
			} else {
				// 提示用户去配对蓝牙打印机Alert
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle("提示");
				builder.setMessage(EvsaTroPrintConstant.cNotConnectBTPrinter);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startBTPrinterActivity();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

				builder.show();
				return;
			}
		}

	}

	/**
	 * Encodes as JPEG at quality 100; toByteArray still works after close on a
	 * ByteArrayOutputStream. Not called from this class.
	 */
	public byte[]  getBitmapByte(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * @功能描述 启动连接蓝牙打印机页面
	 */
	public void openConnectBTPrinterPage(){
		startBTPrinterActivity();
	}
	
	/**
	 * @功能描述 获取配对的蓝牙打印机地址
	 * @参数 mContext
	 */
	private String getBTPrinterDeviceAddress(Context mContext){
		String address = null;
		SharedPreferences msp = mContext.getSharedPreferences(
				"lingdiansettingfile", Context.MODE_PRIVATE);
		// "test" is the absence marker: a missing key, or a stored value that trims to "test",
		// both yield null.
		address = msp.getString("lingdianbtprinteraddress", "test")
				.trim();
		if(address.equals("test")){
			address = null;
		}
		return address;
	}
	
	/**
	 * @功能描述 启动连接蓝牙打印机页面
	 */
	public void startBTPrinterActivity(){
		// Started from the Activity context, so no new-task flag is needed.
		Intent intent = new Intent(mContext, EvsaTroBTPrinterManagerActivity.class);
		mContext.startActivity(intent);
	}
}
