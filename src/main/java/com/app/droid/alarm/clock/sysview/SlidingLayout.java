/*
 * Frame layout that wraps an activity's content so the user can drag it upward to dismiss an
 * alarm. attachToDecor must run first: it keeps the alarm and a copy of it, then moves the
 * window's content inside this layout. Touch events move the content vertically, and release
 * either animates it back to the top or scrolls it off by its full height. computeScroll drives
 * that animation through the Scroller; once the content rests exactly one height up, the alarm is
 * dismissed or deleted and the activity finishes.
 */
package com.app.droid.alarm.clock.sysview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.android.client.SdkLifecycle;
import com.app.droid.alarm.clock.database.AlarmClock;
import com.app.droid.alarm.clock.database.AlarmClockBuilder;
import com.app.droid.alarm.clock.database.AlarmClockDao;
import com.app.droid.alarm.clock.database.AlarmClockLab;
import com.app.droid.alarm.clock.database.AlarmScheduler;
import com.free.ptool.alarm.clock.R;

public class SlidingLayout extends FrameLayout {
	private Activity activity;
	private Scroller scroller;
	private AlarmClock alarmClock;
	private AlarmClockLab alarmClockLab;


	/**
	 * Captured on each ACTION_DOWN and -1 until the first touch; scrollAway and computeScroll both
	 * use it as the fully dismissed offset.
	 */
	private int viewHeight = -1;
	private int lastTouchY;
	private int dragThreshold;

	private Drawable shadowDrawable;
	private int shadowWidth;
	public SlidingLayout(Activity context) {
		this(context, null);
	}

	public SlidingLayout(Activity context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingLayout(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Activity context) {
		activity = context;
		scroller = new Scroller(activity);
		shadowDrawable = getResources().getDrawable(R.drawable.left_shadow);
		// 16 dp in pixels; for example, a density of 2.0 gives 32 px.
		shadowWidth = (int) (context.getResources().getDisplayMetrics().density * 16);
	}

	/**
	 * The decor's first child is the activity's existing content, so this must run after that
	 * content is in place. It is re-parented under this layout, which then becomes the decor's
	 * child, so every scroll moves the whole screen.
	 */
	public void attachToDecor(Activity activity, AlarmClock alarm) {
		alarmClock = alarm;
		copyAlarm(alarmClock);
		ViewGroup decor = (ViewGroup)activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) event.getY();
			viewHeight = getHeight();
			// With a 1920 px view, the drag zone starts at y=192 and the release split below falls
			// at 640 px of scroll.
			dragThreshold = viewHeight / 10;
			break;
		case MotionEvent.ACTION_UP:
			// Released before a third of the height has been scrolled, the content springs back;
			// otherwise the swipe is finished.
			if (getScrollY() < viewHeight / 3) {
				scrollBack();
			} else {
				scrollAway();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down; scrolling by -movedY makes an upward finger
			// motion raise scrollY and lift the content.
			int movedY = (int) event.getY() - lastTouchY;
			Log.d("rqy", "getScrollX="+getScrollX()+"movedY="+movedY+"--(int) event.getX()="+(int) event.getX());

			// With scrollY 100 and a 120 px downward move, -100+120=20 is not negative, so the
			// content snaps to the top instead of going below it.
			if((-getScrollY()+movedY)>=0)//不允许滑过初始位置
				scrollTo(0,0);
			else {
				if ((int)event.getY()>dragThreshold)
					scrollBy(0,-movedY);
				//只有当手指Y坐标大于设置的阈值才能移动
			}
			// Updated even when nothing scrolled, so the next move is measured from the current
			// finger position.
			lastTouchY=(int) event.getY();
			break;
		default:
			break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this layout.
		return true;
	}

	private void scrollBack() {
		int startY = getScrollY();
		// Animates over 300 ms from the current offset back to 0.
		int dy = -getScrollY();
		scroller.startScroll(0, startY, 0, dy, 300);
		invalidate();
	}

	private void scrollAway() {
		int startY = getScrollY();
		// Distance needed to end at exactly viewHeight; for example, a height of 1000 and scrollY
		// of 400 give dy 600. computeScroll tests for that exact value.
		int dy = -getScrollY() + viewHeight;
		Log.d("rqy", "dy = "+dy);
		scroller.startScroll(0, startY, 0, dy, 300);
		invalidate();
	}

	// 每次绘制一帧时，会回调computeScroll方法
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate(); // 强制重绘，这个方法会让view重绘,继而调用computeScroll这个方法
		} else if (getScrollY() == viewHeight && !activity.isFinishing()) {
			// Alarms whose tableType is not 1 go through the scheduler's dismiss; type 1 alarms
			// are unscheduled and removed from the database instead.
			if(alarmClock.tableType != 1) {
				AlarmScheduler.dismiss(activity,alarmClock);
			} else {
				// The copy is written back disabled only when its own tableType is 1. That field
				// is not copied in copyAlarm.
				if(alarmClockLab.tableType == 1)
				{
					alarmClockLab.setEnabled(false);
					AlarmClockDao.update(getContext(),alarmClockLab);
				}
				AlarmScheduler.cancel(getContext(),alarmClock.id);
				AlarmClockDao.delete(getContext(),alarmClock.id);
			}
			SdkLifecycle.trackEvent("上滑关闭闹钟","上滑次数","",1);
			activity.finish();
		}
		super.computeScroll();
	}


	/**
	 * Builds a separate AlarmClock with the same id, time, ringtone, volume, snooze and day
	 * fields; it is the object written back when the alarm is stored as disabled.
	 */
	private void copyAlarm(AlarmClock alarmClock) {
		alarmClockLab = new AlarmClockBuilder().build(0);
		alarmClockLab.setId(alarmClock.id);
		alarmClockLab.setHour(alarmClock.hour);
		alarmClockLab.setTimeText(alarmClock.timeText);
		alarmClockLab.setEnabled(alarmClock.enabled);
		alarmClockLab.setMinute(alarmClock.minute);
		alarmClockLab.setRepeat(alarmClock.repeat);
		alarmClockLab.setRingtoneName(alarmClock.ringtoneName);
		alarmClockLab.setVolume(alarmClock.volume);
		alarmClockLab.setRingtonePath(alarmClock.ringtonePath);
		alarmClockLab.setVibrate(alarmClock.vibrate);
		alarmClockLab.setSnoozeMinutes(alarmClock.snoozeMinutes);
		alarmClockLab.setMonday(alarmClock.monday);
		alarmClockLab.setTuesday(alarmClock.tuesday);
		alarmClockLab.setWednesday(alarmClock.wednesday);
		alarmClockLab.setThursday(alarmClock.thursday);
		alarmClockLab.setFriday(alarmClock.friday);
		alarmClockLab.setSaturday(alarmClock.saturday);
		alarmClockLab.setSunday(alarmClock.sunday);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawShadow(canvas);
	}

	// 在内容左边缘外侧绘制阴影
	private void drawShadow(Canvas canvas) {
		// save and restore keep the translation from affecting later drawing on this canvas.
		canvas.save();
		shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
		canvas.translate(-shadowWidth, 0);
		shadowDrawable.draw(canvas);
		canvas.restore();
	}
}
