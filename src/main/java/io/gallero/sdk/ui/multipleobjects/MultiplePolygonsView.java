/*
 * Draws detected polygons as stroked outlines with an optional fill, and fades the outlines out
 * once detection stops finding any. Frame results arrive through multipleObjectDetectorHandler,
 * which posts them to the UI thread to call updatePolygon. updatePolygon turns each polygon into a
 * 16-float line array in polygonLines and, when a fill is on, into polygonPath. dispatchDraw
 * paints both with either the normal or the OK paint set, chosen by lastResult. polygonUpdating is
 * set when an update is posted and cleared when that update or the fade finishes, so frames
 * arriving in between are dropped.
 */
package io.gallero.sdk.ui.multipleobjects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import app.camera.Result;
import app.detection.multipleobjects.MultipleObjectsFrameHandler;
import app.detection.multipleobjects.R;

import io.gallero.multipleobjectsscanner.model.Polygon;
import io.gallero.sdk.LicenseError;
import io.gallero.sdk.core.contourdetector.DetectionResult;
import io.gallero.sdk.ui.BasePolygonView;

import polygon.PolygonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View for drawing fill and stroke polygons in different colors
 */
public class MultiplePolygonsView extends View implements BasePolygonView {
    /**
     * Animates a Paint's alpha through its getAlpha/setAlpha pair; the fade in startAlphaAnimation
     * drives strokePaint with it.
     */
    private static final Property<Paint, Integer> alphaProperty = Property.of(Paint.class, int.class, "alpha");
    /**
     * Fade length in milliseconds, passed to setDuration.
     */
    private static final int animationDuration = 250;
    private PolygonHelper polygonMapper;
    /**
     * Normal-state paints; dispatchDraw uses the Ok pair below instead when lastResult is OK.
     */
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * readStyleAttributes defaults these colors to the normal ones, so the two states look alike
     * unless the OK attributes are given.
     */
    private Paint fillPaintOk;
    private Paint strokePaintOk;
    /**
     * One 16-float array per shown polygon, in the layout drawLines reads (four segments of four
     * floats each); when empty, nothing is drawn.
     */
    private List<float[]> polygonLines = new ArrayList<>();
    private ObjectAnimator alphaAnimator;
    /**
     * False hides the fill; set from whether the fill color is non-zero.
     */
    private boolean fillEnabled = false;
    private boolean fillEnabledOk = false;

    public MultiplePolygonsView(Context context) {
        super(context);
        initialize(context, null);
    }

