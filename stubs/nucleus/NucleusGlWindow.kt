// Plain stand-in for a Nucleus desktop window that can share its GL context: no such window is on
// this machine, so nothing provides one unless a caller does.
package nucleus

import androidx.compose.runtime.staticCompositionLocalOf

/** The enclosing Nucleus window, or null outside one. */
val LocalNucleusGlWindow = staticCompositionLocalOf<NucleusGlWindow?> { null }

/** A desktop window whose GL context a renderer can share, drawing straight onto its [surface]. */
class NucleusGlWindow(val surface: Any) {
    private var nextHandle = 1L

    /** Opens a share of the window's GL context. */
    fun shareContext() = SharedContext(nextHandle++)

    /** A share of the window's GL context, open until [close]. */
    class SharedContext internal constructor(val nativeHandle: Long) : AutoCloseable {
        var isClosed = false
            private set

        override fun close() {
            isClosed = true
        }
    }
}
