// Stand-in for the WheelView library's WheelView: a small vertical wheel picker. It shows
// wheelSize rows around the selected item (selected in the middle) and moves the selection one
// item per row height dragged.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class WheelView extends LinearLayout {

    /**
     * Look of the wheel: the background colour, then text colour, size (sp) and alpha of the
     * unselected rows, and text colour and size (sp) of the selected row.
     */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 16;
        public int selectedTextSize = 20;
        public float textAlpha = 0.5f;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    private static final int FALLBACK_ROW_DP = 48;

    private int wheelSize = 3;
    private WheelViewStyle style;
    private List mList;
    private boolean loop;
    private BaseWheelAdapter adapter;
    private int selection;
    private OnWheelItemSelectedListener listener;
    private int rowHeight;
    private float lastY;
    private float dragDistance;

    public WheelView(Context context) {
        super(context);
        setup();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        setOrientation(VERTICAL);
        rowHeight = fallbackRowHeight();
        buildRows();
    }

    public void setWheelSize(int visibleRows) {
        wheelSize = Math.max(1, visibleRows);
        buildRows();
        bindRows();
    }

    public void setStyle(WheelViewStyle newStyle) {
        style = newStyle;
        if (style != null) {
            setBackgroundColor(style.backgroundColor);
        }
        bindRows();
    }

    public void setWheelData(List data) {
        mList = data;
        if (adapter != null) {
            adapter.setData(data);
        }
        selection = normalize(selection);
        bindRows();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        selection = normalize(selection);
        bindRows();
    }

    public void setWheelAdapter(BaseWheelAdapter newAdapter) {
        adapter = newAdapter;
        if (adapter != null) {
            adapter.setData(mList);
        }
        // Views made by an earlier adapter cannot be handed to this one for reuse.
        buildRows();
        bindRows();
    }

    /** Selects the position (wrapped when looping, clamped otherwise) and reports it. */
    public void setSelection(int position) {
        selection = normalize(position);
        bindRows();
        notifySelected();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener l) {
        listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragDistance = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            // Dragging moves the selection one whole item per row height, with no scroll
            // animation, and nothing keeps moving after the finger lifts. The library's wheel is a
            // scrolling list that keeps going after a fling and then settles on an item.
            case MotionEvent.ACTION_MOVE:
                // Dragging up (finger moving to smaller y) goes to the next item.
                dragDistance += lastY - event.getY();
                lastY = event.getY();
                int step = rowHeight > 0 ? rowHeight : fallbackRowHeight();
                while (dragDistance >= step) {
                    moveBy(1);
                    dragDistance -= step;
                }
                while (dragDistance <= -step) {
                    moveBy(-1);
                    dragDistance += step;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragDistance = 0;
                notifySelected();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getSize(heightMeasureSpec) > 0) {
            // A fixed height from the layout is shared out between the rows.
            rowHeight = MeasureSpec.getSize(heightMeasureSpec) / wheelSize;
        } else {
            int tallest = 0;
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getChildCount(); i++) {
                ViewGroup row = (ViewGroup) getChildAt(i);
                if (row.getChildCount() > 0) {
                    View item = row.getChildAt(0);
                    item.measure(unspecified, unspecified);
                    tallest = Math.max(tallest, item.getMeasuredHeight());
                }
            }
            rowHeight = tallest > 0 ? tallest : fallbackRowHeight();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().height = rowHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void buildRows() {
        removeAllViews();
        for (int i = 0; i < wheelSize; i++) {
            addView(new FrameLayout(getContext()),
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    private void bindRows() {
        int middle = wheelSize / 2;
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout row = (FrameLayout) getChildAt(i);
            View old = row.getChildCount() > 0 ? row.getChildAt(0) : null;
            int position = adapter == null ? -1 : positionForRow(i);
            if (position < 0) {
                if (old != null) {
                    old.setVisibility(INVISIBLE);
                }
                continue;
            }
            View item = adapter.getView(position, old, this);
            if (item != old) {
                row.removeAllViews();
                row.addView(item, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            item.setVisibility(VISIBLE);
            applyStyle(item, i == middle);
        }
    }

    private void applyStyle(View item, boolean selected) {
        if (style == null) {
            return;
        }
        TextView text = findTextView(item);
        if (text == null) {
            return;
        }
        text.setTextColor(selected ? style.selectedTextColor : style.textColor);
        int size = selected ? style.selectedTextSize : style.textSize;
        if (size > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        text.setAlpha(selected ? 1f : style.textAlpha);
    }

    private TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The data position shown in the given row, or -1 for a blank row. */
    private int positionForRow(int row) {
        int count = itemCount();
        if (count == 0) {
            return -1;
        }
        int position = selection + row - wheelSize / 2;
        if (loop) {
            return ((position % count) + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    private int normalize(int position) {
        int count = itemCount();
        if (count == 0) {
            return 0;
        }
        if (loop) {
            return ((position % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    private void moveBy(int delta) {
        int next = normalize(selection + delta);
        if (next != selection) {
            selection = next;
            bindRows();
        }
    }

    private void notifySelected() {
        if (listener != null && itemCount() > 0) {
            listener.onItemSelected(selection, mList.get(selection));
        }
    }

    private int itemCount() {
        return mList == null ? 0 : mList.size();
    }

    private int fallbackRowHeight() {
        return (int) (FALLBACK_ROW_DP * getResources().getDisplayMetrics().density + 0.5f);
    }
}
