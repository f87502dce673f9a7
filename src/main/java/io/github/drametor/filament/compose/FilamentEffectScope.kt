package io.github.drametor.filament.compose

import io.github.drametor.filament.Engine
import io.github.drametor.filament.Scene

/**
 * Scope for side effects inside a Filament scene composition.
 * Use [onDispose] to release your effect and [onFrame] to run per-frame logic.
 */
interface FilamentEffectScope {
    /**
     * Same instances the enclosing scene composition provides.
     */
    val engine: Engine
    val scene: Scene

    /** Registers a callback to release your effect when leaving composition. */
    fun onDispose(block: () -> Unit)

    /** Installs a per-frame callback bound to this composition's lifecycle. */
    fun onFrame(block: (FrameInfo) -> Unit)
}
