package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import io.github.drametor.filament.Engine
import io.github.drametor.filament.Filament

/**
 * Composition-scoped [Engine], created through the platform's [rememberPlatformEngine].
 *
 * @param backend The rendering backend to initialize
 * @return The created Engine
 */
@Composable
fun rememberFilamentEngine(backend: Engine.Backend = Engine.Backend.DEFAULT): Engine =
    rememberPlatformEngine(backend)

/** Creates an engine for [backend] and hands it to [EngineLifetimes] when it leaves the composition. */
@Composable
internal fun rememberDefaultEngine(backend: Engine.Backend): Engine {
    // Keyed on backend, so a different backend yields a new engine; the old one reaches onDispose
    // and is handed to EngineLifetimes.
    val engine = remember(backend) {
        // Filament.init() runs before Engine.create, and again for every new engine.
        Filament.init()
        Engine.create(backend)
    }
    // Destruction goes through EngineLifetimes instead of happening directly in onDispose.
    DisposableEffect(engine) { onDispose { EngineLifetimes.destroyWhenUnused(engine) } }
    return engine
}
