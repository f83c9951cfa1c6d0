/*
 * One vertex with its in and out tangent points; the no-argument constructor starts each at (0,
 * 0).
 */
package render.model;

import android.graphics.PointF;

/**
 * shape顶点数据
 */
public final class ShapeData {
    public final PointF vertices;
    public final PointF inTangents;
    public final PointF outTangents;

    public ShapeData() {
        vertices = new PointF();
        inTangents = new PointF();
        outTangents = new PointF();
    }

    /**
     * Keeps the given PointF references, so their later changes show through.
     */
    public ShapeData(PointF vertices, PointF inTangents, PointF outTangents) {
        this.vertices = vertices;
        this.inTangents = inTangents;
        this.outTangents = outTangents;
    }
}
