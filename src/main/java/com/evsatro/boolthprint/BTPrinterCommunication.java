package com.evsatro.boolthprint;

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
 * Drives a Bluetooth printer over RFCOMM. connect() opens the link, and parseText() turns tagged
 * text into ESC/POS command bytes.
 */
public class BTPrinterCommunication {

    /**
     * The standard Serial Port Profile UUID.
     */
    private static final UUID mUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Static, so every instance shares one connection; a connect or disconnect through any
     * instance affects all of them.
     */
    private static BluetoothSocket mBTSocket = null;
    private static DataInputStream mInputStream = null;
    private static DataOutputStream mOutputStream = null;
    private Map<String, Integer> mMap;


    /**
     * receives the print status messages (200: data sent, 300: not connected); they are not acted on
     * 接收打印状态消息，目前不做处理
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    break;
                case 200:
                    break;
                case 300:
                    break;
            }
        }
    };

    public BTPrinterCommunication() {
        mMap = new HashMap<String, Integer>();
        initMap();
    }

    /**
     * Set connection with BT device after receiving MAC address
     * 接收到物理MAC地址后，设置与蓝牙设备的连接
     *
     * @param MACAddress 蓝牙设备的MAC地址
     * @return 连接是否成功
     */
    public synchronized boolean connect(String MACAddress) {
        // retrieve the local bluetooth device object
        // 检索本地蓝牙设备对象
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // 返回连接是否成功
        boolean connectionFlag = true;
        if (bluetoothAdapter == null) {
            return connectionFlag = false;
        }
        // An address that is not a valid MAC makes getRemoteDevice throw IllegalArgumentException,
        // which is not caught here.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(MACAddress);// MAC address
        disconnect();
        try {
            mBTSocket = device.createRfcommSocketToServiceRecord(mUuid);
        } catch (IOException e) {
        }
        // cancel equipment search
        bluetoothAdapter.cancelDiscovery();
        try {
            mBTSocket.connect();
            mOutputStream = new DataOutputStream(mBTSocket.getOutputStream());
            mInputStream = new DataInputStream(mBTSocket.getInputStream());
        } catch (Exception e) {
            // Any failure clears the shared streams and socket, so sendPrintData reports 300
            // afterwards.
            connectionFlag = false;
            //disconnect Bluetooth Connection
            disconnect();
        }
        return connectionFlag;
    }

