/*
 * A Button that shows a skip label counting down whole seconds through an Android CountDownTimer.
 * startCountDownTime cancels any running timer, shows the button, and wires the tap to onSkip.
 * Each tick updates the label and reports the seconds left to the listener, and the end shows 0
 * and calls onFinish.
 */
package com.raldador.youzi.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.raldador.kqw.R;

/**
 * A skip button that counts down seconds. Tapping it skips; the listener hears each tick and the
 * end.
 */
public class CountDownTimerButton extends Button {
    private CountDownTimer timer;

    public interface CountDownListener {
        void onTick(int i, int total);

        void onFinish();
    }

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDownTime(int seconds, Runnable onSkip, CountDownListener listener) {
        // Cancelling first keeps an earlier timer from ticking into the same label.
        stopTimer();
        setOnClickListener(v -> onSkip.run());
        setText(getContext().getString(R.string.skip_count_down, seconds));
        setVisibility(VISIBLE);
        // The timer runs for seconds × 1000 ms and ticks each 1000 ms, all on the thread that
        // started it.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label does not jump early. With 5 seconds, a first tick at 4999
                // ms gives (4999 + 999) / 1000 = 5, not 4.
                int left = (int) ((millisUntilFinished + 999) / 1000);
                setText(getContext().getString(R.string.skip_count_down, left));
                listener.onTick(left, seconds);
            }

            @Override
            public void onFinish() {
                setText(getContext().getString(R.string.skip_count_down, 0));
                listener.onFinish();
            }
        }.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes a second stop do nothing.
            timer = null;
        }
    }
}
