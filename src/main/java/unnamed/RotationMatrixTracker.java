/*
 * Turns timed rotation vectors into a 4x4 OpenGL matrix for rendering. cacheRotation stores each
 * vector in rotationCache under its timestamp. getMatrix takes the vector for a render time and
 * builds modelMatrix as an axis-angle rotation. On its first success it also fixes viewMatrix as a
 * y-axis rotation taken from that model, and keeps it for later frames. reset clears the cache and
 * makes the next getMatrix rebuild the view.
 */
package unnamed;

import android.opengl.Matrix;

/**
 * 旋转矩阵跟踪器：负责将传感器数据转换为 3D 投影变换矩阵。
 */
public final class RotationMatrixTracker {

    /**
     * These are column-major 4x4 arrays as used by android.opengl.Matrix; modelMatrix is
     * overwritten on every frame.
     */
    public final float[] viewMatrix = new float[16];
    public final float[] modelMatrix = new float[16];
    public final TimedQueue<float[]> rotationCache = new TimedQueue<>();
    public boolean hasViewMatrix;

    /**
     * 根据模型旋转矩阵构建视图矩阵。
     * 仅在首次获取到坐标时执行一次，之后复用。
     */
    public static void computeViewMatrix(float[] result, float[] coordinate) {
        Matrix.setIdentityM(result, 0);
        // Normalizes elements 8 and 10 of the model so the result is a pure rotation about y. If
        // both are zero, normal is 0 and the float division fills these entries with NaN.
        final float normal = (float) Math.sqrt(
                coordinate[10] * coordinate[10] + coordinate[8] * coordinate[8]);
        result[0] = coordinate[10] / normal;
        result[2] = coordinate[8] / normal;
        result[8] = -coordinate[8] / normal;
        result[10] = coordinate[10] / normal;
    }

    /**
     * 将旋转向量转换为轴角表示模型矩阵。
     * y、z 分量取反后归一化为旋转轴；向量长度为零时使用恒等矩阵。
     */
    public static void computeModelRotation(float[] rotation, float[] coordinate) {
        final float wx = coordinate[0];
        // y and z are negated before the axis is taken. The vector's length is the angle in
        // radians, converted to degrees for setRotateM; for example, (0, 0, -π/2) gives axis (0,
        // 0, 1) and 90 degrees.
        final float wy = -coordinate[1];
        final float wz = -coordinate[2];
        final float magnitude = Matrix.length(wx, wy, wz);
        if (magnitude != 0) {
            final float degree = (float) Math.toDegrees(magnitude);
            final float normalX = wx / magnitude;
            final float normalY = wy / magnitude;
            final float normalZ = wz / magnitude;
            Matrix.setRotateM(rotation, 0, degree, normalX, normalY, normalZ);
        } else {
            Matrix.setIdentityM(rotation, 0);
        }
    }

    /**
     * 尝试根据渲染时间戳获取最新的球体变换矩阵。
     * 若缓存中没有可用旋转数据则返回 {@code false}。
     * 输出矩阵中已包含视图矩阵累乘。
     */
    public boolean getMatrix(float[] outMatrix, long time) {
        final float[] rawRotation = rotationCache.pollAtOrBefore(time);
        // With no rotation for this time, no matrix changes and outMatrix is left as it was.
        if (rawRotation == null) {
            return false;
        }
        computeModelRotation(modelMatrix, rawRotation);
        if (!hasViewMatrix) {
            // 视角矩阵只计算一次
            computeViewMatrix(viewMatrix, modelMatrix);
            hasViewMatrix = true;
        }
        // outMatrix is viewMatrix times modelMatrix, so the model rotation is applied to vertices
        // first.
        Matrix.multiplyMM(outMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        return true;
    }

    /**
     * 把新的旋转向量按时间戳压入缓存。
     */
    public void cacheRotation(long time, float[] rawEvent) {
        rotationCache.put(time, rawEvent);
    }

    /**
     * 清空缓存并复位视图矩阵状态。
     */
    public void reset() {
        rotationCache.clear();
        hasViewMatrix = false;
    }
}
