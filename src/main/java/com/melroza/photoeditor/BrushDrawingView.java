/*
 * Records finger strokes as two matching lists of paths and paints. Each frame it replays them
 * onto an offscreen bitmap the size of the view, then copies that bitmap to the screen.
 * onTouchEvent builds the stroke in progress from down, move and up events. newPaint fixes the
 * stroke's width and its colour or clearing from the mode at the moment the finger goes down, so a
 * later mode change leaves finished strokes as they were. onSizeChanged must have run before
 * anything is shown. undo drops the last path and paint together.
 */
package com.melroza.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor's drawing layer over the picture. With the brush on, a finger draws strokes in
 * the brush colour; with the eraser on, it rubs brush strokes out (the picture under them stays).
 * Strokes are kept in order, so the last one can be taken back.
 */
public class BrushDrawingView extends View {
    public static final int MODE_NONE = 0;
    public static final int MODE_BRUSH = 1;
    public static final int MODE_ERASER = 2;

    /**
     * paths.get(i) is drawn with paints.get(i); every add and remove changes both lists at the
     * same index.
     */
    public final List<Path> paths = new ArrayList<>();
    public final List<Paint> paints = new ArrayList<>();
    public int mode = MODE_NONE;
    public int brushColor = Color.RED;
    /**
     * Both sizes are in dp, and newPaint multiplies them by the display density, so 12 on a
     * density-2 screen gives a 24-pixel stroke.
     */
    public float brushSize = 12f;
    public float eraserSize = 40f;
    /**
     * This is the stroke being drawn, null between strokes. It stays out of paths until the finger
     * lifts, so undo never removes a half-drawn stroke.
     */
    public Path currentPath;
    public Paint currentPaint;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    public float lastX, lastY;
    public Bitmap layer;
    public Canvas layerCanvas;
    public StrokeListener listener;

    /**
     * Told each time a stroke is finished.
     */
    public interface StrokeListener {
        void onStrokeAdded();
    }

    public BrushDrawingView(Context context) {
        super(context);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushDrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStrokeListener(StrokeListener listener) {
        this.listener = listener;
    }

    public Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float density = getResources().getDisplayMetrics().density;
        if (mode == MODE_ERASER) {
            paint.setStrokeWidth(eraserSize * density);
            // CLEAR makes the covered layer pixels transparent instead of painting a colour, so
            // the width is the only setting that matters for an eraser.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(brushSize * density);
            paint.setColor(brushColor);
        }
        return paint;
    }

    /**
     * Takes back the last stroke, brush or eraser. Returns false when there is none.
     */
    public boolean undo() {
        if (paths.isEmpty()) {
            return false;
        }
        paths.remove(paths.size() - 1);
        paints.remove(paints.size() - 1);
        invalidate();
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new layer is made on each size change. Strokes are kept as paths, so nothing is
            // lost when the old bitmap goes. A zero size keeps the previous layer.
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (layer == null) {
            return;
        }
        // The strokes are drawn on a layer of their own, so the eraser clears only strokes.
        layer.eraseColor(Color.TRANSPARENT);
        // Order matters: an eraser stroke clears only what earlier strokes drew, so strokes made
        // after it stay visible.
        for (int i = 0; i < paths.size(); i++) {
            layerCanvas.drawPath(paths.get(i), paints.get(i));
        }
        if (currentPath != null) {
            layerCanvas.drawPath(currentPath, currentPaint);
        }
        canvas.drawBitmap(layer, 0, 0, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_NONE) {
            // With no tool the touch is not consumed and can pass on to other views.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPaint = newPaint();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // Each move adds a curve ending at the midpoint of the previous and current
                    // points, with the previous point as control, which rounds off corners. For
                    // example, last (0,0) and now (10,4) gives a curve ending at (5,2).
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    // Closes the gap from the last midpoint to the point where the finger lifted.
                    currentPath.lineTo(x, y);
                    paths.add(currentPath);
                    paints.add(currentPaint);
                    currentPath = null;
                    currentPaint = null;
                    if (listener != null) {
                        listener.onStrokeAdded();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without being recorded or reported to the
                // listener.
                currentPath = null;
                currentPaint = null;
                break;
        }
        // Redraws after every handled event, so the stroke in progress shows as it grows.
        invalidate();
        return true;
    }
}
