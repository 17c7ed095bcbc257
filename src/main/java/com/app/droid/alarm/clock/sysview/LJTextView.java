/*
 * Text view that can use a custom font loaded from the app's assets. The path comes either from
 * the first attribute of the TFEditText styleable when inflated from XML, or from
 * setTypeface(String) at runtime. An empty or missing path leaves the default typeface in place.
 */
package com.app.droid.alarm.clock.sysview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.droid.alarm.AppStyleables;

public class LJTextView extends TextView {

    String fontPath = null;
    Context context;

    /**
     * This constructor reads no attributes, so a font only comes from a later setTypeface(String)
     * call.
     */
    public LJTextView(Context context){
        super(context,null);
        this.context = context;
    }

    public LJTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, AppStyleables.Styleables.TFEditText);
        fontPath = arr.getString(0);
        arr.recycle();
        if ( !TextUtils.isEmpty(fontPath) ) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        }
    }

    /**
     * Ignores empty paths, so the current font and fontPath stay unchanged.
     */
    public void setTypeface(String path) {
        if ( !TextUtils.isEmpty(path) ) {
            fontPath = path;
            setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        }
    }
}