    /**
     * close BT connection
     * 关闭蓝牙连接
     */
    public void disconnect() {
        // Closed in the order input, output, socket. If one close throws, the later ones are
        // skipped and keep their fields.
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            if (mBTSocket != null) {
                mBTSocket.close();
                mBTSocket = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Send printing data to bluetooth device
     * 发送要打印的数据给蓝牙设备
     *
     * @param data 要打印的数据
     */
    public void sendPrintData(byte[] data) {
        // Without a connection the data is dropped and only 300 is posted; 200 is posted after a
        // completed write and flush.
        if (mOutputStream != null) {
            try {
                // Logs the array's identity, not its bytes.
                Log.d("data", data.toString());
                mOutputStream.write(data, 0, data.length);
                mOutputStream.flush();
                mHandler.sendEmptyMessage(200);
            } catch (IOException e) {
                // disconnect Bluetooth Connection
                disconnect();
                mHandler.sendEmptyMessage(300);
            }
        } else {
            // send message to Handler
            // 发送消息給handler
            mHandler.sendEmptyMessage(300);
        }
    }

    /**
     * this method processes the string with html tags to print output.
     * Format:
     * menu text -
     * <joint>menu text to be joined</joint>+<joint>33.00</joint>
     *
     * <p/>
     * 此方法处理打印输出html标记的字符串。
     * 格式：
     * 菜名 - <joint>菜名</joint>+<joint>金额</joint>
     */
    public void parseText(String text) {
        // Sized as three times the text's length in the default charset, as no tag or wrapped
        // character emits more than three bytes per source byte, plus 128 bytes for commands and
        // closing newlines, while the text itself is written as GBK. Only the filled part is sent.
        byte[] printcontent = new byte[text.getBytes().length * 3 + 128];
        int position = 0;
        int index = text.indexOf('<');
        // Text with no tag prints nothing. Text before the first tag is never printed either.
        if (index == -1)
            return;

        // ESC @ 初始化打印机
        printcontent[position++] = 0x1B;
        printcontent[position++] = 0x40;
        // FS & 进入汉字模式
        printcontent[position++] = 0x1C;
        printcontent[position++] = 0x26;
        // The left edge, in td width units, at which the row's next cell starts.
        int rightOffset = 0;
        // Set by tr. Marks the next cell as the row's first, which prints at the current position
        // and may wrap.
        boolean isJoint = false;
        int tdWidth = 0;
        boolean firstTD = false;
        int newLineRemainSize = 0;
        int newLineChangeLine = 0;
        String newLineText = null;
        // Any exception inside, such as unencodable text, buffer overflow or a zero line width,
        // is logged and reported as 300 at the end, and nothing is sent.
        try {
            while (index != -1) {
                String key = "";
                int status = 100;
                int nextend = text.indexOf('>', index + 1);
                if (nextend == -1) {
                    break;
                }
                key = text.substring(index + 1, nextend).trim();
                // Any key starting with td is handled here, so the map's td entry is never used.
                // The rest of the key is the width: td30 gives 30, while td alone or an unparsable
                // rest gives 50. Status stays 100, so no command is emitted.
                if (key.length() > 1 && key.substring(0, 2).equals("td")) {
                    tdWidth = 50;
                    try {
                        tdWidth = Integer.parseInt(key.substring(2));
                    } catch (Exception e) {
                    }
                    ;
                    // For a row's first cell, only its width is recorded as the next offset. Later
                    // cells set firstTD and get an absolute position.
                    if (isJoint == false) {
                        firstTD = true;
                    } else {
                        rightOffset = tdWidth;
                    }
                } else if (key.length() > 0) {
                    try {
                        // An unknown key has no map entry. The resulting exception leaves status
                        // at 100, so the tag is ignored but the text after it still prints.
                        status = Integer.parseInt(mMap.get(key).toString().trim());
                    } catch (Exception e) {
                        status = 100;
                    }
                    ;
                }
                switch (status)// 检测控制指令
                {
                    case 1:// dh : word size, double height
                        // 指定字体的大小，字体为2倍高
                        printcontent[position++] = 0x1D;// GS
                        printcontent[position++] = 0x21;// !
                        printcontent[position++] = 0x01;// W:1 H:2
                        break;
                    case 2:// dw : word size, double width
                        // 指定字体的大小，字体为2倍宽
                        printcontent[position++] = 0x1D;// GS
                        printcontent[position++] = 0x21;// !
                        printcontent[position++] = 0x10;// W:2 H:1
                        break;
                    case 3:// dwh, word size, doulble width and height
                        // 指定字体的大小，字体为2倍宽，2倍高
                        printcontent[position++] = 0x1D;// GS
                        printcontent[position++] = 0x21;// !
                        printcontent[position++] = 0x11;// W:2 H:2
                        break;
                    case 5:// left : content side
                        // 指定打印的内容靠左边对齐
                        printcontent[position++] = 0x1B;// ESC
                        printcontent[position++] = 0x61;// a
                        printcontent[position++] = 0x00;// 0
                        break;
                    case 6:// right : content side
                        // 指定打印的内容靠右边对齐
                        printcontent[position++] = 0x1B;// ESC
                        printcontent[position++] = 0x61;// a
                        printcontent[position++] = 0x02;// 2
                        break;
                    case 7:// middle : content side
                        // 指定打印的内容居中对齐
                        printcontent[position++] = 0x1B;// ESC
                        printcontent[position++] = 0x61;// a
                        printcontent[position++] = 0x01;// 1
                        break;
                    case 17:// /bold: cancel bold
                        // 取消加粗
                        printcontent[position++] = 0x1B;// ESC
                        printcontent[position++] = 0x45;// E
                        printcontent[position++] = 0x00;// 0
                        break;
                    case 8:// bold : bold
                        // 加粗
                        printcontent[position++] = 0x1B;// ESC
                        printcontent[position++] = 0x45;// E
                        printcontent[position++] = 0x01;// 1
                        break;
                    case 9:// br/ : line break
                        // 换行
                        printcontent[position++] = 0x0D;
                        printcontent[position++] = 0x0A;
                        break;
                    case 10:// joint : center and print ******
                        // 居中并打印******
                        printcontent[position++] = 0x1B;// ESC
                        printcontent[position++] = 0x61;// a
                        printcontent[position++] = 0x01;// 1
                        byte[] tempd;
                        tempd = "**********".getBytes("GBK");
                        for (byte b : tempd)
                            printcontent[position++] = b;
                        break;
                    case 13:// /dwh, word size :normal
                        // 指定字体的大小为普通大小
                        printcontent[position++] = 0x1D;// GS
                        printcontent[position++] = 0x21;// !
                        printcontent[position++] = 0x00;// N:1 H:1
                        break;
                    case 12:// /dw , word size :normal
                        // 指定字体的大小，为普通1倍宽
                        printcontent[position++] = 0x1D;// GS
                        printcontent[position++] = 0x21;// !
                        printcontent[position++] = 0x00;// N:1 H:1
                        break;
                    case 11:// /dh: word size :normal
                        // 指定字体的大小
                        printcontent[position++] = 0x1D;// GS
                        printcontent[position++] = 0x21;// !
                        printcontent[position++] = 0x00;// W:1 H:1
                        break;
                    case 16:// /middle : nothing to print
                    case 15:// /right: nothing to print
                    case 14:// /left: nothing to print
                        printcontent[position++] = 0x1B;// ESC
                        printcontent[position++] = 0x61;// a
                        printcontent[position++] = 0x00;// 0
                        break;
                    case 4:// dividing / : ------------------ dashed line:32
                        // bytes
                        tempd = "--------------------------------"
                                .getBytes("GBK");
                        for (byte b : tempd)
                            printcontent[position++] = b;
                        break;
                    case 18: {// tr
                        // 开始tr
                        printcontent[position++] = 0x1B;// ESC
                        printcontent[position++] = 0x61;// a
                        printcontent[position++] = 0x00;// 0
                        isJoint = true;
                    }
                    break;
                    case 19: {// /tr
                        // 结束tr
                        // 换行
                        printcontent[position++] = 0x0D;
                        printcontent[position++] = 0x0A;
                        // 打印td中未打印完的剩余文字
                        while (newLineChangeLine > 0) {
                            byte[] next;
                            if (newLineChangeLine > 1) {
                                next = newLineText.substring(0, newLineRemainSize).getBytes("GBK");
                                newLineText = newLineText.substring(newLineRemainSize);
                            } else {
                                next = newLineText.getBytes("GBK");
                            }
                            for (byte b : next) {
                                printcontent[position++] = b;
                            }
                            printcontent[position++] = 0x0D;// 换行
                            printcontent[position++] = 0x0A;// 换行
                            newLineChangeLine--;
                        }
                        // Reset so the next row starts with no carried text and an offset of 0.
                        newLineRemainSize = 0;
                        newLineChangeLine = 0;
                        newLineText = null;

                        rightOffset = 0;
                    }
                    break;
                    case 21: {// /td
                    }
                    break;
                    case 22: {// /joint
                        tempd = "**********".getBytes("GBK");
                        for (byte b : tempd)
                            printcontent[position++] = b;
                        printcontent[position++] = 0x0D;// 换行
                        printcontent[position++] = 0x0A;// 换行
                        printcontent[position++] = 0x1B;// ESC
                        printcontent[position++] = 0x61;// a
                        printcontent[position++] = 0x00;// 0

                    }
                }
                index = nextend + 1;
                int nindex = text.indexOf('<', index);
                if (nindex == -1) {// 已是最后的命令
                    nindex = text.length();
                }
                String text2 = text.substring(index, nindex);
                // Text between tags is trimmed, and whitespace-only runs print nothing.
                text2 = text2.trim();
                if (text2.length() == 0) {
                    index = nindex;
                    continue;
                }
                byte[] temp;
                temp = text2.getBytes("GBK");
                if (firstTD) {
                    // ESC $ 设置绝对打印位置
                    printcontent[position++] = 0x1B;// ESC
                    printcontent[position++] = 0x24;// $

                    int nl = 0;
                    if (isNumber(text2)) {
                        // Centres the text in its cell, counting digits 12 wide and other
                        // characters 24. With td50, offset 0 and "33.00": (192/12 - 5) * 12 / 2 =
                        // 66. Four other characters give (8 - 4) * 24 / 2 = 48. An offset of 50
                        // adds 8 * 24 = 192. Text wider than the cell starts at the cell's left edge.
                        nl = Math.max(0, (int) (tdWidth * 3.84) / 12 - text2.length()) * 12 / 2 + ((int) (rightOffset * 3.84 / 24.0)) * 24;
                    } else {
                        nl = Math.max(0, (int) (tdWidth * 3.84) / 24 - text2.length()) * 24 / 2 + ((int) (rightOffset * 3.84 / 24.0)) * 24;
                    }
                    rightOffset += tdWidth;
                    // ESC $ takes the position low byte first: 66 gives 0x42 0x00, and 300 gives
                    // 0x2C 0x01.
                    printcontent[position++] = (byte) (nl % 256 & 0xFF);
                    printcontent[position++] = (byte) (nl / 256 & 0xFF);
                    firstTD = false;
                }
                if (isJoint) {
                    int totalLength = text2.length();
                    // 得到每行可打印的字数
                    int oneLineWordCount = (int) (tdWidth * 3.84 / 24.0);
                    // Ceiling division: 20 characters at 8 per line need 3 lines.
                    int totalLineNumber = (totalLength + oneLineWordCount - 1)
                            / oneLineWordCount;
                    if (totalLineNumber > 1) {
                        String oneline = text2.substring(0, oneLineWordCount);
                        temp = oneline.getBytes("GBK");
                        int cline = totalLineNumber;
                        // About half the extra lines print above the row, one shares the row with
                        // the other cells, and the rest print after tr. Three lines give one
                        // above, one on the row and one after; two lines give one on the row and
                        // one after.
                        cline = (cline - 1) / 2;
                        newLineChangeLine = totalLineNumber - (cline + 1);
                        newLineRemainSize = oneLineWordCount;
                        while (cline > 0) {
                            for (byte b : temp)// fill text to printcontent
                                printcontent[position++] = b;
                            printcontent[position++] = 0x0D;// 换行
                            printcontent[position++] = 0x0A;// 换行
                            cline--;

                            text2 = text2.substring(oneLineWordCount);
                            oneline = text2.substring(0, oneLineWordCount);
                            temp = oneline.getBytes("GBK");
                        }
                        // Everything past the row's own line is carried to tr.
                        newLineText = text2.substring(oneLineWordCount);
                    } else {
                        newLineChangeLine = 0;
                    }
                    isJoint = false;
                }
                for (byte b : temp) {// fill text to printcontent
                    printcontent[position++] = b;
                }
                index = nindex;
            }
            // Three line feeds after the content.
            printcontent[position++] = 0x0D;// newline
            printcontent[position++] = 0x0A;// newline
            printcontent[position++] = 0x0D;// newline
            printcontent[position++] = 0x0A;// newline
            printcontent[position++] = 0x0D;// newline
            printcontent[position++] = 0x0A;// newline
            sendPrintData(Arrays.copyOf(printcontent, position));

        } catch (Exception e) {
            Log.e("data", "parseText failed", e);
            mHandler.sendEmptyMessage(300);
        }

    }


    private boolean isNumber(String str) {
        int i = str.length();
        if (str == null || i == 0)
            return false;
        for (int j = 0; j < i; j++) {
            char ch = str.charAt(j);
            // Only digits, '-' and '.' count. So "33.00" and "-5" are numbers and use the narrower
            // 12 width, while "¥33" is not.
            if ((ch > '9' || ch < '0') && (ch != '-') && (ch != '.'))
                return false;
        }
        return true;
    }

    /**
     * Print instruction map initialization
     * 打印指令映射初始化
     */
    private void initMap() {
        // Keys are the trimmed tag text between the brackets, matched exactly and
        // case-sensitively.
        mMap.put("dh", 1);
        mMap.put("dw", 2);
        mMap.put("dwh", 3);
        mMap.put("dividing/", 4);
        mMap.put("left", 5);
        mMap.put("right", 6);
        mMap.put("middle", 7);
        mMap.put("bold", 8);
        mMap.put("br/", 9);
        mMap.put("joint", 10);

        mMap.put("/dh", 11);
        mMap.put("/dw", 12);
        mMap.put("/dwh", 13);
        mMap.put("/left", 14);
        mMap.put("/right", 15);
        mMap.put("/middle", 16);
        mMap.put("/bold", 17);

        mMap.put("tr", 18);
        mMap.put("/tr", 19);

        mMap.put("td", 20);
        mMap.put("/td", 21);
        mMap.put("/joint", 22);
    }
}
