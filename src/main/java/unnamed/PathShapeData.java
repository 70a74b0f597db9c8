/*
 * Holds a shape's outline as a start point, a list of cubic segments and a closed flag. The
 * constructor stores the point and list as passed, and each getter returns the same reference as
 * its public final field.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

/**
 * A shape's outline: its first point, its cubic segments, and whether it closes.
 */
public class PathShapeData {
    public final PointF initialPoint;
    public final List<BezierCurveData> curves;
    public final boolean closed;

    public PathShapeData(PointF initialPoint, List<BezierCurveData> curves, boolean closed) {
        this.initialPoint = initialPoint;
        this.curves = curves;
        this.closed = closed;
    }

    public PointF getInitialPoint() {
        return initialPoint;
    }

    public List<BezierCurveData> getCurves() {
        return curves;
    }

    public boolean isClosed() {
        return closed;
    }
}
