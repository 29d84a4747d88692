/*
 * Turns a small tag markup into a printer byte stream and sends it over a Bluetooth RFCOMM socket.
 * connect opens the socket and wraps its streams. parseText walks the markup tag by tag, appending
 * control bytes for each known tag and GBK bytes for the text between tags, then hands the result
 * to sendPrintData, which writes it to the open output stream. The socket and both streams are
 * static, so every instance shares one connection, and connect closes any earlier one first. Send
 * results are posted as 200 or 300 to the instance's own handler.
 */
package com.velvefen.boolthprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 
 * 用于连接蓝牙打印机，
 * 同时通过该类格式化和打印文本内容
 * 封装bluetooth socket stream
 *
 */
public class BTPrinterCommunication {
	
	// 蓝牙串口服务的UUID
	private static final UUID mUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Static, like the two streams below: set by connect and cleared by disconnect, so every
	 * instance sees the same link.
	 */
	private static BluetoothSocket mBTSocket = null;
	// 输入流
	private static DataInputStream mInputStream = null;
	// 输出流
	private static DataOutputStream mOutputStream = null;
	
	/**
	 * Maps a tag's trimmed inner text to the case number parseText switches on; filled once by
	 * initMap in the constructor.
	 */
	private Map<String, Integer> mMap = new HashMap<String, Integer>();	
	
	public BTPrinterCommunication() {
		initMap();
	}
	/**
	 * 连接蓝牙打印
	 * @param address 蓝牙打设备的蓝牙地址
	 * @return true/false
	 */
	public synchronized boolean connect(String address) {
		// Stays false unless the socket connect and both stream wraps succeed.
		boolean result = false;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	    // With no Bluetooth hardware, report failure without touching the existing link.
	    if (null == adapter) {
	    	return false;
        }
		BluetoothDevice btDevice = adapter.getRemoteDevice(address);
		// Close any earlier link first, because the static socket and streams would otherwise be
		// overwritten while still open.
		disconnect();
		
		try {
			mBTSocket = btDevice.createRfcommSocketToServiceRecord(mUuid);
        } catch (IOException e) {
        }
	    
	    // Discovery is cancelled before connecting because an ongoing scan slows or disrupts an
	    // RFCOMM connect.
	    adapter.cancelDiscovery();	    
	    
	    try {
        	mBTSocket.connect();
        	mOutputStream = new DataOutputStream(mBTSocket.getOutputStream());
    		mInputStream = new DataInputStream(mBTSocket.getInputStream());        	
        	result = true;        	
        } catch (Exception e) {
        	// Any failure in connecting or wrapping the streams ends here; disconnect releases
        	// whatever was opened, so no half-open link stays in the static fields.
        	disconnect();
        }
		
		return result;
	}
	
	/**
	 * 断开蓝牙连接
	 */
	public void disconnect() {
		// Closes the input stream, then the output stream, then the socket, nulling each one; the
		// null checks make repeat calls harmless.
		try {
			if (null != mInputStream) {
				mInputStream.close();
				mInputStream = null;
			}
			if (null != mOutputStream) {
				mOutputStream.close();
				mOutputStream = null;
			}
			if (null != mBTSocket) {
				mBTSocket.close();
				mBTSocket = null;
			}
		} catch (Exception e) {
		}
	}	
		
	Handler mHandler = new Handler() { 
        @Override 
        public void handleMessage(Message msg) { 
        	if (msg.what != 200) {
        		int what = msg.what;
        	}
        }
    };
    
	/**
	 * 发送数据流至打印机
	 * @param data 待打印的字节流
	 */	
	public void sendPrintData(byte[] data) {		
		// With no open stream (never connected, or dropped after a write error), nothing is
		// written and only 300 is posted.
		if (null != mOutputStream) {
	        try {
	        	Log.d("data", data.toString());
	        	mOutputStream.write(data, 0, data.length);
	        	mOutputStream.flush();
				mHandler.sendEmptyMessage(200);
	        } catch (IOException e) {
	        	// A write failure tears down the link, so later sends see a null stream and fail
	        	// straight away with 300.
	        	disconnect();
	        	mHandler.sendEmptyMessage(300);
	        }
		} else {
			mHandler.sendEmptyMessage(300);
		}
	}
	
