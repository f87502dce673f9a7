package io.github.drametor.filament.compose

import io.github.drametor.filament.compose.scene.CameraState
import io.github.drametor.filament.compose.scene.Direction
import io.github.drametor.filament.compose.scene.Position
import io.github.drametor.filament.utils.Float3
import io.github.drametor.filament.utils.Manipulator

/**
 * Writes the [manipulator]'s eye, target and up into [cameraState], and applies the new snapshot
 * at once to every camera that shows the state, so the move is seen on the next frame.
 */
internal fun syncTo(manipulator: Manipulator, cameraState: CameraState) {
    // Out-parameters, filled by getLookAt.
    val eye = Float3()
    val target = Float3()
    val up = Float3()
    manipulator.getLookAt(eye, target, up)
    cameraState.eye = Position(eye)
    cameraState.target = Position(target)
    cameraState.up = Direction(up.x, up.y, up.z)
    // The snapshot is taken after all three writes, so no camera sees a half-updated pose.
    val snapshot = cameraState.snapshot()
    // Applied here rather than waiting for FilamentView's SideEffect, which runs only after the
    // next recomposition.
    cameraState.cameras.forEach { snapshot.applyTo(it, cameraState.aspect) }
}
