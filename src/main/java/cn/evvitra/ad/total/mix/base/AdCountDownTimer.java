/*
 * Counts down millisInFuture in one-second ticks, reports elapsed whole seconds to a
 * CountdownCallback, and on finish signals the callback and then cancels the timer kept in the
 * shared CountdownHolder.
 */
package cn.evvitra.ad.total.mix.base;

import android.os.CountDownTimer;

public final class AdCountDownTimer extends CountDownTimer {
    public final CountdownHolder holder;
    public final CountdownCallback callback;
    public final int totalSeconds;

    public AdCountDownTimer(CountdownHolder holder, long millisInFuture, CountdownCallback callback, int totalSeconds) {
        super(millisInFuture, 1000L);
        this.holder = holder;
        this.callback = callback;
        this.totalSeconds = totalSeconds;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        CountdownCallback callback = this.callback;
        if (callback != null) {
            // Truncating division gives the elapsed count: with totalSeconds 5 and 3400 ms left,
            // 3400 / 1000 is 3, so 2 is reported; the count starts near zero only when
            // totalSeconds matches millisInFuture in seconds.
            int remainSeconds = (int) (totalSeconds - (millisUntilFinished / 1000));
            callback.onCountdownTick(remainSeconds);
        }
    }

    @Override
    public final void onFinish() {
        CountdownCallback callback = this.callback;
        if (callback != null) {
            callback.onCountdownFinish();
        }

        CountDownTimer timer = holder.timer;
        if (timer != null) {
            timer.cancel();
        }
    }
}
