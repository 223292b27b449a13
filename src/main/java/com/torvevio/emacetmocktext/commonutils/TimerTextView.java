/*
 * Shows a live countdown to an absolute wall-clock end time as hh:mm:ss. A java.util.Timer fires
 * every interval milliseconds off the UI thread and posts each tick to the view's handler, where
 * remainingTime sets the text. The timer starts when the view becomes visible or when the end time
 * or interval changes. It stops when the view is hidden or detached, and paused tells the next
 * start to build a new Timer.
 */
package com.torvevio.emacetmocktext.commonutils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TimerTextView extends TextView {

  public Timer timer;
  /**
   * Epoch millis; while it is 0, startTimer does nothing.
   */
  public long endTime;
  public long interval;
  public boolean paused;

  public TimerTextView(Context context) {
    super(context);
    timer = new Timer();
    endTime = 0;
    interval = 1000L;
    paused = false;
  }

  public TimerTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    timer = new Timer();
    endTime = 0;
    interval = 1000L;
    paused = false;
  }

  public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    timer = new Timer();
    endTime = 0;
    interval = 1000L;
    paused = false;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    timer = new Timer();
    endTime = 0;
    interval = 1000L;
    paused = false;
  }

  public final void startTimer() {
    if (endTime == 0) {
      return;
    }
    // A cancelled Timer cannot be reused, so a fresh one is needed after a stop.
    if (paused) {
      timer = new Timer();
      paused = false;
    }

    timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        // Before the view is attached there is no handler, so the tick is skipped rather than
        // posted.
        if (getHandler() == null) {
          return;
        }
        getHandler().post(new Runnable() {
          @Override
          public void run() {
            remainingTime();
          }
        });
      }
    }, 0, interval);
  }

  public final void stopTimer() {
    timer.cancel();
    paused = true;
  }

  private void remainingTime() {
    // Example: 3,725,000 ms left gives 1 hour, then 2 minutes from the 125,000 that remain, then 5
    // seconds, shown as "01:02:05". Once the end time has passed, the text stays "00:00:00".
    long timeLeft = endTime - System.currentTimeMillis();

    String timeString = "00:00:00";
    if (timeLeft >= 0) {
      long hours = TimeUnit.MILLISECONDS.toHours(timeLeft);
      timeLeft -= TimeUnit.HOURS.toMillis(hours);

      long minutes = TimeUnit.MILLISECONDS.toMinutes(timeLeft);
      timeLeft -= TimeUnit.MINUTES.toMillis(minutes);

      long seconds = TimeUnit.MILLISECONDS.toSeconds(timeLeft);

      // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
      timeString = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    setText(timeString);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopTimer();
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (visibility == VISIBLE) {
      startTimer();
    } else {
      stopTimer();
    }
  }

  /**
   * Negative values are ignored; otherwise the timer restarts, so the new end time shows on an
   * immediate first tick.
   */
  public void setEndTime(long endTime) {
    if (endTime >= 0) {
      this.endTime = endTime;
      stopTimer();
      startTimer();
    }
  }

  public void setInterval(long interval) {
    if (interval >= 0) {
      this.interval = interval;
      stopTimer();
      startTimer();
    }
  }
}
