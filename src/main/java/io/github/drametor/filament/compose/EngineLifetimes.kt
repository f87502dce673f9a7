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
