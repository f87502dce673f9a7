package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import io.github.drametor.filament.compose.FilamentSceneScope
import io.github.drametor.filament.compose.LocalFilamentEngine
import io.github.drametor.filament.compose.noFilamentEngine

/**
 * A parent node: its [content] is placed in its coordinate space, moved by [position], turned by
 * [rotation] and sized by [scale] about its origin, and nested under the enclosing group if any.
 *
 * @param visible If false, nothing in [content] is shown.
 */
@Composable
public fun FilamentSceneScope.Group(
    position: Position,
    rotation: Rotation,
    scale: Scale,
    visible: Boolean = true,
    content: @Composable FilamentSceneScope.() -> Unit,
) {
    val engine = LocalFilamentEngine.current ?: noFilamentEngine()
    val parent = LocalParentEntity.current
    // A new engine gives a new entity; the effect below is keyed on the entity, so it destroys the
    // old one.
    val entity: InternalFilamentEntity = remember(engine) { engine.entityManager.create() }

    // Declared before the content, so the group is destroyed after everything nested in it.
    DisposableEffect(entity) {
        // Effects run in declaration order, so the component exists before NodeTransform's effects
        // look it up.
        engine.transformManager.create(entity)
        onDispose { engine.destroyEntity(entity) }
    }
    NodeTransform(engine, entity, position, rotation, scale, parent)

    // The group's entity becomes the content's parent, and its visibility is ANDed with every
    // enclosing group's.
    CompositionLocalProvider(
        LocalParentEntity provides entity,
        LocalGroupVisible provides (visible && LocalGroupVisible.current),
    ) {
        content()
    }
}
