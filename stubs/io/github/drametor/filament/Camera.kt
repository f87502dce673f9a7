// Plain stand-in for the Filament renderer: a camera keeps what it is told.
package io.github.drametor.filament

/** The eye through which a view sees its scene. */
class Camera internal constructor() {
    enum class Projection { PERSPECTIVE, ORTHO }
    enum class Fov { VERTICAL, HORIZONTAL }

    /** The arguments each call was last given, by the call's name. */
    val given = HashMap<String, List<Any>>()

    fun lookAt(
        eyeX: Float, eyeY: Float, eyeZ: Float,
        centerX: Float, centerY: Float, centerZ: Float,
        upX: Float, upY: Float, upZ: Float,
    ) {
        // This only records the arguments, unlike Filament's Camera, which places itself from
        // them.
        given["lookAt"] = listOf(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ)
    }

    fun setProjection(fovInDegrees: Double, aspect: Double, near: Double, far: Double, direction: Fov) {
        given["setProjection"] = listOf(fovInDegrees, aspect, near, far, direction)
    }

    fun setProjection(
        projection: Projection,
        left: Double, right: Double, bottom: Double, top: Double, near: Double, far: Double,
    ) {
        given["setProjection"] = listOf(projection, left, right, bottom, top, near, far)
    }

    fun setLensProjection(focalLength: Double, aspect: Double, near: Double, far: Double) {
        given["setLensProjection"] = listOf(focalLength, aspect, near, far)
    }

    fun setExposure(aperture: Double, shutterSpeed: Double, sensitivity: Double) {
        given["setExposure"] = listOf(aperture, shutterSpeed, sensitivity)
    }

    fun setFocusDistance(distance: Float) {
        given["setFocusDistance"] = listOf(distance)
    }

    fun setShift(x: Double, y: Double) {
        given["setShift"] = listOf(x, y)
    }

    fun setScaling(x: Double, y: Double) {
        given["setScaling"] = listOf(x, y)
    }
}
