package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import io.github.drametor.filament.Engine

/**
 * Keeps a [Engine] instance alive for the lifetime of this composition.
 *
 * Retains the engine upon first composition and releases it when removed.
 *
 * @param engine The engine instance to retain.
 */
@Composable
fun RetainEngine(engine: Engine) {
    // Keyed on the engine, so swapping engines releases the old one and retains the new one.
    remember(engine) { EngineRetention(engine) }
}

/**
 * Counts the retentions of each [Engine], so that a destruction asked for while the engine is
 * retained waits for the last release.
 */
internal object EngineLifetimes {
    private val retentions = HashMap<Engine, Int>()
    private val pendingDestructions = HashMap<Engine, () -> Unit>()

    fun retain(engine: Engine) {
        retentions.merge(engine, 1) { a, b -> a + b }
    }

    /** Releases one retention, and runs a destruction that waited for the last one. */
    fun release(engine: Engine) {
        val remaining = (retentions[engine] ?: 1) - 1
        if (remaining > 0) {
            retentions[engine] = remaining
            return
        }
        retentions.remove(engine)
        pendingDestructions.remove(engine)?.invoke()
    }

    /** Runs [destroy] now when nothing retains [engine], otherwise at the last release. */
    fun destroyWhenUnused(engine: Engine, destroy: () -> Unit = engine::destroy) {
        if ((retentions[engine] ?: 0) > 0) {
            pendingDestructions[engine] = destroy
        } else {
            destroy()
        }
    }
}
