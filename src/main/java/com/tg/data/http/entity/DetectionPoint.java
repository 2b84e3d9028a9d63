package com.tg.data.http.entity;

/**
 * One detection zone on the picture grid: its corner (x, y) and its size (dx, dy) in cells; -1 when unset.
 */
public class DetectionPoint {
    public int x = -1;
    public int y = -1;
    public int dx;
    public int dy;
}
