package io.github.drametor.filament.compose

import androidx.compose.runtime.DisposableEffectResult

/**
 * Frees the native [Manipulator] when the host composable leaves the composition.
 * Returned from the [rememberFlightCameraController] disposable effect block.
 */
public class FlightCameraDisposableEffect internal constructor(
    private val state: FlightCameraController,
) : DisposableEffectResult {
    /**
     * After this the manipulator must not be used, so the controller is dead once disposed.
     */
    override fun dispose() {
        state.manipulator.destroy()
    }
}
