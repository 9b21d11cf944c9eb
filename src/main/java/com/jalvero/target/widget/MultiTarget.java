/*
 * Draws the target face image fitted as a centred square and, over it, a red dot with a white
 * number for each list entry not marked missed. initData, called from onMeasure and
 * onWindowFocusChanged, sets the square, its corner and the dot radius. target() replaces the list
 * and requests a redraw, and onDraw paints the image and then every dot. Entry coordinates are
 * drawn as given, in view pixels, with no scaling to the square.
 */
package com.jalvero.target.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalvero.target.R;
import com.jalvero.target.target.data.TargetData;

import java.util.ArrayList;

public class MultiTarget extends View {
    private static final String TAG = "MultiTarget";
    private float mCurrentSize = 0;
    private static final int VIEW_MARGIN = 0;
    private float mRadius;
    private float mOriginX = 0;
    private float mOriginY = 0;
    private float mViewX = 0;
    private float mViewY = 0;
    private float mOffset;
    /**
     * Dot radius, a thirtieth of the side; it is also used as the text size of each dot's number.
     */
    private float mTargetRadius;

    private Bitmap mBgBitmap;
    private Paint mPaint;

    /**
     * Entries drawn by onDraw. The view owns this list, and it is refilled only through target().
     */
    private ArrayList<TargetData> mScoreList = new ArrayList<>();

    public MultiTarget(Context context) {
        super(context);
        initView();
    }

    public MultiTarget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiTarget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MultiTarget(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        if (isInEditMode())
            return;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * For an 800x600 view the side is 600, the radius 300, the offset 30, the dot radius 10 and
     * the corner (100, 0). Nothing changes when both the side and the centre repeat.
     */
    private void initData(float vw, float vh) {
        float size = Math.min(vw, vh);
        Log.e(TAG, "width: " + vw + ", height: " + vh);
        // Checking the centre as well as the side catches a size change that keeps the shorter
        // edge.
        if (mCurrentSize != size || mOriginX != vw / 2 || mOriginY != vh / 2) {
            mCurrentSize = size - VIEW_MARGIN;
            mRadius = mCurrentSize / 2;
            mOffset = mRadius / 10;

            mOriginX = vw / 2;
            mOriginY = vh / 2;

            mTargetRadius = mOffset / 3;

            mViewX = mOriginX - mRadius;
            mViewY = mOriginY - mRadius;

            invalidate();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawTarget(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reads the laid-out size, which is 0 before the first layout, so a later call such as the
        // one from onWindowFocusChanged is what sets real geometry.
        initData(getWidth(), getHeight());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        initData(getWidth(), getHeight());
    }

    private void drawBackground(Canvas canvas) {
        setBackgroundColor(Color.TRANSPARENT);
        mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.target_background);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The image is decoded on each draw and stretched to the square, with filtering on for the
        // scaled bitmap.
        canvas.drawBitmap(mBgBitmap, null, new Rect((int) mViewX, (int) mViewY, (int) (mViewX + mCurrentSize), (int) (mViewY + mCurrentSize)), mPaint);
    }

    private void drawTarget(Canvas canvas) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        // The text paint is rebuilt on each draw. Centre alignment puts the middle of each number
        // on the dot's x.
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(mTargetRadius);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Entries are drawn in list order, so where two overlap, the later one covers the earlier
        // one.
        for (TargetData score : mScoreList) {
            // Missed entries are skipped entirely, with no dot and no number.
            if (!score.missed) {
                canvas.drawCircle(score.x, score.y, mTargetRadius, mPaint);
                // The baseline sits a quarter radius plus one pixel below the centre to bring the
                // digits near the dot's middle. With radius 10 and a dot at (400, 300), the
                // baseline is at y 303.5.
                canvas.drawText(getIndexString(score.index), score.x, score.y + mTargetRadius / 4 + 1, textPaint);
            }
        }
    }

    /**
     * Pads indexes below 10 to two characters: 0 becomes 00 and 7 becomes 07, while 12 stays 12.
     */
    private String getIndexString(int index) {
        if (index < 10) {
            return "0" + index;
        }
        return String.valueOf(index);
    }

    /**
     * The view keeps a copy of the caller's entries, so the caller's list is left as it is and a
     * changed list is shown by passing it again.
     */
    public void target(ArrayList<TargetData> list) {
        // Clearing before adding replaces the entries rather than appending to them; passing an
        // empty list removes every dot.
        mScoreList.clear();
        mScoreList.addAll(list);
        invalidate();
    }
}
