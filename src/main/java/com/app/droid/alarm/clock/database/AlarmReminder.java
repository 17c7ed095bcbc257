package com.app.droid.alarm.clock.database;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;

import com.free.ptool.alarm.clock.R;

/**
 * Plays one of the app's rings (R.array.ring_sounds, named by R.array.ring_names). One ring plays
 * at a time.
 */
public class AlarmReminder {
    private static MediaPlayer player;

    /**
     * volume is a level out of 7.
     */
    public static void play(Context context, int ringIndex, boolean loop, int volume) {
        stop();
        TypedArray sounds = context.getResources().obtainTypedArray(R.array.ring_sounds);
        int sound = sounds.getResourceId(ringIndex, 0);
        sounds.recycle();
        player = MediaPlayer.create(context, sound);
        if (player == null) {
            return;
        }
        player.setLooping(loop);
        player.setVolume(volume / 7f, volume / 7f);
        player.start();
    }

    public static void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
