// Stand-in for the maker's colour-picker ColorWheelView (that library may not be fetched),
// written from its one caller: a wheel with hue around the circle and saturation growing from
// the white centre outward (value is always 1). A touch inside the circle picks the colour
// under the finger and marks it; getColor()/setColor(int) expose the picked colour.
package com.dravator.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {

    private static final int DEFAULT_SIZE_DP = 240;

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private float centerX, centerY, radius;
    private float hue;          // 0..360, clockwise from 3 o'clock (screen y points down)
    private float saturation;   // 0 at the centre .. 1 at the rim
    private int color = Color.WHITE;

    public ColorWheelView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        markerStroke.setStyle(Paint.Style.STROKE);
        markerStroke.setStrokeWidth(2 * density);
        markerStroke.setColor(Color.DKGRAY);
    }

    public int getColor() {
        return color;
    }

    /** Preselects color: stores it as given and puts the marker at its hue and saturation. */
    public void setColor(int color) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square as large as the bounded sides allow; unbounded sides take the other's size.
        int size = Math.min(bound(widthMeasureSpec), bound(heightMeasureSpec));
        if (size == Integer.MAX_VALUE) size = Math.round(DEFAULT_SIZE_DP * density);
        setMeasuredDimension(size, size);
    }

    private static int bound(int measureSpec) {
        boolean unbounded = MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED;
        return unbounded ? Integer.MAX_VALUE : MeasureSpec.getSize(measureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.max(1f, Math.min(w, h) / 2f - 8 * density);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        huePaint.setShader(new SweepGradient(centerX, centerY, hues, null));
        saturationPaint.setShader(new RadialGradient(centerX, centerY, radius,
                Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, saturationPaint);
        double angle = Math.toRadians(hue);
        float x = centerX + (float) Math.cos(angle) * saturation * radius;
        float y = centerY + (float) Math.sin(angle) * saturation * radius;
        markerFill.setColor(color);
        canvas.drawCircle(x, y, 8 * density, markerFill);
        canvas.drawCircle(x, y, 8 * density, markerStroke);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        float distance = (float) Math.hypot(dx, dy);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (distance > radius) return false;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean picking = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP;
        // Points outside the circle are ignored; the last pick inside it stays.
        if (picking && distance <= radius) pick(dx, dy, distance);
        if (action == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    private void pick(float dx, float dy, float distance) {
        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx));
        hue = degrees < 0 ? degrees + 360f : degrees;
        saturation = Math.min(1f, distance / radius);
        color = Color.HSVToColor(new float[]{hue, saturation, 1f});
        invalidate();
    }
}
