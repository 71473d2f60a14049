/*
 * An image view that clips its drawing to a rounded rectangle, inset 5 pixels from each edge,
 * before the normal image drawing runs.
 */
package com.jalridor.pathfindertwo.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImage extends AppCompatImageView {
    /**
     * Shared by every instance as the corner radius on both axes. A change affects each view the
     * next time it draws.
     */
    public static float radius = 180.0f;
    /**
     * The path and bounds are allocated once and reused on every draw.
     */
    private Path path ;
    private RectF bounds;

    public RoundedImage(Context context) {
        super(context);
        path = new Path();
        bounds = new RectF();
    }

    public RoundedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        bounds = new RectF();
    }


    public RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        bounds = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on each draw so it follows size changes; a 100x100 view gets the rectangle
        // (5, 5, 95, 95).
        bounds.set(5.0f, 5.0f, getWidth() - 5.0f, getHeight() - 5.0f);
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The clip has to be set before super.onDraw, so the image is painted only inside the
        // rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
