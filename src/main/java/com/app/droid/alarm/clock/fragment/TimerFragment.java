package com.app.droid.alarm.clock.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.droid.alarm.clock.adapter.TimePickerAdapter;
import com.app.droid.alarm.clock.database.AlarmReminder;
import com.app.droid.alarm.clock.sysview.ColorfulRingProgressView;
import com.free.ptool.alarm.clock.R;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

// 计时器主界面（倒计时）
// Timer main interface（countdown）
public class TimerFragment extends Fragment {

    // 圆环进度
    // Ring progress
    private ColorfulRingProgressView progressRing;

    // 时分秒编辑
    // Edit hours, minutes and seconds
    private EditText hourText, minuteText, secondText;

    // 重置、播放、闹钟暂停
    // Replay\Play\stop clock
    private ImageView replayButton, playButton, clockButton;

    // 时分秒可以设置的控件
    // Editing control of hours, minutes and seconds
    private WheelView hourWheel, minuteWheel, secondWheel;

    // 时间结束通知对话框
    // Time-up notification dialog
    private Dialog dialog;
    // 时分秒可以设置的界面
    // Interface for editing hours, minutes and seconds
    private LinearLayout editLayout;

    // 圆环根布局
    // Ring root layout
    private FrameLayout progressFrame;

    // 整体点击包括圆环内部的view
    // Overall clicking includes the view inside the circle
    private RelativeLayout contentLayout;

    // 当前计时器剩余的时间（秒）
    // Current timer remaining time (in seconds)
    private int remainingSeconds;
    // 用户设置的时间（秒）
    // User-set time (in seconds)
    private int totalSeconds;

    // 当前用户设置的时分秒
    // Hours minutes and seconds currently set by the user
    private int selectedHour, selectedMinute, selectedSecond;

    // 计时用的Handler
    // Handler for ticking
    private Handler handler = new Handler();

    // 需要声音提示
    // need an alarm
    private boolean soundEnabled = true;

    // 计时器是否启动
    // Whether the timer is started
    private boolean running = false;

    // 未使用
    // Unused
    private boolean ready = true;

    // 计时任务
    // countdown task
	Runnable countdownTask = new Runnable() {
		// Each run shows the remaining time and then decrements it. Starting from 90, it first
		// shows 00:01:30, and the dialog appears on the run after 00:00:01 was shown. The selected
		// values mirror the shown time, so pausing and playing again resumes from the time last
		// shown.
		@Override
		public void run() {
			int hour = remainingSeconds / 3600;
			int minute = (remainingSeconds % 3600) / 60;
			int second = remainingSeconds % 60;
			selectedHour = hour;
			selectedMinute = minute;
			selectedSecond = second;
			//只要不是零，就一直循环
			//As long as it is not zero, loop indefinitely
			if (remainingSeconds > 0) {
				handler.postDelayed(countdownTask, 1000);
				remainingSeconds--;
				hourText.setText(String.valueOf(hour));
				if (hour < 10) {
					hourText.setText("0" + String.valueOf(hour));
				}
				minuteText.setText(String.valueOf(minute));
				if (minute < 10) {
					minuteText.setText("0" + String.valueOf(minute));
				}
				secondText.setText(String.valueOf(second));
				if (second < 10) {
					secondText.setText("0" + String.valueOf(second));
				}
				// 计时器启动
				// timer starts
				running = true;
				// 进度条动效
				// progress bar dynamic effect
				if (totalSeconds > 0) {
					// Uses the already decremented value and truncates. With a total of 90, the
					// first run gives 89/90, so 98.
					int percent = (int) (((float) remainingSeconds / totalSeconds) * 100);
					progressRing.setPercent(percent);
				} else {
					progressRing.setPercent(0);
				}
			} else {
				// 计时器停止
				// timer stops
				running = false;
				// 设置播放按钮
				// stop button
				playButton.setSelected(false);
				running = false;
				// 弹出Dialog
				// show dialog
				showTimeUpDialog();
				// The sound starts after the dialog opens. Either dialog button, or cancelling it with
				// back, stops it.
				if (soundEnabled) {
					// 播放声音
					// Play a sound
					AlarmReminder.play(getContext(), 1, true, 7);
				}
			}
		}
	};

