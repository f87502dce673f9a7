package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import io.github.drametor.filament.Engine
import io.github.drametor.filament.Filament
import io.github.drametor.filament.compose.internal.NucleusGl
import io.github.drametor.filament.compose.internal.NucleusGlHost
import io.github.drametor.filament.compose.internal.nucleusGpuEnabled
import io.github.drametor.filament.compose.internal.rememberNucleusGlHost

/**
 * Engine creation on the JVM: when nucleus GPU interop is enabled
 * and the backend is DEFAULT or OPENGL, creates the engine through a
 * [NucleusGlHost] and binds it via [NucleusGl]. Otherwise falls back to
 * [rememberDefaultEngine]; if the host yields no engine, a plain one is created.
 */
@Composable
fun rememberPlatformEngine(backend: Engine.Backend): Engine {
    val host =
        if (nucleusGpuEnabled &&
            (backend == Engine.Backend.DEFAULT || backend == Engine.Backend.OPENGL)
        ) {
            rememberNucleusGlHost()
        } else {
            null
        }
    // The host is absent when interop is off or the backend is neither DEFAULT nor OPENGL.
    if (host == null) {
        return rememberDefaultEngine(backend)
    }

    // Keyed on host, so a new host creates a new engine.
    val engine = remember(host) {
        Filament.init()
        // A null from createEngine falls back to a plain Engine.create(backend), and bind is
        // skipped in that case.
        host.createEngine()?.also { created -> NucleusGl.bind(created, host) }
            ?: Engine.create(backend)
    }
    DisposableEffect(engine) {
        onDispose {
            // Unbind runs before destroy, and the host is closed only after the engine is gone.
            EngineLifetimes.destroyWhenUnused(engine) {
                NucleusGl.unbind(engine)
                engine.destroy()
                host.close()
            }
        }
    }
    return engine
}
