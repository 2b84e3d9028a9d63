/*
 * Keeps a list of polygons in device coordinates (0..10000 on each axis) plus their pixel
 * positions, which setInfo recomputes from the view size after points change or the view is
 * resized. setPoints loads the caller's flat list, addNewArea and reset create squares, and
 * touches drag one corner at a time, reporting onChanged on release or overSize when a move is
 * refused. isOverSize, isLessSize, isOverMax and isIntersect only inspect the areas; the caller
 * decides what to do with their answers before sending getPolygonsData to the device. All geometry
 * runs on the integer device coordinates with long arithmetic, not on the pixel copies.
 */
package com.tg.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.DimenUtil;
import com.tg.data.http.entity.DetectionPoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the detection polygons over the live picture and lets the user drag their corners. Each
 * point holds its place on the device's 0..10000 scale (x, y) and in view pixels (dx, dy); in the
 * flat point list of setPoints a point at (-1, -1) separates two polygons.
 */
public class DetectionAreaView extends View {

    /**
     * onChanged comes when a drag ends; overSize comes at most once per drag, when a move is
     * refused.
     */
    public interface DetectionAreaChangeListener {
        void onChanged();

        void overSize();
    }

    private static final int SCALE = 10000;
    /**
     * Checked only by isOverMax; addNewArea itself adds without looking at it.
     */
    private static final int MAX_AREAS = 5;
    /** An area must cover more than 1/100 of the picture and at most 9/10 of it. */
    private static final long MIN_AREA = (long) SCALE * SCALE / 100;
    /**
     * MIN_AREA works out to 1,000,000 square units and MAX_AREA to 90,000,000, compared with what
     * area() returns.
     */
    private static final long MAX_AREA = (long) SCALE * SCALE * 9 / 10;
    /** A new area is a square in the next cell of the diagonal. */
    private static final int NEW_AREA_CELL = 2000;
    private static final int NEW_AREA_SIZE = 1600;

    private final List<List<DetectionPoint>> areas = new ArrayList<>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private DetectionAreaChangeListener listener;
    /**
     * The corner being dragged and the polygon it belongs to; set on touch down, and dragging is
     * cleared on up or cancel.
     */
    private DetectionPoint dragging;
    private List<DetectionPoint> draggingArea;
    /**
     * Keeps overSize from firing more than once in one drag; reset on each touch down.
     */
    private boolean warned;

