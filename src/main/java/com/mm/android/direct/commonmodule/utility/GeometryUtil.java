/*
 * Plane geometry on integer points: the direction from one point to another, the distance between
 * two coordinates, and a point placed a given distance along a line, which getPointOnLine builds
 * from getAngle.
 */
package com.mm.android.direct.commonmodule.utility;

import android.graphics.Point;

public class GeometryUtil {
    /**
     * Returns radians in [-π, π]; acos gives 0..π and the sign flips when point2 has the smaller
     * y. For (0,0)→(0,-5): cosine 0, acos π/2, result -π/2. Equal points divide by zero and give
     * NaN.
     */
    public static float getAngle(Point point1, Point point2) {
        float dx = point2.x - point1.x;
        float dy = point2.y - point1.y;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float cosine = dx / length;
        float radian = (float) Math.acos(cosine);
        return radian * (point2.y < point1.y ? -1 : 1);
    }

    public static int getDistance(float startX, float startY, float endX, float endY) {
        double lenA = Math.pow((startX - endX), 2);
        double lenB = Math.pow((startY - endY), 2);
        // Truncates toward zero, so (0,0) to (1,1) gives 1 rather than 1.414.
        return ((int) Math.sqrt(lenA + lenB));
    }

    public static Point getPointOnLine(Point point1, Point point2, int distance) {
        float radian = getAngle(point1, point2);
        // Each offset is truncated separately, so the result can land up to one unit short on each
        // axis.
        int newX = point1.x + ((int) (Math.cos(radian) * distance));
        int newY = (point1.y) + ((int) (Math.sin(radian) * distance));
        return (new Point(newX, newY));
    }
}
