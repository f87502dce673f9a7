package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import io.github.drametor.filament.Engine
import io.github.drametor.filament.compose.internal.transformMatrix

/**
 * Keeps [entity]'s transform component at [position], [rotation] and [scale] about its origin,
 * nested under [parent] when there is one. The component must already exist.
 */
@Composable
internal fun NodeTransform(
    engine: Engine,
    entity: InternalFilamentEntity,
    position: Position,
    rotation: Rotation,
    scale: Scale,
    parent: InternalFilamentEntity?,
) {
    DisposableEffect(entity, position, rotation, scale) {
        val tm = engine.transformManager
        // The pivot is the origin, so rotation and scale act about the entity's own origin.
        tm.setTransform(tm.getInstance(entity), transformMatrix(position, rotation, scale, Position(0f)))
        // The transform is left as set on leaving; the entity's owner tears it down.
        onDispose { }
    }
    // Kept apart from the transform effect, so moving a node does not re-parent it. A null parent
    // sets nothing and leaves any earlier parent in place.
    DisposableEffect(entity, parent) {
        if (parent != null) {
            val tm = engine.transformManager
            tm.setParent(tm.getInstance(entity), tm.getInstance(parent))
        }
        onDispose { }
    }
}