    /**
     * 显示弹框
     * show dialog
     */
	private void showTimeUpDialog() {
		// Cleared so the next start takes the newly chosen time as the ring's total.
		totalSeconds = 0;
		// 时分秒可以设置的界面
		// Interface for editing hours, minutes and seconds
		editLayout.setVisibility(View.VISIBLE);
		// 进度根布局
		// Progress root layout
		progressFrame.setVisibility(View.INVISIBLE);
		// 设置时分秒为0
		// Set hours, minutes and seconds to 0
		hourWheel.setSelection(0);
		minuteWheel.setSelection(0);
		secondWheel.setSelection(0);
		// 计时器
		// timer
		View view = View.inflate(getContext(), R.layout.dialog_layout_timer_clock, null);
		// 知道了
		// I know
		view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlarmReminder.stop();//结束
				dialog.dismiss();//关闭弹框
			}
		});
		// 取消
		// cancel
		view.findViewById(R.id.cha).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlarmReminder.stop();//结束
				dialog.dismiss();//关闭弹框
			}
		});
		dialog = new AlertDialog.Builder(getContext(), R.style.dialog_animation).create();
		// The dialog closes through its two buttons or the back key, not by a touch outside it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				AlarmReminder.stop();
			}
		});
		dialog.show();
		// The view is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace a view set earlier.
		dialog.setContentView(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//root
		View inflate = inflater.inflate(R.layout.fragment_timer, container, false);
		// 圆环
		// Ring progress
		progressRing = inflate.findViewById(R.id.crpv);
		// 默认0
		// Default 0
		progressRing.setPercent(0);
		// 时分秒编辑
		// Edit hours, minutes and seconds
		hourText = inflate.findViewById(R.id.tvPercent1);
		minuteText = inflate.findViewById(R.id.tvPercent2);
		secondText = inflate.findViewById(R.id.tvPercent3);
		// 重置
		// Reset
		replayButton = inflate.findViewById(R.id.stopwatch_replay);
		// 开始
		// Start
		playButton = inflate.findViewById(R.id.stopwatch_play);
		// 闹钟暂停取消
		// Alarm pause cancel
		clockButton = inflate.findViewById(R.id.stopwatch_clock);
		//时分秒滚轮选择
		// Scroll wheel
		hourWheel = inflate.findViewById(R.id.hour_view);
		minuteWheel = inflate.findViewById(R.id.min_view);
		secondWheel = inflate.findViewById(R.id.sec_view);
		WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
		style.textColor = getResources().getColor(R.color.A1_50);
		style.textAlpha = 0.5f;
		style.backgroundColor = Color.parseColor("#00000000");//设置透明
		style.selectedTextColor = getResources().getColor(R.color.A1);
		//时分秒可以设置的界面
		// Interface for editing hours, minutes and seconds
		editLayout = inflate.findViewById(R.id.edit_linear);
		//圆环根布局
		// Ring root layout
		progressFrame = inflate.findViewById(R.id.frame);
		// 字体大小
		// Text sizes
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			style.textSize = 28;
			style.selectedTextSize = 42;
		} else {
			style.textSize = 28;
			style.selectedTextSize = 42;
		}

		hourWheel.setWheelSize(3);
		minuteWheel.setWheelSize(3);
		secondWheel.setWheelSize(3);
		hourWheel.setStyle(style);
		minuteWheel.setStyle(style);
		secondWheel.setStyle(style);
		//添加数据
		// Add data
		hourWheel.setWheelData(buildTwoDigitList());
		minuteWheel.setWheelData(buildTwoDigitList());
		secondWheel.setWheelData(buildTwoDigitList());
		//无限滚动
		// Infinite scrolling
		hourWheel.setLoop(true);
		minuteWheel.setLoop(true);
		secondWheel.setLoop(true);
		//设置适配器
		// Set adapter
		hourWheel.setWheelAdapter(new TimePickerAdapter(getContext(),1));
		minuteWheel.setWheelAdapter(new TimePickerAdapter(getContext(),1));
		secondWheel.setWheelAdapter(new TimePickerAdapter(getContext(),1));
		//设置默认选择项
		// Default selection item
		secondWheel.setSelection(0);
		//选中监听
		// Item selection listener
		secondWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object o) {
				selectedSecond = position;
			}
		});

		//设置默认选择项
		// Default selection item
		minuteWheel.setSelection(0);
		minuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object o) {
				selectedMinute = position;
			}
		});

		//设置默认选择项
		// Default selection item
		hourWheel.setSelection(0);
		hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object o) {
				selectedHour = position;
			}
		});

		/**
		 *闹钟暂停取消
		 * Alarm pause cancel
		 */
		clockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				soundEnabled = !soundEnabled;
				// 暂停取消
				// 闹钟打开关闭
				// Pause the alarm open and close
				if (soundEnabled) {
					clockButton.setImageResource(R.mipmap.stop_clock);
				} else {
					clockButton.setImageResource(R.mipmap.stop_clock_close);
				}
			}
		});

		/**
		 * contentLayout
		 */
		contentLayout = inflate.findViewById(R.id.timer_content);
		// Tapping the background clears focus from the three time fields.
		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hourText.clearFocus();
				minuteText.clearFocus();
				secondText.clearFocus();
			}
		});

		/**
		 * reset
		 */
		replayButton.setOnClickListener(new View.OnClickListener() {
			// While the wheels are showing, reset only zeroes them and leaves the countdown state
			// untouched.
			@Override
			public void onClick(View view) {
				//如果是设置页
				// Setting page
				if (editLayout.getVisibility() == View.VISIBLE) {
					//重置滚轮
					// Reset the wheels
					hourWheel.setSelection(0);
					minuteWheel.setSelection(0);
					secondWheel.setSelection(0);
					return;
				}
				// 重置计时
				// Reset the countdown
				remainingSeconds = 0;
				running = false;
				hourText.setText("00");
				minuteText.setText("00");
				secondText.setText("00");
				hourWheel.setSelection(0);
				minuteWheel.setSelection(0);
				secondWheel.setSelection(0);
				// 设置播放按钮
				// Set play button
				playButton.setSelected(false);
				// 进度根布局
				// Progress root layout
				progressFrame.setVisibility(View.INVISIBLE);
				// 编辑可以为用户编辑和看到
				// Edit can be user-edited and seen
				editLayout.setVisibility(View.VISIBLE);
				// 用户设置的时间（秒）
				// User-set time (seconds)
				totalSeconds = 0;
				// 删除回调
				// remove callback
				handler.removeCallbacks(countdownTask);
				// 停止提醒
				// Stop the reminder
				AlarmReminder.stop();
				// 进度条0
				// Progress bar 0
				progressRing.setPercent(0);
			}
		});

		/**
		 * play
		 */
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing to count: with zero remaining and every wheel at 0, play does nothing.
				if (remainingSeconds == 0 && selectedMinute == 0 && selectedHour == 0 && selectedSecond == 0)
					return;
				// 启动
				// start
				if (!running) {
					//运行
					// start
					running = true;
					//设置播放ui状态
					// Set the play button interface
					view.setSelected(true);
					// Remaining is always rebuilt from the selected values. Example: 1 h 2 m 5 s
					// gives 3725.
					remainingSeconds = 0;
					//使用用户设置的
					// Use the time set by the user
					remainingSeconds = selectedHour * 60 * 60 + selectedMinute * 60 + selectedSecond;
					//总的是否为0
					// Whether the total is 0
					if (totalSeconds == 0) {
						// The total is taken only on a fresh start. After a pause it keeps the
						// first value, so the ring shows progress against the original time.
						totalSeconds = remainingSeconds;
					}
					//进度根布局
					// Progress circle layout
					progressFrame.setVisibility(View.VISIBLE);
					//设置编辑界面
					// Set edit interface
					editLayout.setVisibility(View.INVISIBLE);
					// post runs the first step at once, showing the starting time before the
					// one-second steps begin.
					handler.post(countdownTask);
				} else {
					// 暂停
					// pause
					running = false;
					view.setSelected(false);
					// 删除回调
					// delete callback
					handler.removeCallbacks(countdownTask);
					// Zero here means pause came during the final second. The wheels are set back
					// to the time last shown and the edit view returns.
					if (remainingSeconds == 0) {
						hourWheel.setSelection(selectedHour);
						minuteWheel.setSelection(selectedMinute);
						secondWheel.setSelection(selectedSecond);
						editLayout.setVisibility(View.VISIBLE);
						progressFrame.setVisibility(View.INVISIBLE);
						totalSeconds = 0;
					}
				}
			}
		});


		// 禁用点击
		// Disable click
		hourText.setFocusable(false);
		// The fields are for display only. The time is chosen with the wheels.
		minuteText.setFocusableInTouchMode(false);
		minuteText.setFocusable(false);
		secondText.setFocusableInTouchMode(false);
		secondText.setFocusable(false);

		hourText.setCursorVisible(false);
		minuteText.setCursorVisible(false);
		secondText.setCursorVisible(false);

		return inflate;
	}

	@Override
	public void onStart() {
		super.onStart();
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The countdown chain would otherwise outlive the screen and show its dialog without a
		// context.
		handler.removeCallbacks(countdownTask);
	}

	/**
	 * Labels 00 to 59, 60 items, and each index equals the number shown.
	 */
	private List<String> buildTwoDigitList() {
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < 60; i++) {
			numbers.add((i < 10 ? "0" : "") + i);
		}
		return numbers;
	}

}
