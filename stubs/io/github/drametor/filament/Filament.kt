// Plain stand-in for the Filament renderer: there is no native library to load.
package io.github.drametor.filament

/** Loads the renderer's native code before an engine is made. */
object Filament {
    /** Nothing to load in the stand-in. */
    fun init() {}
}
