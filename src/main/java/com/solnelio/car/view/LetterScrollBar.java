/*
 * Draws a vertical strip of the letters A to Z plus '#' and turns a finger's vertical position
 * into one of those characters. While the finger is down or moving, the character goes to an
 * optional preview TextView and to an optional SelectionIndexer callback. The preview is hidden
 * again on release. Row height and text size both come from the screen height, so the rows fill
 * most of the screen whatever the view's own size.
 */
package com.solnelio.car.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.util.Tools;

@SuppressLint("NewApi")
public class LetterScrollBar extends LinearLayout {

    private Context mContext;

    private char[] mChars;
    private int mItemHeight, mTextSize;
    private TextView mTextView;

    private SelectionIndexer mSelectionIndexer;

    public LetterScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public LetterScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public LetterScrollBar(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        mChars = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
                'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};
        int screenHeight = Tools.getScreenHeight(mContext);
        // The divisor is truncated to an int before dividing. For example, 27 characters × 1.3 =
        // 35.1 becomes 35, and a 1920-pixel screen gives rows 54 pixels tall.
        mItemHeight = screenHeight / (int) (mChars.length * 1.3);
        // Text size equals row height, so each glyph roughly fills its row.
        mTextSize = mItemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the canvas with fully transparent colour, leaving only the letters visible.
        canvas.drawColor(Color.parseColor("#00000000"));
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.gray_letter));
        paint.setTextSize(mTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Letters are centred horizontally because the paint uses Align.CENTER at half the
        // measured width.
        float widthCenter = getMeasuredWidth() / 2;
        for (int i = 0, len = mChars.length; i < len; i++) {
            // Row i has its baseline at (i+1) × mItemHeight. With 54-pixel rows, 'A' sits at 54
            // and '#' at 1458, so glyph i occupies the band from i×h to (i+1)×h that onTouchEvent
            // maps back.
            int baseline = mItemHeight + i * mItemHeight;
            canvas.drawText(String.valueOf(mChars[i]), widthCenter, baseline, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int y = (int) event.getY();
        // Integer division picks the row. For example, y = 130 with 54-pixel rows gives index 2,
        // which is 'C'. A drag below the last row is clamped to '#', and one above the top is
        // clamped to 'A'.
        int index = y / mItemHeight;
        if (index >= mChars.length) {
            index = mChars.length - 1;
        } else if (index <= 0) {
            index = 0;
        }
        // Down, move, up and cancel are all consumed by returning true, so the bar keeps receiving
        // the rest of the gesture. Only other actions fall through to the LinearLayout handling.
        boolean onTouch = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mTextView != null) {
                    mTextView.setVisibility(View.VISIBLE);
                    mTextView.setText(String.valueOf(mChars[index]));
                }
                if (mSelectionIndexer != null) {
                    mSelectionIndexer.selection(mChars[index]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTextView != null) {
                    mTextView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                onTouch = super.onTouchEvent(event);
                break;
        }
        return onTouch;
    }

    public void setSelectionIndexer(SelectionIndexer selectionIndexer) {
        this.mSelectionIndexer = selectionIndexer;
    }

    public void setTextView(TextView textView) {
        this.mTextView = textView;
    }

    /**
     * The host list implements this to jump to the section for the touched character.
     */
    public interface SelectionIndexer {
        public void selection(char word);
    }
}
