/*
 * Holds one EngineLifetimes retention of an engine from construction until Compose forgets or
 * abandons it.
 */
package io.github.drametor.filament.compose

import androidx.compose.runtime.RememberObserver

import io.github.drametor.filament.Engine

/** Automatically retains [engine] while this object is remembered. */
internal class EngineRetention(private val engine: Engine) : RememberObserver {

    init {
        EngineLifetimes.retain(engine)
    }

    override fun onRemembered() {}

    override fun onForgotten() {
        EngineLifetimes.release(engine)
    }

    /**
     * Retention happens in init, so an abandoned instance must also release it.
     */
    override fun onAbandoned() = onForgotten()
}
