/*
 * Runs one background thread with its own Looper, which writes records to test.csv in the app's
 * files directory. startHandleDataThread creates and starts it, and getHandler exposes its handler
 * once run has built it. Each 1001 message carries a String record; the handler inserts
 * Global.u_id before the record's last comma and writes it. quitHandleDataThread drops pending
 * records and stops the loop, after which run closes the file.
 */
package com.evsatro.application;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evsatro.updatehelper.Global;
import com.evsatro.updatehelper.SaveDataFile;
import com.sellevik.app.RunFastApplication;

public class HandleDataThread extends Thread {
    /**
     * Read and replaced under the class lock in start and quit, so at most one such thread exists
     * at a time.
     */
    private static HandleDataThread instance = null;
    private RunFastApplication appInstance;
    private HandleDataHandler handleDataHandler;
    private Looper looper;
    /**
     * Lets a quit that comes before run takes the lock stop run from opening the file or entering
     * the loop.
     */
    private boolean quitting = false;

    private SaveDataFile saveDataFile;

    public static synchronized void startHandleDataThread() {

        if (instance == null) {
            instance = new HandleDataThread();
            if (null != instance) {
                instance.start();
            }
        }
    }

    public static synchronized void quitHandleDataThread() {
        if (null != instance) {
            instance.quitThread();
            instance = null;
        }
    }

    // 获取当前线程的Handler
    public static Handler getHandler() {
        // Returns null until run has created the handler and again after quit, so a call made
        // right after start may get null.
        return instance != null ? instance.handleDataHandler : null;
    }

    private synchronized void quitThread() {
        quitting = true;
        if (null != handleDataHandler) {
            // 清空Handler消息队列
            handleDataHandler.removeMessages(1001);
            handleDataHandler = null;
        }
        if (null != looper) {
            // 退出Looper
            looper.quit();
            looper = null;
        }
    }

    private HandleDataThread() {
        appInstance = RunFastApplication.getAppInstance();
        String filePath = appInstance.getFilesDir().getAbsolutePath();

        saveDataFile = new SaveDataFile(filePath, "test.csv");
    }

    @Override
    public void run() {
        Looper.prepare();

        synchronized (this) {
            if (quitting) {
                return;
            }
            looper = Looper.myLooper();

            // 打开文件
            openFile(false);

            handleDataHandler = new HandleDataHandler();
        }

        // Blocks until quitThread calls looper.quit(), then falls through to close the file.
        Looper.loop();

        // 关闭打开的文件
        closeFile();
    }

    /**
     * 打开文件
     *
     * @param exist 是否附加到文件后面
     */
    private void openFile(boolean exist) {
        saveDataFile.openFile(exist);
    }

    /**
     * 保存数据到文件
     *
     * @param data 待写入文件的数据
     */
    private void saveDataToFile(String data) {
        saveDataFile.saveDataToFile(data);
    }

    /**
     * 关闭文件
     */
    private void closeFile() {
        saveDataFile.closeFile();
    }

    class HandleDataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // 在最后一个逗号前插入用户id后写入文件
                    if (Global.u_id != null) {
                        String temp = (String) msg.obj;
                        // For "a,b,c" the index is 3, giving "a,b," and ",c", so "a,b,<id>,c" is
                        // written. The record must contain a comma, since substring(-1) throws.
                        int index = temp.lastIndexOf(",");
                        String temp1 = temp.substring(0, index + 1);
                        String temp2 = temp.substring(index);
                        String data = temp1 + Global.u_id + temp2;
                        saveDataToFile(data);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
