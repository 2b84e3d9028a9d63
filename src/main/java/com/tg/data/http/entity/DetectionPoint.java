package com.tg.data.http.entity;

/**
 * One corner of a detection polygon: (x, y) on the device's 0..10000 scale, (dx, dy) in view pixels;
 * a point at (-1, -1) separates two polygons.
 */
public class DetectionPoint {
    public int x = -1;
    public int y = -1;
    public int dx;
    public int dy;
}
