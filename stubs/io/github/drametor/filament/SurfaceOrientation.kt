// Plain stand-in for the Filament renderer: tangent frames from normals alone.
package io.github.drametor.filament

import kotlin.math.sqrt

/** Per-vertex tangent frames, as quaternions (x, y, z, w). */
class SurfaceOrientation private constructor(private val quats: FloatArray) {
    fun getQuatsAsFloat(out: FloatArray, vertexCount: Int) {
        quats.copyInto(out, endIndex = vertexCount * 4)
    }

    fun destroy() {}

    /** Takes the mesh; only the normals shape the frames here. */
    class Builder {
        private var vertexCount = 0
        private var normals = FloatArray(0)

        fun vertexCount(count: Int) = apply { vertexCount = count }
        fun positions(positions: FloatArray) = this
        fun normals(normals: FloatArray) = apply { this.normals = normals }
        fun uvs(uvs: FloatArray) = this
        fun triangleCount(count: Int) = this
        fun triangles32(indices: IntArray) = this

        /** For each vertex the unit quaternion that turns +Z onto its normal. */
        fun build() = SurfaceOrientation(FloatArray(vertexCount * 4).also { out ->
            for (v in 0 until vertexCount) {
                val nx = normals[v * 3]
                val ny = normals[v * 3 + 1]
                val nz = normals[v * 3 + 2]
                // From +Z to n: axis z × n = (-ny, nx, 0), w = 1 + z · n; a normal along -Z turns
                // half a turn about X.
                val q = if (nz > -0.9999f) floatArrayOf(-ny, nx, 0f, 1f + nz) else floatArrayOf(1f, 0f, 0f, 0f)
                val length = sqrt(q.sumOf { (it * it).toDouble() }).toFloat()
                for (i in 0..3) out[v * 4 + i] = q[i] / length
            }
        })
    }
}
