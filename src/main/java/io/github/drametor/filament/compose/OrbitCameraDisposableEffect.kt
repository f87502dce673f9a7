package io.github.drametor.filament.compose

import androidx.compose.runtime.DisposableEffectResult

/**
 * Frees the native [Manipulator] when the host composable leaves the composition.
 * Returned from the [rememberOrbitCameraController] disposable effect block.
 */
public class OrbitCameraDisposableEffect internal constructor(
    private val state: OrbitCameraController,
) : DisposableEffectResult {
    /**
     * After this the manipulator must not be used, so the controller is dead once disposed.
     */
    override fun dispose() {
        state.manipulator.destroy()
    }
}
