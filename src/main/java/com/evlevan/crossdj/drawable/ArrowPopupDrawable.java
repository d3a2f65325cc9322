package com.evlevan.crossdj.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * A rounded box with an arrow on one side (the gravity: TOP, BOTTOM, LEFT or RIGHT) whose tip is
 * arrowCenter pixels from the box's left (or top) edge. The arrow takes arrowHeight of the bounds.
 */
public class ArrowPopupDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mArrowGravity = Gravity.TOP;
    private int mArrowHeight;
    private int mArrowCenter;
    private int mRoundedCorners;

    public void setArrowGravity(int gravity) {
        mArrowGravity = gravity;
        invalidateSelf();
    }

    public void setArrowHeight(int arrowHeight) {
        mArrowHeight = arrowHeight;
        invalidateSelf();
    }

    public void setArrowCenter(int arrowCenter) {
        mArrowCenter = arrowCenter;
        invalidateSelf();
    }

    public void setRoundedCorners(int roundedCorners) {
        mRoundedCorners = roundedCorners;
        invalidateSelf();
    }

    public void setBackgroundColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        RectF box = new RectF(b);
        float h = mArrowHeight;
        mPath.reset();
        // The box leaves the arrow's room on its side; the arrow is a triangle from the box's edge
        // to the tip on the bounds' edge.
        switch (mArrowGravity) {
            case Gravity.BOTTOM:
                box.bottom -= h;
                triangle(b.left + mArrowCenter, box.bottom, b.left + mArrowCenter, b.bottom, true);
                break;
            case Gravity.LEFT:
                box.left += h;
                triangle(box.left, b.top + mArrowCenter, b.left, b.top + mArrowCenter, false);
                break;
            case Gravity.RIGHT:
                box.right -= h;
                triangle(box.right, b.top + mArrowCenter, b.right, b.top + mArrowCenter, false);
                break;
            default:
                box.top += h;
                triangle(b.left + mArrowCenter, box.top, b.left + mArrowCenter, b.top, true);
                break;
        }
        mPath.addRoundRect(box, mRoundedCorners, mRoundedCorners, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * A triangle whose base, as wide as twice the arrow's height, is centred on (baseX, baseY).
     */
    private void triangle(float baseX, float baseY, float tipX, float tipY, boolean horizontalBase) {
        float half = mArrowHeight;
        mPath.moveTo(horizontalBase ? baseX - half : baseX, horizontalBase ? baseY : baseY - half);
        mPath.lineTo(tipX, tipY);
        mPath.lineTo(horizontalBase ? baseX + half : baseX, horizontalBase ? baseY : baseY + half);
        mPath.close();
    }

    /**
     * Keeps the content off the arrow.
     */
    @Override
    public boolean getPadding(Rect padding) {
        padding.set(mArrowGravity == Gravity.LEFT ? mArrowHeight : 0, mArrowGravity == Gravity.TOP ? mArrowHeight : 0,
                mArrowGravity == Gravity.RIGHT ? mArrowHeight : 0, mArrowGravity == Gravity.BOTTOM ? mArrowHeight : 0);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