    public MultiplePolygonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    /**
     * Called for each frame result; non-success results are ignored, and false is returned on
     * every path.
     */
    public MultipleObjectsFrameHandler.MultipleObjectsResultHandler multipleObjectDetectorHandler = new MultipleObjectsFrameHandler.MultipleObjectsResultHandler() {
        @Override
        public boolean handle(Result<? extends MultipleObjectsFrameHandler.FrameDetectionResult, ? extends LicenseError> result) {
            if (result instanceof Result.Success) {
                final MultipleObjectsFrameHandler.FrameDetectionResult frameResult = ((Result.Success<MultipleObjectsFrameHandler.FrameDetectionResult>) result).getValue();
                // Nothing detected and nothing shown, so no update is posted.
                if (frameResult.getDetectedPolygons().isEmpty() && polygonLines.isEmpty()) {
                    return false;
                }
                // Only the caller that flips the flag from false to true posts an update, so at
                // most one update waits on the UI thread; later frames are dropped until
                // updatePolygon or the fade clears the flag.
                if (polygonUpdating.compareAndSet(false, true)) {
                    // updatePolygon changes the paints, path and animator, so it runs on the UI
                    // thread through post.
                    MultiplePolygonsView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            polygonUpdating.set(true);
                            updatePolygon(frameResult.getDetectedPolygons());
                        }
                    });
                } else return false;

            }
            return false;
        }
    };
    /**
     * Picks between the normal and OK paints in dispatchDraw; it starts as nothing detected, so
     * the normal paints apply.
     */
    private DetectionResult lastResult = DetectionResult.ERROR_NOTHING_DETECTED;
    public AtomicBoolean polygonUpdating = new AtomicBoolean(false);

    private Path polygonPath;

    /**
     * Starts a subpath at each array's first point and draws lines through the remaining pairs;
     * rewind empties the path but keeps its storage for reuse.
     */
    private void rebuildPath() {
        polygonPath.rewind();
        for (float[] line : polygonLines) {
            polygonPath.moveTo(line[0], line[1]);
            for (int i = 2; i < line.length; i += 2) {
                polygonPath.lineTo(line[i], line[i + 1]);
            }
        }
    }

    /**
     * Sets defaults first, so a view created from code without attributes still gets white
     * square-capped strokes and green fills; the fill flags stay false, so no fill shows until a
     * non-zero fill color is set.
     */
    private void initialize(Context context, AttributeSet attrs) {
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.polygonStrokeWidth));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.GREEN);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaintOk = new Paint();
        strokePaintOk.setColor(Color.WHITE);
        strokePaintOk.setStyle(Paint.Style.STROKE);
        strokePaintOk.setStrokeWidth(getResources().getDimension(R.dimen.polygonStrokeWidth));
        strokePaintOk.setAntiAlias(true);
        strokePaintOk.setStrokeCap(Paint.Cap.SQUARE);

        fillPaintOk = new Paint();
        fillPaintOk.setColor(Color.GREEN);
        fillPaintOk.setStyle(Paint.Style.FILL);

        polygonMapper = new PolygonHelper();
        polygonPath = new Path();
        if (attrs != null) {
            readStyleAttributes(context, attrs);
        }
    }

    /**
     * Fades strokePaint alpha from its current value to 0 over 250 ms and redraws on every step.
     * Only strokePaint fades, so while the OK paints are in use the outline stays opaque, and the
     * fill never fades.
     */
    private void startAlphaAnimation() {
        alphaAnimator = ObjectAnimator.ofInt(strokePaint, alphaProperty, 0);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade keeps the lines and only releases the flag, so new frames are
                // accepted again.
                polygonUpdating.set(false);
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dropping the lines stops all drawing; the flag is released here because
                // updatePolygon returned without clearing it when it started the fade.
                polygonLines.clear();
                invalidate();
                polygonUpdating.set(false);
                super.onAnimationEnd(animation);
            }
        });
        alphaAnimator.setDuration(animationDuration);
        alphaAnimator.start();
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MultiplePolygonsView);
        try {
            // A missing fillColor gives 0, which turns fill off. The OK colors default to the
            // normal ones, so setting only fillColor to green gives a green fill in both states.
            int fillColor = styledAttrs.getColor(R.styleable.MultiplePolygonsView_fillColor, 0);
            fillEnabled = fillColor != 0;
            fillPaint.setColor(fillColor);
            int strokeColor = styledAttrs.getColor(R.styleable.MultiplePolygonsView_strokeColor, Color.WHITE);
            strokePaint.setColor(strokeColor);
            int fillColorOk = styledAttrs.getColor(R.styleable.MultiplePolygonsView_fillColorOk, fillColor);
            fillEnabledOk = fillColorOk != 0;
            fillPaintOk.setColor(fillColorOk);
            int strokeColorOk = styledAttrs.getColor(R.styleable.MultiplePolygonsView_strokeColorOk, strokeColor);
            strokePaintOk.setColor(strokeColorOk);

            // One width, from the attribute or else the polygonStrokeWidth dimension, is shared by
            // both stroke paints.
            float strokeWidth = styledAttrs.getDimension(R.styleable.MultiplePolygonsView_strokeWidth, getResources().getDimension(R.dimen.polygonStrokeWidth));
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaintOk.setStrokeWidth(strokeWidth);

        } finally {
            // recycle hands the TypedArray back; finally makes it run even if a read throws.
            styledAttrs.recycle();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // All three choices follow lastResult, so the OK colors and the OK fill flag apply only
        // when it is OK.
        Paint fillColor = (lastResult == DetectionResult.OK) ? fillPaintOk : fillPaint;
        Paint strokeColor = (lastResult == DetectionResult.OK) ? strokePaintOk : strokePaint;
        boolean fillIsEnabled = (lastResult == DetectionResult.OK) ? fillEnabledOk : fillEnabled;

        if (!polygonLines.isEmpty()) {
            // Fill is drawn first so the outlines sit on top of it.
            if (fillIsEnabled) {
                canvas.drawPath(polygonPath, fillColor);
            }
            for (float[] line : polygonLines) {
                canvas.drawLines(line, strokeColor);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Gives the mapper the view's current bounds, which it keeps for later polygonToLines
        // calls.
        polygonMapper.setLayout(0, 0, w, h);
    }

    /**
     * Set the fill color of the polygons
     *
     * @param color fill color of polygons
     */
    public void setFillColor(int color) {
        // A value of 0 turns fill off rather than drawing a transparent fill; any other value,
        // even one with zero alpha such as 0x00FFFFFF, turns it on.
        fillEnabled = color != 0;
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * Set fill color of the polygons
     *
     * @param color fill color when the result was OK, overriding fillColor
     */
    public void setFillColorOK(int color) {
        fillEnabledOk = color != 0;
        fillPaintOk.setColor(color);
        invalidate();
    }

    /**
     * Set line color of polygon
     *
     * @param color stroke color
     */
    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * Set line color of polygon
     *
     * @param color line color when the result was OK, overriding strokeColor
     */
    public void setStrokeColorOK(int color) {
        strokePaintOk.setColor(color);
        invalidate();
    }

    /**
     * Set stroke width
     *
     * @param width pixel width
     */
    public void setStrokeWidth(int width) {
        // Both stroke paints get the width, so it is the same in both states.
        strokePaint.setStrokeWidth(width);
        strokePaintOk.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Must run on the UI thread. An empty list while lines are shown starts the fade, which clears
     * them when it ends. Any other input replaces all lines, each polygon getting a new 16-float array. An
     * empty list with nothing shown just clears the flag and redraws.
     */
    public void updatePolygon(List<Polygon> polygons) {
        // Empty input while lines are shown replaces any running fade with a new one and returns.
        // polygonUpdating stays set until the fade's listener clears it, so frames are dropped for
        // the 250 ms of the fade.
        if (polygons.isEmpty() && !polygonLines.isEmpty()) {
            if (alphaAnimator != null) {
                // Cancelling a running animator also runs its end listener, which clears
                // polygonLines and the flag.
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            startAlphaAnimation();
            return;
        } else {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            // Restores full stroke opacity, since a cancelled or finished fade leaves strokePaint
            // partly or fully transparent.
            strokePaint.setAlpha(255);
            polygonLines.clear();
            for (Polygon polygon : polygons) {
                // A new array each time, because the arrays stay in polygonLines and are drawn
                // later.
                float[] polygonLine = new float[16];
                polygonMapper.polygonToLines(polygon.getPolygonF(), polygonLine);
                polygonLines.add(polygonLine);
                // The path is only needed when some fill is enabled; drawLines uses the arrays
                // directly.
                if (fillEnabled || fillEnabledOk) {
                    rebuildPath();
                }
            }
        }
        // Releases the flag so the handler accepts the next frame; reached for non-empty input and
        // for empty input with nothing shown.
        polygonUpdating.set(false);
        invalidate();
    }
}
