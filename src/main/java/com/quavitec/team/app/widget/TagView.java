/*
 * Draws a text label as a rounded pill with a border and a fill. When setChecked(true) is called,
 * it switches to the checked colours and adds a small cross marker on the right. invalidatePaint
 * sets the paint and text colours for the current state, and onSizeChanged rebuilds the pill
 * shapes and the marker box for each new size. onDraw then paints the fill, the marker and the
 * border before the text.
 */
package com.quavitec.team.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevex.quavitec.R;

/**
 * 自定义标签的widget
 */
public class TagView extends TextView {

    /**
     * Stroke width of the cross, in pixels rather than dp.
     */
    private static final int CHECKED_MARKER_STROKE_WIDTH = 4;
    private boolean isChecked = false;

    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCheckedMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF mLeftCornerRectF = new RectF();
    private RectF mRightCornerRectF = new RectF();
    private RectF mHorizontalBlankFillRectF = new RectF();
    private RectF mVerticalBlankFillRectF = new RectF();
    private RectF mCheckedMarkerBound = new RectF();

    private Path mBorderPath = new Path();

    public TagView(Context context) {
        super(context);
        setPadding((int) dp2px(12), (int) dp2px(3), (int) dp2px(8), (int) dp2px(4));
        setLayoutParams(new TagGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // 13sp is converted to pixels here and then set in pixel units, which gives the size that
        // setting 13sp directly would.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(13));
        invalidatePaint();
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        invalidatePaint();
    }

    private void invalidatePaint() {
        mBorderPaint.setPathEffect(null);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The marker colour is set only in the checked branch, and the marker is drawn only while
        // checked.
        mCheckedMarkerPaint.setStrokeWidth(CHECKED_MARKER_STROKE_WIDTH);
        if (isChecked) {
            mBorderPaint.setColor(getResources().getColor(R.color.theme_organe));
            mBackgroundPaint.setColor(getResources().getColor(R.color.tag_selected_color));
            mCheckedMarkerPaint.setColor(mBorderPaint.getColor());
            setTextColor(mBorderPaint.getColor());
        } else {
            mBorderPaint.setColor(getResources().getColor(R.color.line_color));
            mBackgroundPaint.setColor(getResources().getColor(R.color.white));
            setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The tag is a pill of the view's size: half circles of the full height at both ends,
        // joined by straight edges. The border runs half a pixel inside the view's edge.
        float left = 0.5f, top = 0.5f, right = w - 0.5f, bottom = h - 0.5f;
        // d is the pill height; with h = 40 it is 39, so each end is a 39 px square holding a half
        // circle of radius 19.5.
        float d = bottom - top;
        mLeftCornerRectF.set(left, top, left + d, bottom);
        mRightCornerRectF.set(right - d, top, right, bottom);
        mHorizontalBlankFillRectF.set(left, top + d / 2, right, bottom - d / 2);
        // This rectangle fills the middle between the two ends, over the full height between the
        // centres of the arcs.
        mVerticalBlankFillRectF.set(left + d / 2, top, right - d / 2, bottom);

        mBorderPath.reset();
        // The left arc sweeps from the bottom over the left side to the top, and the right one
        // from the top over the right side to the bottom; each moveTo starts a straight edge as
        // its own piece.
        mBorderPath.addArc(mLeftCornerRectF, 90, 180);
        mBorderPath.addArc(mRightCornerRectF, -90, 180);
        mBorderPath.moveTo(left + d / 2, top);
        mBorderPath.lineTo(right - d / 2, top);
        mBorderPath.moveTo(left + d / 2, bottom);
        mBorderPath.lineTo(right - d / 2, bottom);

        // A 5dp square, centred in the 8dp right padding beside the text.
        float c = w - dp2px(5);
        mCheckedMarkerBound.set(c - dp2px(2.5f), h / 2f - dp2px(2.5f), c + dp2px(2.5f), h / 2f + dp2px(2.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is four quarter pie slices, the upper and lower half of each end, plus the two
        // filler rectangles.
        canvas.drawArc(mLeftCornerRectF, -180, 90, true, mBackgroundPaint);
        canvas.drawArc(mLeftCornerRectF, -270, 90, true, mBackgroundPaint);
        canvas.drawArc(mRightCornerRectF, -90, 90, true, mBackgroundPaint);
        canvas.drawArc(mRightCornerRectF, 0, 90, true, mBackgroundPaint);
        canvas.drawRect(mHorizontalBlankFillRectF, mBackgroundPaint);
        canvas.drawRect(mVerticalBlankFillRectF, mBackgroundPaint);
        // 选中的图标
        if (isChecked) {
            canvas.save();
            // Rotating 45 degrees about the marker centre turns the plus drawn below into an X;
            // save and restore keep the rotation off the border and the text.
            canvas.rotate(45, mCheckedMarkerBound.centerX(), mCheckedMarkerBound.centerY());
            canvas.drawLine(mCheckedMarkerBound.left, mCheckedMarkerBound.centerY(), mCheckedMarkerBound.right, mCheckedMarkerBound.centerY(),
                    mCheckedMarkerPaint);
            canvas.drawLine(mCheckedMarkerBound.centerX(), mCheckedMarkerBound.top, mCheckedMarkerBound.centerX(), mCheckedMarkerBound.bottom,
                    mCheckedMarkerPaint);
            canvas.restore();
        }
        // The border goes over the fill, and super.onDraw comes last so the text stays on top.
        canvas.drawPath(mBorderPath, mBorderPaint);

        super.onDraw(canvas);
    }

    /**
     * dp 转 px
     *
     * @param dp dp
     * @return px
     */
    public float dp2px(float dp) {
        // Scales by display density; with density 2, dp2px(12) returns 24.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public float sp2px(float sp) {
        // Like dp2px, but also scaled by the user's font size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
