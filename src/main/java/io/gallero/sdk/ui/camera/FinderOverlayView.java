package io.gallero.sdk.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.camera.ParametersConfigurator;
import app.camera.PreviewMode;
import io.gallero.sdk.R;

/**
 * Darkens the camera preview outside a finder frame and outlines the frame. The frame is the
 * view's area inside its padding, so the camera view can read it from the padding. Its size comes
 * from the required aspect ratio and the fixed width or height, if set (a value of 0 or less
 * means not set); the camera view reports the preview size and mode through
 * {@link #setCameraParameters}.
 */
public class FinderOverlayView extends View implements ParametersConfigurator {

    /** Space kept free between the finder and the preview's edges, in pixels. */
    protected int minFinderPadding;
    protected int fixedFinderWidthInPx = -1;
    protected int fixedFinderHeightInPx = -1;
    protected PreviewMode initialPreviewMode = PreviewMode.FILL_IN;
    protected int initialPreviewWidth = 0;
    protected int initialPreviewHeight = 0;
    /** The first entry sets the finder's shape; null or empty means the finder fills the view. */
    protected List<FinderAspectRatio> requiredAspectRatiosInternal = null;

    private int verticalOffset = 0;
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cornerRadius;
    private final Path overlayPath = new Path();
    private final RectF finderRect = new RectF();

    public FinderOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minFinderPadding = getResources().getDimensionPixelSize(R.dimen.gallero_sdk_finder_min_padding);
        cornerRadius = getResources().getDimension(R.dimen.gallero_sdk_finder_corner_radius);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(ContextCompat.getColor(context, R.color.gallero_sdk_finder_overlay));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.gallero_sdk_finder_stroke));
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.gallero_sdk_finder_stroke_width));
    }

    public void setOverlayColor(int color) {
        overlayPaint.setColor(color);
        invalidate();
    }

    public int getOverlayColor() {
        return overlayPaint.getColor();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    /**
     * @param width stroke width in pixels
     */
    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public int getStrokeWidth() {
        return (int) strokePaint.getStrokeWidth();
    }

    public void setFixedFinderWidth(int widthInPx) {
        fixedFinderWidthInPx = widthInPx;
        updateFinder();
    }

    public void setFixedFinderHeight(int heightInPx) {
        fixedFinderHeightInPx = heightInPx;
        updateFinder();
    }

    /**
     * Moves the finder down (positive) or up (negative) from the centre, in pixels.
     */
    public void setVerticalOffset(int offset) {
        verticalOffset = offset;
        updateFinder();
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public List<FinderAspectRatio> getRequiredAspectRatios() {
        return requiredAspectRatiosInternal;
    }

    public void setRequiredAspectRatios(Collection<FinderAspectRatio> requiredAspectRatios) {
        setRequiredAspectRatiosInternal(new ArrayList<>(requiredAspectRatios));
        updateFinder();
    }

    /**
     * Stores the ratios without laying the finder out again.
     */
    protected void setRequiredAspectRatiosInternal(List<FinderAspectRatio> requiredAspectRatios) {
        requiredAspectRatiosInternal = requiredAspectRatios;
    }

    @Override
    public void setCameraParameters(int previewWidth, int previewHeight, PreviewMode cameraPreviewMode) {
        initialPreviewWidth = previewWidth;
        initialPreviewHeight = previewHeight;
        initialPreviewMode = cameraPreviewMode;
        // The camera reports from its own thread.
        post(this::updateFinder);
    }

    /**
     * Sizes the finder to the largest frame of the required aspect ratio that fits inside the
     * free area, or to the fixed size, and centres it (shifted by the vertical offset).
     */
    public void setInitialFinderViewSize() {
        int availableWidth = Math.max(getMeasuredWidth() - minFinderPadding * 2, 0);
        int availableHeight = Math.max(getMeasuredHeight() - minFinderPadding * 2, 0);
        double finderWidth = availableWidth;
        double finderHeight = availableHeight;
        FinderAspectRatio ratio = requiredAspectRatiosInternal == null || requiredAspectRatiosInternal.isEmpty()
                ? null : requiredAspectRatiosInternal.get(0);

        if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) {
            finderWidth = Math.min(fixedFinderWidthInPx, availableWidth);
            finderHeight = Math.min(fixedFinderHeightInPx, availableHeight);
        } else if (ratio != null && ratio.getWidth() > 0 && ratio.getHeight() > 0) {
            double aspectRatio = ratio.getWidth() / ratio.getHeight();
            if (fixedFinderHeightInPx > 0) {
                finderHeight = Math.min(fixedFinderHeightInPx, availableHeight);
                finderWidth = finderHeight * aspectRatio;
            } else if (fixedFinderWidthInPx > 0) {
                finderWidth = Math.min(fixedFinderWidthInPx, availableWidth);
                finderHeight = finderWidth / aspectRatio;
            } else {
                finderHeight = finderWidth / aspectRatio;
            }
            // Shrinks the frame, keeping its ratio, until it fits both sides.
            if (finderWidth > availableWidth) {
                finderWidth = availableWidth;
                finderHeight = finderWidth / aspectRatio;
            }
            if (finderHeight > availableHeight) {
                finderHeight = availableHeight;
                finderWidth = finderHeight * aspectRatio;
            }
        } else {
            if (fixedFinderWidthInPx > 0) {
                finderWidth = Math.min(fixedFinderWidthInPx, availableWidth);
            }
            if (fixedFinderHeightInPx > 0) {
                finderHeight = Math.min(fixedFinderHeightInPx, availableHeight);
            }
        }

        int horizontalPadding = (getMeasuredWidth() - (int) finderWidth) / 2;
        int verticalPadding = (getMeasuredHeight() - (int) finderHeight) / 2;
        int offset = Math.max(-verticalPadding, Math.min(verticalOffset, verticalPadding));
        setPadding(horizontalPadding, verticalPadding + offset, horizontalPadding, verticalPadding - offset);
        adjustDescriptionPosition(verticalPadding - offset);
        invalidate();
    }

    /**
     * Puts the finder description (the sibling with id finder_description, if any) right below the
     * finder frame, whose bottom edge lies bottomPadding above the view's bottom.
     */
    protected void adjustDescriptionPosition(int bottomPadding) {
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        View description = ((ViewGroup) getParent()).findViewById(R.id.finder_description);
        if (description != null) {
            description.setY(getY() + getMeasuredHeight() - bottomPadding + minFinderPadding / 2f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::updateFinder);
    }

    private void updateFinder() {
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            setInitialFinderViewSize();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        finderRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        overlayPath.rewind();
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(0f, 0f, getWidth(), getHeight(), Path.Direction.CW);
        overlayPath.addRoundRect(finderRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(overlayPath, overlayPaint);
        canvas.drawRoundRect(finderRect, cornerRadius, cornerRadius, strokePaint);
    }
}
