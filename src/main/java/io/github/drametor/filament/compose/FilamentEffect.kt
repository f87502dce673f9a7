package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember

/**
 * A Compose effect bound to a Filament scene that automatically cleans up when the
 * surrounding composition leaves the composition or when [keys] change.
 *
 * Inside [block], you can:
 * - Create other entities, lights, cameras. You are responsible for destroying your
 *   created entities with [FilamentEffectScope.onDispose]
 * - Attach a per-frame action via [FilamentEffectScope.onFrame]
 */
@Composable
fun FilamentSceneScope.FilamentEffect(
    vararg keys: Any,
    block: FilamentEffectScope.() -> Unit
) {
    // Both locals must be provided by an enclosing Filament scene, otherwise this throws at
    // composition time.
    val engine = LocalFilamentEngine.current ?: noFilamentEngine()
    val scene = LocalFilamentScene.current ?: noFilamentScene()

    // The scope is kept across key changes and is recreated only when the engine or scene changes.
    val effectScope = remember(engine, scene) { FilamentEffectScopeImpl(engine, scene) }

    // Both actions are cleared before the block runs, so that when keys change, a callback left
    // from the previous run does not survive if the new block skips registering one.
    DisposableEffect(*keys, effect = {
        effectScope.disposeAction = null
        effectScope.frameAction = null
        effectScope.block()
        onDispose { effectScope.disposeAction?.invoke() }
    })

    // Run the registered per-frame action, if any
    effectScope.frameAction?.let { frameAction ->
        OnFrame(frameAction)
    }
}
