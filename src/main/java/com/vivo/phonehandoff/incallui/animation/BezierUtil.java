/*
 * Builds cubic Bézier paths that start at the origin, for use as PathInterpolator curves.
 */
package com.vivo.phonehandoff.incallui.animation;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线路径，用作PathInterpolator：起点(0,0)
 */
public class BezierUtil {

    public static Path buildPath(PointF control1, PointF control2) {
        // Ends at (1,1), the end point PathInterpolator requires; the three-argument form with any
        // other end would be rejected there.
        return buildPath(control1, control2, new PointF(1f, 1f));
    }

    public static Path buildPath(PointF control1, PointF control2, PointF end) {
        Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
        return path;
    }
}
