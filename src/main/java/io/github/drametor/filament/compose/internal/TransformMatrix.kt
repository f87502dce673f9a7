package io.github.drametor.filament.compose.internal

import io.github.drametor.filament.compose.scene.Position
import io.github.drametor.filament.compose.scene.Rotation
import io.github.drametor.filament.compose.scene.Scale

/**
 * The column-major 4x4 matrix that scales, then rotates, about [pivot], then translates by
 * [position]: T(position) · T(pivot) · R · S · T(-pivot).
 */
internal fun transformMatrix(position: Position, rotation: Rotation, scale: Scale, pivot: Position): FloatArray {
    // The formulas assume a unit quaternion; any other length scales or shears the result.
    val (x, y, z, w) = rotation
    // The rotation's 3x3, row by row, from the unit quaternion.
    val r = floatArrayOf(
        1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w),
        2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w),
        2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y),
    )
    val s = floatArrayOf(scale.x, scale.y, scale.z)
    val p = floatArrayOf(pivot.x, pivot.y, pivot.z)
    val t = floatArrayOf(position.x, position.y, position.z)
    val m = FloatArray(16)
    // The translation is position + pivot − (R·S)·pivot. With no rotation, scale 2 and pivot (1,
    // 0, 0), m[12] is 0 + 1 − 2 = −1, so x = 1 maps to 2·1 − 1 = 1.
    for (row in 0..2) {
        // Column col of R is scaled by s[col], which gives R·S, stored column-major at col·4 +
        // row.
        for (col in 0..2) m[col * 4 + row] = r[row * 3 + col] * s[col]
        // The pivot maps to itself, then everything moves by position.
        m[12 + row] = t[row] + p[row] - (0..2).sumOf { (m[it * 4 + row] * p[it]).toDouble() }.toFloat()
    }
    // The bottom row stays 0, 0, 0 from the zeroed array, with 1 in the last slot.
    m[15] = 1f
    return m
}