    public DetectionAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x443675DB);
        linePaint.setColor(0xFF3675DB);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DimenUtil.dp2px(context, 2));
        // A touch within 24dp of a corner grabs it; the drawn handle is a third of this radius.
        touchRadius = DimenUtil.dp2px(context, 24);
    }

    public void setDetectionAreaChangeListener(DetectionAreaChangeListener listener) {
        this.listener = listener;
    }

    public void setPoints(List<DetectionPoint> points) {
        areas.clear();
        List<DetectionPoint> area = new ArrayList<>();
        for (DetectionPoint p : points) {
            // A separator starts a new list, which is added to areas only when its first real
            // point arrives, so repeated or trailing separators make no empty area.
            if (p.x == -1 && p.y == -1) {
                area = new ArrayList<>();
                continue;
            }
            if (area.isEmpty()) {
                areas.add(area);
            }
            // New points are made so dragging leaves the caller's list untouched; dx and dy stay
            // unset, so call setInfo (or wait for a size change) before they draw in place.
            DetectionPoint copy = new DetectionPoint();
            copy.x = p.x;
            copy.y = p.y;
            area.add(copy);
        }
    }

    /** Places the points in view pixels for the current size. */
    public void setInfo() {
        for (List<DetectionPoint> area : areas) {
            for (DetectionPoint p : area) {
                // Pixel = x * width / 10000; x = 5000 on a 720 px wide view gives 360. Before
                // layout the width is 0 and every pixel is 0, which onSizeChanged later corrects.
                p.dx = (int) ((long) p.x * getWidth() / SCALE);
                p.dy = (int) ((long) p.y * getHeight() / SCALE);
            }
        }
        invalidate();
    }

    public int getAreaCount() {
        return areas.size();
    }

    public void addNewArea() {
        // The square for area index 2 starts at 2 * 2000 + 200 = 4200 and runs to 5800 on both
        // axes, centred in its 2000-unit cell.
        int left = areas.size() * NEW_AREA_CELL + (NEW_AREA_CELL - NEW_AREA_SIZE) / 2;
        List<DetectionPoint> area = new ArrayList<>();
        // Corners go top-left, top-right, bottom-right, bottom-left with y pointing down.
        int[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (int[] c : corners) {
            DetectionPoint p = new DetectionPoint();
            p.x = left + c[0] * NEW_AREA_SIZE;
            p.y = left + c[1] * NEW_AREA_SIZE;
            area.add(p);
        }
        areas.add(area);
        setInfo();
    }

    /** Drops every area and starts again with one new area. */
    public void reset() {
        areas.clear();
        addNewArea();
    }

    public boolean isOverSize() {
        for (List<DetectionPoint> area : areas) {
            // Strictly above MAX_AREA is too large, while isLessSize uses <= MIN_AREA, so exactly
            // 1/100 counts as too small.
            if (area(area) > MAX_AREA) return true;
        }
        return false;
    }

    public boolean isLessSize() {
        for (List<DetectionPoint> area : areas) {
            if (area(area) <= MIN_AREA) return true;
        }
        return false;
    }

    public boolean isOverMax() {
        // Five areas pass; only a sixth makes this true.
        return areas.size() > MAX_AREAS;
    }

    /** True when an area crosses itself, or two areas cross or one lies inside the other. */
    public boolean isIntersect() {
        for (int a = 0; a < areas.size(); a++) {
            List<DetectionPoint> pa = areas.get(a);
            int n = pa.size();
            for (int i = 0; i < n; i++) {
                // Starting at i + 2 skips the edge next to edge i, and the check below skips the
                // last-to-first pair, since neighbouring edges always share a corner; for a square
                // only edges 0-1 with 2-3 and 1-2 with 3-0 are compared.
                for (int j = i + 2; j < n; j++) {
                    if ((j + 1) % n == i) continue;
                    if (cross(pa.get(i), pa.get((i + 1) % n), pa.get(j), pa.get((j + 1) % n))) return true;
                }
            }
            for (int b = a + 1; b < areas.size(); b++) {
                List<DetectionPoint> pb = areas.get(b);
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < pb.size(); j++) {
                        if (cross(pa.get(i), pa.get((i + 1) % n), pb.get(j), pb.get((j + 1) % pb.size()))) return true;
                    }
                }
                // With no edges crossing, one polygon can still lie wholly inside the other;
                // testing one corner of each in the other catches that.
                if (inside(pa.get(0), pb) || inside(pb.get(0), pa)) return true;
            }
        }
        return false;
    }

    /** The areas as the device takes them: a short count, then per area an int count and (x, y) ints. */
    public byte[] getPolygonsData() {
        // 2 bytes for the count, then 4 bytes of point count and 8 bytes per point for each area;
        // one square takes 2 + 4 + 32 = 38 bytes, written little-endian.
        int size = 2;
        for (List<DetectionPoint> area : areas) {
            size += 4 + area.size() * 8;
        }
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) areas.size());
        for (List<DetectionPoint> area : areas) {
            buffer.putInt(area.size());
            for (DetectionPoint p : area) {
                buffer.putInt(p.x).putInt(p.y);
            }
        }
        return buffer.array();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pixel positions depend on the size, so they are recomputed on every resize.
        setInfo();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (List<DetectionPoint> area : areas) {
            Path path = new Path();
            for (DetectionPoint p : area) {
                if (path.isEmpty()) path.moveTo(p.dx, p.dy);
                else path.lineTo(p.dx, p.dy);
            }
            // Closing adds the edge back to the first corner; the fill goes down before the
            // outline so the edge shows over the translucent fill.
            path.close();
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, linePaint);
            for (DetectionPoint p : area) {
                canvas.drawCircle(p.dx, p.dy, touchRadius / 3, linePaint);
            }
        }
    }

    /** A corner follows the finger inside the picture; a move that makes its area too large is refused. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout there is nothing to map a touch to, and the move mapping below divides by
        // the width and height.
        if (getWidth() == 0 || getHeight() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = null;
                warned = false;
                // Every corner is checked, so where handles overlap the last one in list order
                // wins.
                for (List<DetectionPoint> area : areas) {
                    for (DetectionPoint p : area) {
                        if (Math.hypot(p.dx - event.getX(), p.dy - event.getY()) <= touchRadius) {
                            dragging = p;
                            draggingArea = area;
                        }
                    }
                }
                // Returning false when no corner is hit lets the touch pass on, and this view gets
                // no more events of that gesture.
                return dragging != null;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null) return false;
                int oldX = dragging.x;
                int oldY = dragging.y;
                // The finger is held inside the view and scaled to device units; x = 180 on a 720
                // px view gives 180 * 10000 / 720 = 2500, and a finger left of the view gives 0.
                dragging.x = (int) (Math.max(0, Math.min(getWidth(), event.getX())) * SCALE / getWidth());
                dragging.y = (int) (Math.max(0, Math.min(getHeight(), event.getY())) * SCALE / getHeight());
                // A move is checked against MAX_AREA alone; too-small or crossing shapes are left
                // to the caller's checks.
                if (area(draggingArea) > MAX_AREA) {
                    dragging.x = oldX;
                    dragging.y = oldY;
                    if (!warned && listener != null) listener.overSize();
                    warned = true;
                }
                // Runs even after a refused move, so the handle snaps back to the kept position.
                setInfo();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onChanged fires only when a corner was actually held during the gesture.
                if (dragging != null && listener != null) listener.onChanged();
                dragging = null;
                return true;
            default:
                // Other actions, such as a second finger, are still claimed while a corner is
                // held.
                return dragging != null;
        }
    }

    /**
     * Shoelace formula; the square (0,0) (1600,0) (1600,1600) (0,1600) gives twice = 5,120,000 and
     * area 2,560,000. The absolute value makes either winding give the same result.
     */
    private static long area(List<DetectionPoint> area) {
        long twice = 0;
        for (int i = 0; i < area.size(); i++) {
            DetectionPoint a = area.get(i);
            DetectionPoint b = area.get((i + 1) % area.size());
            twice += (long) a.x * b.y - (long) b.x * a.y;
        }
        return Math.abs(twice) / 2;
    }

    private static long turn(DetectionPoint a, DetectionPoint b, DetectionPoint c) {
        // +1, -1 or 0 for which side of the line a to b the point c lies on, or on it.
        return Long.signum((long) (b.x - a.x) * (c.y - a.y) - (long) (b.y - a.y) * (c.x - a.x));
    }

    private static boolean cross(DetectionPoint a, DetectionPoint b, DetectionPoint c, DetectionPoint d) {
        // Two segments meet when each one's ends lie on opposite sides of, or on, the other's
        // line; the box checks settle the case where all four points are on one line. Touching
        // counts, so edges sharing a point are reported as crossing.
        return turn(a, b, c) * turn(a, b, d) <= 0 && turn(c, d, a) * turn(c, d, b) <= 0
                && Math.max(a.x, b.x) >= Math.min(c.x, d.x) && Math.max(c.x, d.x) >= Math.min(a.x, b.x)
                && Math.max(a.y, b.y) >= Math.min(c.y, d.y) && Math.max(c.y, d.y) >= Math.min(a.y, b.y);
    }

    private static boolean inside(DetectionPoint p, List<DetectionPoint> area) {
        boolean in = false;
        for (int i = 0, j = area.size() - 1; i < area.size(); j = i++) {
            DetectionPoint a = area.get(i);
            DetectionPoint b = area.get(j);
            // Casts a ray rightward from p and flips the flag for each edge it crosses. The first
            // test only passes when a.y and b.y differ, and && stops before the division
            // otherwise, so b.y - a.y is never zero there.
            if ((a.y > p.y) != (b.y > p.y) && p.x < (long) (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                in = !in;
            }
        }
        return in;
    }
}
