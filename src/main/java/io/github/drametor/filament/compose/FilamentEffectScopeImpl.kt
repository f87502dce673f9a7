/*
 * Stores the callbacks that effect code registers through FilamentEffectScope, and each new
 * registration replaces the previous one.
 */
package io.github.drametor.filament.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.github.drametor.filament.Engine
import io.github.drametor.filament.Scene

internal class FilamentEffectScopeImpl(
    override val engine: Engine,
    override val scene: Scene,
) : FilamentEffectScope {

    var disposeAction: (() -> Unit)? = null
    /**
     * Compose state, so a frame action set inside an effect recomposes the composable that reads
     * it and starts OnFrame.
     */
    var frameAction: ((FrameInfo) -> Unit)? by mutableStateOf(null)

    override fun onDispose(block: () -> Unit) {
        disposeAction = block
    }

    override fun onFrame(block: (FrameInfo) -> Unit) {
        frameAction = block
    }
}
