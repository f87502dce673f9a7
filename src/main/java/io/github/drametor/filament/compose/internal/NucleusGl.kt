package io.github.drametor.filament.compose.internal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.drametor.filament.Engine
import nucleus.LocalNucleusGlWindow
import nucleus.NucleusGlWindow

/** GPU interop with a Nucleus window is on unless `-Dfilament.compose.nucleusGpu=false`. */
internal val nucleusGpuEnabled: Boolean = System.getProperty("filament.compose.nucleusGpu") != "false"

/** Shares the GL context of a Nucleus [window], so an engine made here draws onto that window. */
internal class NucleusGlHost(val window: NucleusGlWindow) : AutoCloseable {
    /**
     * The share is taken when the host is made and held until close.
     */
    private val context = window.shareContext()

    /** An engine on the window's shared context. */
    fun createEngine(): Engine? = Engine.create(context.nativeHandle)

    /** Closes the share; the engine made on it must be gone by then. */
    override fun close() = context.close()
}

/** A host for the enclosing Nucleus window, or null outside one. */
@Composable
internal fun rememberNucleusGlHost(): NucleusGlHost? {
    val window = LocalNucleusGlWindow.current ?: return null
    // Keyed on the window, so a different window gets a new host.
    return remember(window) { NucleusGlHost(window) }
}

/** Which host each engine was made on, so its view can draw onto that host's window. */
internal object NucleusGl {
    private val hosts = HashMap<Engine, NucleusGlHost>()

    /**
     * Binding an engine again replaces its earlier host.
     */
    fun bind(engine: Engine, host: NucleusGlHost) {
        hosts[engine] = host
    }

    fun unbind(engine: Engine) {
        hosts.remove(engine)
    }

    /**
     * Null means the engine draws off-screen and its frames are read back.
     */
    fun hostOf(engine: Engine): NucleusGlHost? = hosts[engine]
}
