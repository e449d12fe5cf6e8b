/*
 * The "get verification code" button of the login, forgotten-password and bind-phone pages.
 * startTimer, called once the code has been sent, disables the button and shows the seconds left
 * before another code may be asked for, counting down from 60 once a second; at zero the button
 * is enabled again with the text it had before. Starting again while counting restarts from 60.
 * The count stops when the button leaves its window.
 */
package com.ht.sdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountDownTimerButton extends Button {

    private static final int SECONDS = 60;

    private CountDownTimer mTimer;

    /**
     * The text shown before the count started, put back when it ends.
     */
    private CharSequence mIdleText;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mIdleText = getText();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the count reads 60 first and 1 last.
                setText(((millisUntilFinished + 999) / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        };
        mTimer.start();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mIdleText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
