/*
 * Holds a complete camera state and pushes it onto a Camera in one call: first the view placement,
 * then the projection picked by the projection variant, then exposure, focus distance, lens shift
 * and scaling. The aspect ratio is not stored; the caller supplies it on each apply.
 */
package io.github.drametor.filament.compose.scene

import io.github.drametor.filament.Camera

/**
 * Camera state snapshot, applied wholesale to a [Camera] via [applyTo].
 */
internal data class CameraSnapshot(
    val eye: Position,
    val target: Position,
    val up: Direction,
    val projection: Projection,
    val exposure: Exposure,
    val focusDistance: Float,
    val shift: LensShift,
    val scaling: LensScaling,
) {
    /**
     * Only the perspective and lens branches use aspect; the orthographic branch ignores it and
     * takes explicit left, right, bottom and top bounds.
     */
    fun applyTo(camera: Camera, aspect: Double) {
        camera.lookAt(
            eye.x, eye.y, eye.z,
            target.x, target.y, target.z,
            up.x, up.y, up.z,
        )
        // Each branch widens the Float fields to Double for the Camera calls.
        when (val p = projection) {
            is Projection.Perspective -> camera.setProjection(
                p.fovDegrees.toDouble(),
                aspect,
                p.near.toDouble(),
                p.far.toDouble(),
                p.fovDirection,
            )
            is Projection.Orthographic -> camera.setProjection(
                Camera.Projection.ORTHO,
                p.left.toDouble(), p.right.toDouble(),
                p.bottom.toDouble(), p.top.toDouble(),
                p.near.toDouble(), p.far.toDouble(),
            )
            is Projection.Lens -> camera.setLensProjection(
                p.focalLength.toDouble(),
                aspect,
                p.near.toDouble(),
                p.far.toDouble(),
            )
        }
        camera.setExposure(
            exposure.aperture.toDouble(),
            exposure.shutterSpeed.toDouble(),
            exposure.sensitivity.toDouble(),
        )
        // The focus distance is passed as a Float, unlike the other values, which are widened to
        // Double.
        camera.setFocusDistance(focusDistance)
        camera.setShift(shift.x.toDouble(), shift.y.toDouble())
        camera.setScaling(scaling.x.toDouble(), scaling.y.toDouble())
    }
}
