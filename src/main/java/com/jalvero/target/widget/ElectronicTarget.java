/*
 * Draws a target face image fitted as a centred square and, optionally, one red dot marking a hit.
 * onMeasure and onWindowFocusChanged both pass the view size to initData, which sets the square's
 * side and top-left corner. target() turns a position given as fractions of that side into view
 * pixels, and onDraw paints the image and then the dot. target() should be called after the
 * geometry is set, because it reads the corner and side at call time, not at draw time.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalvero.target.R;

public class ElectronicTarget extends View {
    private static final String TAG = "ElectronicTarget";
    /**
     * Side of the fitted square in pixels. It is 0 until initData sees a real size, so until then
     * the image rect is empty and target() maps every point to (0, 0).
     */
    private float mCurrentSize = 0;
    private static final int VIEW_MARGIN = 0;
    private float mRadius;
    private float mOriginX = 0;
    private float mOriginY = 0;
    private float mViewX = 0;
    private float mViewY = 0;
    /**
     * A tenth of the radius; here it is used only to derive the dot radius.
     */
    private float mOffset;
    private float mTargetRadius;

    private Bitmap mBgBitmap;
    private Paint mPaint;

    /**
     * The dot is drawn only while this is true; it starts false and is set by target().
     */
    private boolean mIsDrawTarget = false;
    /**
     * Dot centre in view pixels, fixed when target() is called, so a later resize does not move
     * it.
     */
    private float mTargetX = 0;
    private float mTargetY = 0;

    public ElectronicTarget(Context context) {
        super(context);
        initView();
    }

    public ElectronicTarget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ElectronicTarget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ElectronicTarget(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        if (isInEditMode())
            return;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIsDrawTarget = false;
    }

    /**
     * Fits a square of side min(width, height), centred in the view. For 800x600 the side is 600,
     * the radius 300, the dot radius 7.5 and the top-left corner (100, 0). Nothing is recomputed
     * when the side and the centre are unchanged.
     */
    private void initData(float vw,float vh){
        float size = Math.min(vw,vh);
        Log.d(TAG, "width: " + vw + ", height: " + vh);
        // Comparing the centre as well as the side also catches a change that keeps the shorter
        // edge: going from 800x600 to 900x600 moves the centre x from 400 to 450.
        if(mCurrentSize!=size || mOriginX != vw / 2 || mOriginY != vh / 2){
            mCurrentSize = size - VIEW_MARGIN;
            mRadius = mCurrentSize / 2;
            mOffset = mRadius/10;

            mOriginX = vw / 2;
            mOriginY = vh / 2;

            mTargetRadius = mOffset/4;

            mViewX = mOriginX - mRadius;
            mViewY = mOriginY - mRadius;

            // The redraw is requested only after a change, so repeated calls with the same size do
            // not trigger one.
            invalidate();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image is drawn first and the dot second, so the dot stays on top.
        drawBackground(canvas);
        if(mIsDrawTarget)
            drawTarget(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reads the laid-out width and height, not the measure spec values. Before the first
        // layout these are 0, so the square stays empty until a later call, such as the one from
        // onWindowFocusChanged, sees real sizes.
        initData(getWidth(),getHeight());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        initData(getWidth(),getHeight());
    }

    private void drawBackground(Canvas canvas){
        setBackgroundColor(Color.TRANSPARENT);
        // The image is decoded on each draw and stretched to the square, so its own pixel size
        // does not matter.
        mBgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.target_background);
        // The draw filter turns on anti-aliasing and bitmap filtering for the scaled image.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(mBgBitmap,null,new Rect((int)mViewX,(int)mViewY,(int)(mViewX+mCurrentSize),(int)(mViewY+mCurrentSize)),mPaint);
    }

    public void drawTarget(Canvas canvas){
        // Reset clears everything the paint held, which is why colour, style and anti-aliasing are
        // set again below.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        canvas.drawCircle(mTargetX,mTargetY,mTargetRadius,mPaint);
    }

    public void target(float x,float y,boolean isHidden){
        // x and y are fractions of the side, measured from the square's top-left corner. With the
        // corner at (100, 0) and a side of 600, the point (0.5, 0.5) lands at (400, 300), the
        // centre. Values outside 0 to 1 are not clamped and land outside the image.
        mTargetX = mViewX + x*mCurrentSize;
        mTargetY = mViewY + y*mCurrentSize;
        // Passing isHidden as true keeps the stored position but stops the dot from being drawn.
        mIsDrawTarget = !isHidden;
        invalidate();
    }
}
