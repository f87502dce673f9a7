// Plain stand-in for the Filament renderer.
package io.github.drametor.filament

/** An axis-aligned box, by its center and half extents. */
data class Box(
    val centerX: Float, val centerY: Float, val centerZ: Float,
    val halfExtentX: Float, val halfExtentY: Float, val halfExtentZ: Float,
)
