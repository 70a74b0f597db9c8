package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.FloatRange;

import java.util.List;

public class GeometryUtils {

  /**
   * Returns u % v, except the result always has the sign of v. So, for example:
   *
   * <p><code>floorMod(10, 20) = 10</code>
   *
   * <p><code>floorMod(-1, 5) = 4</code>
   *
   * <p><code>floorMod(-10, 5) = 0</code>
   *
   * <p>This is different than <code>%</code> because it always returns values that have the sign of
   * v (similarly to <code>Math.floor()</code>), whereas Java <code>%</code> always returns values
   * that have the sign of u.
   *
   * @param u dividend
   * @param v divisor
   * @return u % v, with sign of v
   */
  public static int floorMod(int u, int v) {
    // Example: floorMod(-1, 5) = -1 - 5 * floorDiv(-1, 5) = -1 - 5 * (-1) = 4.
    return u - v * floorDiv(u, v);
  }

  public static int floorModFloat(float u, float v) {
    // Both values are truncated toward zero first, so floorModFloat(-1.5f, 5f) equals floorMod(-1,
    // 5) = 4.
    return floorMod((int)u, (int)v);
  }

  /**
   * Integer division that rounds the quotient toward negative infinity.
   */
  public static int floorDiv(int u, int v) {
    int quotient = u / v;
    boolean sameSign = (u ^ v) >= 0;
    int remainder = u % v;
    // Java division truncates toward zero. With opposite signs and a nonzero remainder the
    // quotient is one too high, so -1 / 5 = 0 is corrected to -1. A zero divisor throws
    // ArithmeticException.
    return !sameSign && remainder != 0 ? quotient - 1 : quotient;
  }

  public static PointF addPoints(PointF p1, PointF p2) {
    return new PointF(p1.x + p2.x, p1.y + p2.y);
  }

  public static float clampFloat(float value, float min, float max) {
    return Math.max(min, Math.min(max, value));
  }

  public static int clampInt(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  public static void addIfMatches(AnimKeyPath currentKeyPath, int depth,
      List<AnimKeyPath> accumulator, AnimKeyPath fullyResolvedKeyPath, KeyPathTarget resolver) {
    if (currentKeyPath.matches(resolver.getName(), depth)) {
      accumulator.add(fullyResolvedKeyPath.addKey(resolver.getName()).resolve(resolver));
    }
  }

  public static PointF tempPoint = new PointF();
  public static void buildPath(PathShapeData shapeData, Path path) {
    path.reset();
    PointF initialPoint = shapeData.getInitialPoint();
    path.moveTo(initialPoint.x, initialPoint.y);
    // tempPoint tracks the previous end point. It is one static object reused across calls.
    tempPoint.set(initialPoint.x, initialPoint.y);

    for (int i = 0; i < shapeData.getCurves().size(); i++) {
      BezierCurveData curve = shapeData.getCurves().get(i);
      PointF cp1 = curve.getControlPoint1();
      PointF cp2 = curve.getControlPoint2();
      PointF vertex = curve.getVertex();

      // A segment whose first control point sits on the previous point and whose second sits on
      // the vertex is drawn as a straight line.
      if (cp1.equals(tempPoint) && cp2.equals(vertex)) {
        path.lineTo(vertex.x, vertex.y);
      } else {
        path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, vertex.x, vertex.y);
      }

      tempPoint.set(vertex.x, vertex.y);
    }

    if (shapeData.isClosed()) {
      path.close();
    }
  }

  public static boolean isInRange(float value, float min, float max) {
    return value >= min && value <= max;
  }

  public static float lerpFloat(float a, float b, @FloatRange(from = 0, to = 1) float t) {
    return a + t * (b - a);
  }

  public static double lerpDouble(double a, double b, @FloatRange(from = 0, to = 1) double t) {
    return a + t * (b - a);
  }

  public static int lerpInt(int a, int b, @FloatRange(from = 0, to = 1) float t) {
    // Truncates toward zero, so lerpInt(0, 3, 0.5f) = 1.
    return (int) (a + t * (b - a));
  }
}
