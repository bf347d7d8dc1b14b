/*
 * Contract for building a float-array matrix from an id, a width and height, a position and a
 * scale.
 */
package app.matrix;

public interface MatrixProvider {
    /**
     * 获取矩阵
     */
    public float[] buildMatrix(
            int defaultId,
            int width,
            int height,
            float x,
            float y,
            float scale);
}
