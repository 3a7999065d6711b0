/*
 * Mutable 3D point with float fields that default to zero, plus a polygon containment test that
 * uses only x and y.
 */
package com.taltavik.core;

public final class Point3 {
    public static final Point3 ZERO = new Point3((byte) 0);
    public float x = 0.0F;
    public float y = 0.0F;
    public float z = 0.0F;

    public Point3() {
    }

    private Point3(byte unused) {
    }

    public Point3(Point3 point) {
        x = point.x;
        y = point.y;
        z = point.z;
    }

    public Point3(float x, float y) {
        this.x = x;
        this.y = y;
    }

    // True when the point lies on the inner side of every edge of the polygon.
    public static boolean isInsidePolygon(Point3 point, Point3[] polygon) {
        int j = polygon.length - 1;
        int count = 0;
        for (int i = 0; i < polygon.length; i++) {
            // A positive cross product of the edge from polygon[j] to polygon[i] with the vector
            // to the point puts the point left of that edge. Inside is therefore reported for
            // counter-clockwise vertex order. j starts at the last vertex so the closing edge is
            // tested, and a point exactly on an edge gives zero.
            if (((polygon[i].x - polygon[j].x) * (point.y - polygon[j].y)) - ((polygon[i].y - polygon[j].y) * (point.x - polygon[j].x)) > 0.0f) {
                count++;
            }
            j = i;
        }
        return count == polygon.length;
    }

    @Override
    public final String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
