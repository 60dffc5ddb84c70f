/*
 * Fills a tab-shaped bar in one color, vertical or horizontal, as chosen by styled attributes.
 * Size comes from the measure and size-change callbacks. Each draw rebuilds one reused path: one
 * long edge runs the full length, and the opposite edge is inset at both ends with slanted ends
 * meeting it through arcs on API 21 and later, or sharp corners before that.
 */
package com.transsion.gamead.floatball;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.transsion.gamead.R;

public class DrawerBarView extends View {
    public DrawerBarView(Context context) {
        this(context, null);
    }

    public DrawerBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawerBarView);
        // With no attributes, orientation is 0 (vertical) and the color is black.
        orientation = a.getInt(R.styleable.DrawerBarView_orientation, 0);
        int color = a.getColor(R.styleable.DrawerBarView_color, Color.BLACK);
        a.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private final Paint paint;
    private Path path;

    private int width;
    private int height;

    // 0 draws a vertical bar, any other value a horizontal one
    private final int orientation;

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The path is allocated once and reset on every draw.
        if (path == null) path = new Path();
        path.reset();
        // The vertical path starts at the origin without moveTo, slants to the right edge, runs
        // down it and slants back to the bottom-left, so the left edge spans the full height.
        if (orientation == 0) {
            // Example: width 20 and height 150 give arcY 32, arcR 10 and angle atan(20/32) ≈ 32°.
            // The slant meets the arc at (endX, endY) ≈ (18.5, 26.7).
            float arcY = height * 0.21333334f;
            float arcR = width / 2f;
            double angle = Math.atan(width / arcY);
            float endX = (float) Math.cos(angle) * arcR + arcR;
            float endY = (float) (arcY - arcR * Math.sin(angle));
            // arcTo with float bounds needs API 21; older releases get sharp corners at the same
            // inset points.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                path.lineTo(endX, endY);
                path.arcTo(0, arcY - arcR, width, arcY + arcR, (float) -Math.toDegrees(angle), (float) Math.toDegrees(angle), false);
                path.lineTo(width, height - arcY);
                path.arcTo(0, height - arcY - arcR, width, height - arcY + arcR, 0f, (float) Math.toDegrees(angle), false);
            } else {
                path.lineTo(width, arcY);
                path.lineTo(width, height - arcY);
            }
            path.lineTo(0, height);
        } else {
            float arcX = width * 0.21333334f;
            float arcR = height / 2f;
            double angle = Math.atan(height / arcX);
            float endX = (float) (arcX - arcR * Math.sin(angle));
            float endY = (float) Math.cos(angle) * arcR + arcR;
            // Mirrors the vertical case: the bottom edge spans the full width and the top edge
            // runs from arcX to width minus arcX.
            path.moveTo(0, height);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                path.lineTo(endX, height - endY);
                path.arcTo(arcX - arcR, 0, arcX + arcR, height, (float) (-Math.toDegrees(angle) - 90), (float) Math.toDegrees(angle), false);
                path.lineTo(width - arcX, 0);
                path.arcTo(width - arcX - arcR, 0, width - arcX + arcR, height, -90f, (float) Math.toDegrees(angle), false);
            } else {
                path.lineTo(arcX, 0);
                path.lineTo(width - arcX, 0);
            }
            path.lineTo(width, height);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
