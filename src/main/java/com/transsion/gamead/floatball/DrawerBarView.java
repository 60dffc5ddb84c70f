/*
 * Draws a filled bar whose short ends are slanted and, from API 21, rounded where they meet the
 * narrower side. With orientation 0 the full-length edge is on the left and the shorter edge is on
 * the right; any other value puts the full-length edge at the bottom and the shorter edge at the
 * top. The fill colour comes from the color attribute and defaults to opaque black. onDraw
 * rebuilds the path on each draw from the width and height stored by onMeasure and onSizeChanged.
 */
package com.transsion.gamead.floatball;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.transsion.gamead.R;

public class DrawerBarView extends View {

    private Paint paint;
    private int color;
    private int orientation;
    private Path path;
    /**
     * Size used by onDraw; onSizeChanged replaces the measure-spec sizes with the final laid-out
     * size.
     */
    private int measuredWidth, measuredHeight;

    public DrawerBarView(Context context) {
        this(context, null);
    }

    public DrawerBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerBarView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawerBarView);
        orientation = ta.getInt(R.styleable.DrawerBarView_orientation, 0);
        color = ta.getColor(R.styleable.DrawerBarView_color, 0xff000000);
        ta.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        measuredWidth = w;
        measuredHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path == null) {
            path = new Path();
        }
        path.reset();

        if (orientation == 0) {
            // Each slant spans 0.21333334 of the long side. The corner radius is half the short
            // side, and the angle is the slant's. Example: a 40x300 bar gives sideWidth 64, r 20
            // and an angle of about 32 degrees. The first arc then starts near (37, 53) and ends
            // at (40, 64), the point the pre-21 branch reaches with a straight line.
            float sideWidth = measuredHeight * 0.21333334f;
            float r = measuredWidth / 2f;
            double angle = Math.atan(measuredWidth / sideWidth);
            // start point of the first rounded corner
            float x0 = (float) Math.cos(angle) * r + r;
            float y0 = (float) (sideWidth - r * Math.sin(angle));

            // rounded corners need arcTo(float...), available from API 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The path starts at (0, 0) after reset, so this first line draws the top slant.
                path.lineTo(x0, y0);
                path.arcTo(0, sideWidth - r, measuredWidth, sideWidth + r,
                        (float) -Math.toDegrees(angle), (float) Math.toDegrees(angle), false);
                path.lineTo(measuredWidth, measuredHeight - sideWidth);
                // The second arc starts at (measuredWidth, measuredHeight - sideWidth) and turns
                // clockwise by the same angle into the bottom slant, which the next line finishes
                // at the bottom-left corner.
                path.arcTo(0, measuredHeight - sideWidth - r, measuredWidth,
                        measuredHeight - sideWidth + r, 0, (float) Math.toDegrees(angle), false);
            } else {
                // Without arcs the narrow side meets the slants at sharp corners.
                path.lineTo(measuredWidth, sideWidth);
                path.lineTo(measuredWidth, measuredHeight - sideWidth);
            }
            path.lineTo(0, measuredHeight);
        } else {
            // Mirrors the vertical case with width and height swapped: the slant uses 0.21333334
            // of the width and the radius is half the height.
            float sideHeight = measuredWidth * 0.21333334f;
            float r = measuredHeight / 2f;
            double angle = Math.atan(measuredHeight / sideHeight);
            // start point of the first rounded corner
            float x0 = (float) (sideHeight - r * Math.sin(angle));
            float y0 = (float) Math.cos(angle) * r + r;

            // Starting at the bottom-left makes the bottom the full-width edge.
            path.moveTo(0, measuredHeight);
            // rounded corners need arcTo(float...), available from API 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                path.lineTo(x0, measuredHeight - y0);
                // Starting at -angle - 90 degrees and sweeping angle degrees ends at the top of
                // the oval, (sideHeight, 0), the same point the pre-21 branch reaches.
                path.arcTo(sideHeight - r, 0, sideHeight + r, measuredHeight,
                        (float) (-Math.toDegrees(angle) - 90), (float) Math.toDegrees(angle),
                        false);
                path.lineTo(measuredWidth - sideHeight, 0);
                path.arcTo(measuredWidth - sideHeight - r, 0,
                        measuredWidth - sideHeight + r, measuredHeight,
                        -90, (float) Math.toDegrees(angle), false);
            } else {
                path.lineTo(sideHeight, 0);
                path.lineTo(measuredWidth - sideHeight, 0);
            }
            path.lineTo(measuredWidth, measuredHeight);
        }

        // Closing joins the last corner back to the start, giving the full-length edge before the
        // fill.
        path.close();
        canvas.drawPath(path, paint);
    }
}