	/**
	 * 解析富文本，格式化后将数据流发送至蓝牙打印机
	 * @param str 待格式化的富文本
	 */
	public void parseText(String str)
	{
		//用于保存待打印的字节
		byte[] gbkData = new byte[str.getBytes().length*3+128];		
		int startParseFlag = 0;
		int endParseFlag = 0;
		int gbkPrintedPos = 0;
		String textStr = "";
		// Holds the tag's case number from mMap for the switch below.
		int colspan = 0;
		int columnWidth = 0;
		// Set by a td that is not the first cell of its row; it makes the next text run get an
		// absolute position first, and it is cleared after use.
		boolean isColumn = false;
		// Text before the first '<' is never printed, and input with no '<' sends nothing at all.
		startParseFlag = str.indexOf('<');
		
		if (startParseFlag == -1) {
			//不是富文本数据，直接返回
			return;
		}
		//初始化打印机
		gbkData[gbkPrintedPos++] = 0x1b;
		gbkData[gbkPrintedPos++] = 0x40;
		gbkData[gbkPrintedPos++] = 0x1c;
		gbkData[gbkPrintedPos++] = 0x26;
		//table column left position
		int columnLeft = 0;
		//tr标签之后的第一个单元格，其文本按列宽拆分为多行
		boolean isRowFirstCell = false;
		//保存多行单元格
		String multiLineCellTextStr = null;
		//保存多行单元格每行字符数
		int multiLineCellCharCount = 0;
		//保存多行单元格未打印行数
		int cellLineLeft = 0;
		// Every write goes into the fixed buffer sized from the input's byte length; writing past
		// its end throws into the outer catch, which logs and posts 300 without sending anything.
		try{
			//startParseFlag为"标签开始"的位置
			while (true) {
				// An unclosed '<' ends parsing; text after it is dropped, but the closing line
				// feeds are still sent.
				endParseFlag = str.indexOf('>', startParseFlag + 1);

				if (endParseFlag == -1) {
					break;
				}
				textStr = str.substring(startParseFlag + 1, endParseFlag).trim();
				//未识别的标签不做处理
				colspan = 100;

				// Any tag starting with "td" is a cell, and the digits after it give the width:
				// "td30" gives 30, while "td" or "tdx" keeps the default. "/td" does not match
				// here and maps to a case the switch ignores.
				if ((textStr.length() > 1) && textStr.substring(0, 2).equals("td")) {
					//获取table cell的宽度，默认为50
					columnWidth = 50;
		            try {
		            	String twstr = textStr.substring(2);
						columnWidth = Integer.parseInt(twstr);
					} catch (Exception ex) {
					}
					
					// The first cell after tr only records its width as the start of the next
					// column. It gets no position command, so its text prints from the left edge
					// of the row.
					if(isRowFirstCell){
						columnLeft = columnWidth;
					}else{
						isColumn = true;
					}
				}else if(textStr.length() > 0){
					try{
						// For an unknown tag, get returns null and unboxing it throws; the
						// exception is caught, so colspan stays 100 and falls to default.
						colspan = mMap.get(textStr);
					}catch(Exception ex){
						
					}						
				}
				
				switch (colspan) {
				case 1:
					//设置倍高字体
					gbkData[gbkPrintedPos++] = 0x1d;
					gbkData[gbkPrintedPos++] = 0x21;
					gbkData[gbkPrintedPos++] = 0x01;
					break;
				case 2:
					//设置倍宽字体
					gbkData[gbkPrintedPos++] = 0x1d;
					gbkData[gbkPrintedPos++] = 0x21;
					gbkData[gbkPrintedPos++] = 0x10;
					break;
				case 3:
					//设置倍宽倍高字体
					gbkData[gbkPrintedPos++] = 0x1d;
					gbkData[gbkPrintedPos++] = 0x21;
					gbkData[gbkPrintedPos++] = 0x11;
					break;
				case 4:
					//打印分隔线
					byte[] downline = "--------------------------------".getBytes("GBK");
					for (int i = 0; i < downline.length; i++)
					{
						gbkData[gbkPrintedPos++] = downline[i];
					}
					break;
				case 5:
					//设置左对齐
					gbkData[gbkPrintedPos++] = 0x1b;
					gbkData[gbkPrintedPos++] = 0x61;
					gbkData[gbkPrintedPos++] = 0x00;
					break;
				case 6:
					//设置右对齐
					gbkData[gbkPrintedPos++] = 0x1b;
					gbkData[gbkPrintedPos++] = 0x61;
					gbkData[gbkPrintedPos++] = 0x02;
					break;
				case 7:
					//设置居中
					gbkData[gbkPrintedPos++] = 0x1b;
					gbkData[gbkPrintedPos++] = 0x61;
					gbkData[gbkPrintedPos++] = 0x01;

					break;
				case 8:
					//设置加粗字体
					gbkData[gbkPrintedPos++] = 0x1b;
					gbkData[gbkPrintedPos++] = 0x45;
					gbkData[gbkPrintedPos++] = 0x01;
					break;
				case 9:
					//换行标签
					gbkData[gbkPrintedPos++] = 0x0d;
					gbkData[gbkPrintedPos++] = 0x0a;
					break;
				case 10:
					//居中后打印连接线
					gbkData[gbkPrintedPos++] = 0x1b;
					gbkData[gbkPrintedPos++] = 0x61;
					gbkData[gbkPrintedPos++] = 0x01;
					byte[] joint = "**********".getBytes("GBK");
					for (int i = 0; i < joint.length; i++) {
						gbkData[gbkPrintedPos++] = joint[i];
					}
					break;
				case 11:
				case 12:
				case 13:
					//取消倍高，倍宽，倍高倍宽字体
					gbkData[gbkPrintedPos++] = 0x1d;
					gbkData[gbkPrintedPos++] = 0x21;
					gbkData[gbkPrintedPos++] = 0x00;
					break;
				case 14:
				case 15:
				case 16:
					//取消（左）居中，（右）居中，居中对齐
					gbkData[gbkPrintedPos++] = 0x1b;
					gbkData[gbkPrintedPos++] = 0x61;
					gbkData[gbkPrintedPos++] = 0x00;
					break;
				case 17:
					//取消加粗字体
					gbkData[gbkPrintedPos++] = 0x1b;
					gbkData[gbkPrintedPos++] = 0x45;
					gbkData[gbkPrintedPos++] = 0x00;
					break;
				case 18:
					//表格行开始，设置左对齐
					gbkData[gbkPrintedPos++] = 0x1b;
					gbkData[gbkPrintedPos++] = 0x61;
					gbkData[gbkPrintedPos++] = 0x00;
					isRowFirstCell = true;
					break;
				case 19:
					//表格行结束，换行后打印多行单元格剩余的行
					gbkData[gbkPrintedPos++] = 0x0d;
	        		gbkData[gbkPrintedPos++] = 0x0a;
            		// Prints the first cell's lines held back below the row line. Each pass except
            		// the last cuts multiLineCellCharCount characters off the front, and the last
            		// pass prints whatever remains.
            		for(;cellLineLeft > 0;cellLineLeft--){
            			byte[] lineByte = multiLineCellTextStr.getBytes("GBK");
            			if(cellLineLeft > 1){
            				lineByte = multiLineCellTextStr.substring(0, multiLineCellCharCount).getBytes("GBK");
            				multiLineCellTextStr = multiLineCellTextStr.substring(multiLineCellCharCount);
						}
						for (int i = 0; i < lineByte.length; i++) {
							gbkData[gbkPrintedPos++] = lineByte[i];
						}
						gbkData[gbkPrintedPos++] = 0x0d;
						gbkData[gbkPrintedPos++] = 0x0a;
					}
        			//重置column info
					columnLeft = 0;
					multiLineCellTextStr = null;
					multiLineCellCharCount = 0;
					cellLineLeft = 0;
					break;
				case 22:
					//打印连接线后换行并恢复左对齐
					byte[] jointEnd = "**********".getBytes("GBK");
					for (int i = 0; i < jointEnd.length; i++) {
						gbkData[gbkPrintedPos++] = jointEnd[i];
					}
					gbkData[gbkPrintedPos++] = 0x0d;
					gbkData[gbkPrintedPos++] = 0x0a;
					gbkData[gbkPrintedPos++] = 0x1b;
					gbkData[gbkPrintedPos++] = 0x61;
					gbkData[gbkPrintedPos++] = 0x00;
					break;
				default:
					break;
				}
				
				// Step past '>' so the next search and the text slice both start after the tag.
				endParseFlag++;
				startParseFlag = str.indexOf('<', endParseFlag);

				if (startParseFlag == -1) {
					// With no further tag, the text slice runs to the end of the input.
					startParseFlag = str.length();
				}

				//处理标签之间的文本
				textStr = str.substring(endParseFlag, startParseFlag).trim();
                
				// Whitespace between tags is trimmed away, so line breaks and indentation in the
				// markup print nothing; only tags such as br/ start new lines.
				if (textStr.length() == 0) {
					continue;
				}
				byte[] textByte = textStr.getBytes("GBK");

				//获取打印文本并根据设置的打印位置填充有效字节
				if(isColumn){
					// Starts a two-byte absolute position, written low byte then high byte once it
					// is computed below.
					gbkData[gbkPrintedPos++] = 0x1b;
					gbkData[gbkPrintedPos++] = 0x24;
					// Example: a second cell td50 holding "AB" after a first cell of width 50
					// (columnLeft 50). 50*3.84=192, 192/24=8 slots, 8-2=6 spare, 6*24/2=72 offset;
					// 50*3.84/24=8, 8*24=192 column start; position 264, sent as bytes 8 and 1.
					// Text accepted by isNumber uses 12 instead of 24 for the slot count, but
					// still 24 for the column start.
					boolean isNumber = isNumber(textStr);
					int left = 0;
					//数字按12点字宽、其他文本按24点字宽在单元格内居中
					if(isNumber){
						double d_bb = columnWidth;
						d_bb *= 3.84;
						left = (int)(d_bb);
						left = left / 12;
						left = Math.max(0, left - textStr.length());
						left *= 12;
						left = left / 2;
						d_bb = columnLeft * 3.84 / 24.0;
						left = left + (int)(d_bb) * 24;
					}else{
						double d_bb = columnWidth;
						d_bb *= 3.84;
						left = (int)(d_bb);
						left = left / 24;
						left = Math.max(0, left - textStr.length());
						left *= 24;
						left = left / 2;
						d_bb = columnLeft * 3.84 / 24.0;
						left = left + (int)(d_bb) * 24;
					}
					// Advance the running start so the next cell is placed after this one.
					columnLeft += columnWidth;
					gbkData[gbkPrintedPos++] = (byte)(left % 256 & 0xFF);					
					gbkData[gbkPrintedPos++] = (byte) (left / 256 & 0xFF);
					isColumn = false;
				}
				//保存多行单元格未打印字节到多行单元格缓冲中
				if(isRowFirstCell){
					// Splits the first cell's text by how many characters fit its width, so that
					// its middle line shares the printed line with the row's other cells. Example,
					// td50 with 20 characters: 50*3.84/24=8 per line, (20+7)/8=3 lines, (3-1)/2=1
					// line printed now with a line feed; characters 9-16 go on the row line, and
					// the last 4 are kept for /tr with cellLineLeft 1.
					int len = textStr.length();
					double d_bbwidth = columnWidth;
					// A width below 7 gives 0 here, so the division on the next line throws and
					// the whole job ends in the outer catch.
					multiLineCellCharCount = (int)(d_bbwidth * 3.84 / 24.0);
					int multiLineCount = (len + multiLineCellCharCount - 1)/multiLineCellCharCount;
					if(multiLineCount > 1){
						textByte = textStr.substring(0, multiLineCellCharCount).getBytes("GBK");

						int lines = (multiLineCount - 1) / 2;
						cellLineLeft = multiLineCount - (lines + 1);
						for(;lines > 0; lines--){
							for (int i = 0; i < textByte.length; i++) {
								gbkData[gbkPrintedPos++] = textByte[i];
							}
							gbkData[gbkPrintedPos++] = 0x0d;
			        		gbkData[gbkPrintedPos++] = 0x0a;
							textStr = textStr.substring(multiLineCellCharCount);
							textByte = textStr.substring(0, multiLineCellCharCount).getBytes("GBK");
						}								
						// The text after the row-line chunk is held for /tr and may be shorter
						// than a full line.
						multiLineCellTextStr = textStr.substring(multiLineCellCharCount);
					}else{
						cellLineLeft = 0;
					}
					isRowFirstCell = false;
				}
				// Writes the plain text, or, for a split first cell, only its row-line chunk.
				for (int i = 0; i < textByte.length; i++) {
					gbkData[gbkPrintedPos++] = textByte[i];
				}
			}
			// Three CR LF pairs follow the content; the copy below trims the unused tail of the
			// buffer so that only written bytes are sent.
			gbkData[gbkPrintedPos++] = 0x0d;
			gbkData[gbkPrintedPos++] = 0x0a;
			gbkData[gbkPrintedPos++] = 0x0d;
			gbkData[gbkPrintedPos++] = 0x0a;
			gbkData[gbkPrintedPos++] = 0x0d;
			gbkData[gbkPrintedPos++] = 0x0a;
			//发送至蓝牙打印
			sendPrintData(Arrays.copyOf(gbkData, gbkPrintedPos));
		}
		catch(Exception ex)
		{
			Log.e("data", "parseText failed", ex);
			mHandler.sendEmptyMessage(300);
		}
		
	}

	//判断是否为数字
	private boolean isNumber(String str) {
		// Accepts only digits, '-' and '.', in any order, so "-" and "1.2.3" both count as
		// numbers; empty text does not.
		int len = str.length();
        if (str == null || len == 0) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
            	if(c != '-')
            		if(c != '.')
            			return false;
            }
        }
        return true;		
	}
	
	/**
	 * Keys must equal the trimmed tag text exactly, case included, so "br /" with an inner space
	 * matches nothing.
	 */
	private void initMap(){
		mMap.put("dh",1);
		mMap.put("dw",2);
		mMap.put("dwh",3);
		mMap.put("dividing/",4);
		mMap.put("left",5);
		mMap.put("right",6);
		mMap.put("middle",7);
		mMap.put("bold",8);
		mMap.put("br/",9);
		mMap.put("joint",10);
		mMap.put("/dh",11);
		mMap.put("/dw",12);
		mMap.put("/dwh",13);
		mMap.put("/left",14);
		mMap.put("/right",15);
		mMap.put("/middle",16);
		mMap.put("/bold",17);
		mMap.put("tr",18);
		mMap.put("/tr",19);
		mMap.put("td",20);
		mMap.put("/td",21);
		mMap.put("/joint",22);	
	}
}
