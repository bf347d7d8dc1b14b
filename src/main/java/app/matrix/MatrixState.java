/*
 * Holds the matrices for an OpenGL ES pipeline as column-major 16-float arrays in the
 * android.opengl.Matrix layout, plus a seven-slot state array, and leaves buildMatrix to
 * subclasses. A fresh instance holds all-zero arrays, not identity matrices, until reset runs.
 * reset sets every matrix to identity and zeroes the state, with slots 2 and 3 set to the default
 * scale.
 */
package app.matrix;

import android.opengl.Matrix;

import java.util.Arrays;

public abstract class MatrixState implements MatrixProvider {
    /**
     * 矩阵状态临时数组下标索引
     */
    public static final int INDEX_START = 0;
    public static final int INDEX_1 = INDEX_START + 1;
    public static final int INDEX_2 = INDEX_START + 2;
    public static final int INDEX_3 = INDEX_START + 3;
    public static final int INDEX_4 = INDEX_START + 4;
    public static final int INDEX_5 = INDEX_START + 5;
    public static final int INDEX_6 = INDEX_START + 6;
    public static final int MATRIX_SIZE = 16;
    public static final float DEFAULT_SCALE = 1.0f;

    public static final float MAX_DISTANCE = 10.0f;
    public static final float MIN_DISTANCE = 5.0f;
    public static final float DEFAULT_DISTANCE = 5.5f;

    /**
     * Indexed by INDEX_START through INDEX_6; after reset, slots 2 and 3 hold DEFAULT_SCALE and
     * the other five hold 0.
     */
    public float[] state = new float[7];
    public float[] viewMatrix = new float[MATRIX_SIZE];//视图矩阵
    public float[] projectionMatrix = new float[MATRIX_SIZE];//投影矩阵
    public float[] modelMatrix = new float[MATRIX_SIZE];//模型矩阵
    public float[] mvpMatrix = new float[MATRIX_SIZE];//模型-视图-投影矩阵
    public float[] normalMatrix = new float[MATRIX_SIZE];//法线矩阵
    public float[] tempMatrix = new float[MATRIX_SIZE];//暂存的结果矩阵

    public void reset() {
        //初始化单位矩阵
        Matrix.setIdentityM(projectionMatrix,INDEX_START);
        Matrix.setIdentityM(modelMatrix,INDEX_START);
        Matrix.setIdentityM(mvpMatrix,INDEX_START);
        Matrix.setIdentityM(normalMatrix,INDEX_START);
        Matrix.setIdentityM(tempMatrix,INDEX_START);
        Matrix.setIdentityM(viewMatrix,INDEX_START);//设置为单位矩阵
        Arrays.fill(state,0);
        state[INDEX_2] = DEFAULT_SCALE;
        state[INDEX_3] = DEFAULT_SCALE;
    }
}
