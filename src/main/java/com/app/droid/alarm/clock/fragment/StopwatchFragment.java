package com.app.droid.alarm.clock.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.droid.alarm.clock.adapter.StopwatchAdapter;
import com.free.ptool.alarm.clock.R;

import java.util.ArrayList;
import java.util.List;

// 秒表主界面
// Stopwatch main interface
public class StopwatchFragment extends Fragment {
	// 秒表上的时间
	// Time on the stopwatch
	private TextView timeText;
	// 暂停的时候记录展示
	// Drawing record when pausing
	private RecyclerView lapRecycler;
	// 重置、播放、暂停、写日志
	// Reset, Play, Pause,write logs
	private ImageView replayButton, playButton, writeButton;

	// 写日志记录（秒）
	// List of tick tab records (in seconds)
	private List<Integer> laps;
	// 运转时间（秒）
	// Running time (in seconds)
	private int elapsedSeconds;

	// 秒表记录列表适配器
	// Stopwatch recording list adapter
	private StopwatchAdapter lapAdapter;


	// 创建一个handler
	// Create a handler
	private Handler handler = new Handler();

	// 是否播放
	// Play or not
	private boolean running = false;

	/**
	 * 用来写任务tick
	 * 秒表走，每次执行这个
	 * Used to write the task tick
	 * The stopwatch runs and executes this every time
	 */
	Runnable tickTask = new Runnable() {
		// The next tick is queued before counting. Once running is false, no tick is queued, the
		// chain ends and the play button shows stopped.
		@Override
		public void run() {
			if (running) {
				handler.postDelayed(tickTask, 1000);
				// 每次秒表记录 + 1
				// Stopwatch record +1 each time
				elapsedSeconds++;
				// 更新时间
				// Update time
				updateTimeText();
			} else {
				playButton.setSelected(false);
			}
		}
	};

	/**
	 * 更新时间
	 * Update time
	 */
	private void updateTimeText() {
		// Example: 3725 s gives 01:02:05. Hours are not capped, so 100 h or more shows three
		// digits.
		int hours = elapsedSeconds / 3600;
		int minutes = (elapsedSeconds % 3600) / 60;
		int seconds = elapsedSeconds % 60;
		String hoursStr = String.valueOf(hours);
		String minutesStr = String.valueOf(minutes);
		String secondsStr = String.valueOf(seconds);
		if (hours < 10) {
			hoursStr = "0" + String.valueOf(hours);
		}
		if (minutes < 10) {
			minutesStr = "0" + String.valueOf(minutes);
		}
		if (seconds < 10) {
			secondsStr = "0" + String.valueOf(seconds);
		}
		timeText.setText(hoursStr + ":" + minutesStr + ":" + secondsStr);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//root
		View inflate = inflater.inflate(R.layout.fragment_stopwatch, container, false);

		// 秒表上的时间
		// Time on the stopwatch
		timeText = inflate.findViewById(R.id.timer_text);
		// 暂停的时候记录展示
		// Drawing record when pausing
		lapRecycler = inflate.findViewById(R.id.timer_recycler);
		lapRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
		// 创建一个适配器
		// Create an adapter
		lapAdapter = new StopwatchAdapter(getContext(), laps, this);
		// The adapter was built while laps was still null. It receives the list later through
		// setLaps.
		lapRecycler.setAdapter(lapAdapter);
		// 重置、播放、暂停、写日志
		// reset、play、stop、write log
		replayButton = inflate.findViewById(R.id.timer_replay);
		playButton = inflate.findViewById(R.id.timer_play);
		writeButton = inflate.findViewById(R.id.timer_wirte);
		// 写日志记录（秒）
		// List of tick tab records (seconds)
		laps = new ArrayList<>();

		/**
		 * 播放、暂停
		 * 播放按钮设置点击监听
		 * play or stop
		 * Play button Settings click listener
		 */
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换播放状态
				// Toggle the running state
				running = !running;

				if (running) {
					// 底部对齐
					// Bottom alignment
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeText.getLayoutParams();
					// Margins are in pixels: 112 while running, 292 when paused or reset.
					params.topMargin = 112;
					timeText.setLayoutParams(params);
					playButton.setSelected(true);
					// post runs the first tick at once, so the count rises by one second as soon
					// as play is pressed, on every resume too.
					handler.post(tickTask);
					lapRecycler.setVisibility(View.VISIBLE);
					replayButton.setVisibility(View.VISIBLE);
					writeButton.setVisibility(View.VISIBLE);
					timeText.requestLayout();
				} else {
					// 居中对齐
					// Center alignment
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeText.getLayoutParams();
					params.topMargin = 292;
					timeText.setLayoutParams(params);
					// Only the queued tick is removed. elapsedSeconds keeps its value, so play
					// resumes from it.
					handler.removeCallbacks(tickTask);
					playButton.setSelected(false);
					if (laps == null) {
						laps = new ArrayList<>();
					}
					// The lap list and reset button show only if at least one lap was recorded.
					// The write button is always hidden while paused.
					if (laps.size() == 0) {
						lapRecycler.setVisibility(View.INVISIBLE);
						replayButton.setVisibility(View.INVISIBLE);
					} else {
						lapRecycler.setVisibility(View.VISIBLE);
						replayButton.setVisibility(View.VISIBLE);
					}
					writeButton.setVisibility(View.INVISIBLE);
					timeText.requestLayout();
				}
			}
		});

		/**
		 * 重置按钮设置点击监听
		 * Reset the button to set the click listener
		 */
		replayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				running = false;
				handler.removeCallbacks(tickTask);
				playButton.setSelected(false);
				elapsedSeconds = 0;
				// laps becomes null here. Both the pause branch and the write button recreate it
				// before use.
				laps = null;
				lapAdapter.setLaps(laps);
				lapRecycler.setVisibility(View.INVISIBLE);
				writeButton.setVisibility(View.INVISIBLE);
				replayButton.setVisibility(View.INVISIBLE);
				//初始化设置
				// initialization setting
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeText.getLayoutParams();
				params.topMargin = 292;
				timeText.setLayoutParams(params);
				updateTimeText();//刷新
			}
		});

		/**
		 * 写日志按钮设置点击监听
		 * Writing log button to set the click listener
		 */
		writeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Laps are recorded only while running. The newest lap goes to the top of the
				// list.
				if (!running) return;
				if (laps == null) {
					laps = new ArrayList<>();
				}
				// 写入日志
				// Write log
				laps.add(0, elapsedSeconds);
				lapAdapter.setLaps(laps);
			}
		});
		return inflate;
	}

	@Override
	public void onStart() {
		super.onStart();
		final View v = getActivity().getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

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
		// Ends the tick chain, which would otherwise run on after the screen is gone.
		handler.removeCallbacks(tickTask);
	}

}
