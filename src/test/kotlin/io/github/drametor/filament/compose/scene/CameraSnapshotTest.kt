/*
 * Applies a CameraSnapshot with eye (1, 2, 3), the origin as target and +y as up, at aspect 2.0,
 * once for each projection kind. Each check reads back the arguments the camera recorded under a
 * method name.
 */
package io.github.drametor.filament.compose.scene

import io.github.drametor.filament.Camera
import io.github.drametor.filament.Engine
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CameraSnapshotTest {
    private val camera = Engine.create(Engine.Backend.DEFAULT).createCamera()

    private fun apply(projection: Projection) =
        CameraSnapshot(Position(1f, 2f, 3f), Position(0f), Direction(0f, 1f, 0f), projection, Exposure(), 4f, LensShift(), LensScaling())
            .applyTo(camera, 2.0)

    @Test
    fun `each projection reaches the camera, with the aspect where it takes one`() {
        apply(Projection.Perspective(60f, 0.5f, 50f))
        assertEquals(listOf(1f, 2f, 3f, 0f, 0f, 0f, 0f, 1f, 0f), camera.given["lookAt"])
        // Perspective passes fov, aspect, near, far and the default vertical direction, widened to
        // Double. Lens also takes the aspect, and orthographic prefixes its bounds with ORTHO.
        assertEquals(listOf(60.0, 2.0, 0.5, 50.0, Camera.Fov.VERTICAL), camera.given["setProjection"])
        apply(Projection.Orthographic(-1f, 1f, -2f, 2f, 0f, 10f))
        assertEquals(listOf(Camera.Projection.ORTHO, -1.0, 1.0, -2.0, 2.0, 0.0, 10.0), camera.given["setProjection"])
        apply(Projection.Lens(50f, 0.5f, 50f))
        assertEquals(listOf(50.0, 2.0, 0.5, 50.0), camera.given["setLensProjection"])
        assertEquals(listOf(4f), camera.given["setFocusDistance"])
    }
}
