/*
 * Text view that counts up elapsed time once a second from a given hours, minutes and seconds
 * value, and can also run a separate 60-second resend countdown. setTimes starts a java.util.Timer
 * whose task launches a MyAsyncTask each second, and its onPostExecute calls computeTime on the
 * main thread to add one second and redraw. Detaching cancels the timer and marks it paused, and
 * reattaching restarts it from the last counted value. daoJiShi drives the countdown through the
 * handler, which keeps resending its message until daojisecond reaches zero.
 */
package com.velvefen.views;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimeView extends TextView {
    private long mhour;
    private long mmin;
    private long msecond;
    private boolean iscanClick = true;
    /**
     * Seconds left in the countdown; each daoJiShi call resets it to 60.
     */
    private int daojisecond = 60;
    private Timer timer;
    /**
     * Set when detaching stops a running timer, so onAttachedToWindow knows to resume it.
     */
    private boolean timerPaused;
    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
    }

    /**
     * times must hold at least {hours, minutes, seconds}. Each call cancels any earlier Timer and
     * schedules a new one, so there is only one one-second increment.
     */
    public void setTimes(long times[]) {
        mhour = times[0];
        mmin = times[1];
        msecond = times[2];
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask tt=new TimerTask() {
            @Override
            public void run() {
                // The timer thread does not touch the view; it starts an AsyncTask whose
                // onPostExecute runs on the main thread.
                new TimeView.MyAsyncTask(TimeView.this).execute();
            }
        };
        this.setText(mhour + "时" + mmin + "分钟" + msecond + "秒");
        // The first tick comes one second after the call and then every second; the text set just
        // above shows the start value before the first tick.
        timer.schedule(tt, 1000, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timerPaused) {
            timerPaused = false;
            // Restarts from the fields kept at detach, so time spent detached is not counted.
            setTimes(new long[]{mhour, mmin, msecond});
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerPaused = true;
        }
    }
    public void daoJiShi(){
        daojisecond = 60;
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
        // Blocks further clicks until daojiShi counts down to zero and re-enables them.
        setClickable(false);
    }
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    daojiShi();
                    // Stops rescheduling once the count reaches zero; e.g. the 60th message takes
                    // it from 1 to 0 and shows the resend label.
                    if(daojisecond > 0){
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };
    private void daojiShi(){
        daojisecond -- ;
        if(daojisecond == 0){
            this.setText("发短信码");
            setClickable(true);
        }else{
            this.setText(daojisecond+"秒后重发");
        }

    }
    private void computeTime() {
        msecond++;
        // Carries seconds into minutes and minutes into hours; e.g. 0:59:59 becomes 1:0:0, and
        // hours have no upper limit.
        if (msecond >= 60) {
            mmin = mmin + 1;
            msecond = 0;
            if (mmin >= 60) {
                mmin = 0;
                mhour = mhour + 1;
            }
        }
        this.setText(mhour + "时" + mmin + "分钟" + msecond + "秒");
    }

    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        private TimeView myTestView;

        public MyAsyncTask(TimeView myTestView) {
            this.myTestView = myTestView;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Only a short sleep; the view update happens in onPostExecute.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myTestView.computeTime();
        }
    }
}
