package com.app.droid.alarm;

import com.free.ptool.alarm.clock.R;

/**
 * The app's styleable attribute sets, for its custom views.
 */
public class AppStyleables {
    public static class Styleables {
        /**
         * Index 0 is the asset path of a font.
         */
        public static final int[] TFEditText = R.styleable.TFEditText;
    }
}
