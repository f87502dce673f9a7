package io.github.drametor.filament.compose

import androidx.compose.runtime.DisposableEffectResult

import io.github.drametor.filament.Camera
import io.github.drametor.filament.compose.scene.CameraState

/**
 * [DisposableEffectResult] that detaches the [CameraState] from the passed [Camera] object on disposal.
 */
internal class CameraStateDisposable(
    private val cameraState: CameraState,
    private val camera: Camera,
) : DisposableEffectResult {
    /**
     * Unbinds the camera state from this camera only, so the state can later attach to another
     * camera.
     */
    override fun dispose() = cameraState.detach(camera)
}
