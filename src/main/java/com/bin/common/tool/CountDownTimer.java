package com.bin.common.tool;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 自定义模拟倒计时
 *
 * @example 使用方法
 * new CountDownTimer(20000, 1000) {
 * public void onTick(long millisUntilFinished) {
 * mTextField.setText("截止:"+millisUntilFinished);
 * }
 * public void onFinish() {
 * mTextField.setText("倒计时结束!");
 * }
 * }.start();
 */
public abstract class CountDownTimer {

    /**
     * 倒计时总时间
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    /**
     * Millis since boot (elapsedRealtime) when the countdown should stop.
     */
    private long stopTimeInFuture;

    /**
     * 是否已取消，默认false
     */
    private boolean cancelled = false;

    // handles counting down
    private Handler handler = new Handler() {

        // The no-argument Handler binds to the Looper of the constructing thread, so the timer
        // must be created on a Looper thread. All callbacks run there.
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                // Uses elapsedRealtime, so changes to the wall clock do not shift the countdown.
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                // onFinish runs once here, and no further message is posted.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    // Taken before onTick, so onTick's own run time is subtracted from the next
                    // delay.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    // With a 1000 ms interval and an onTick of 2300 ms, delay goes -1300, then
                    // -300, then 700. The next tick lands on an interval boundary.
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0)
                        delay += countDownInterval;

                    // Lets cancel() called inside onTick stop the chain. removeMessages ran before
                    // this post, so it could not remove it.
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };

    /**
     * @millisInFuture The number of millis in the future from the call
     * to {@link #start()} until the countdown is done and {@link #onFinish()}
     * is called.
     * @countDownInterval The interval along the way to receive
     * {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(final long millisInFuture, final long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * @取消计时
     */
    public synchronized final void cancel() {
        // Message code 1 is the only one used, so this drops any pending tick or finish check.
        handler.removeMessages(1);
        cancelled = true;
    }

    /**
     * @开始计时
     */
    public synchronized final CountDownTimer start() {

        // A zero or negative duration calls onFinish synchronously and posts nothing.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(1));
            cancelled = false;
        }

        return this;
    }

    /**
     * @计时结束回调
     */
    public abstract void onFinish();

    /**
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(final long millisUntilFinished);
}
