// Plain stand-in for the Filament renderer.
package io.github.drametor.filament

/** A rectangle of a render target, origin bottom-left. */
data class Viewport(val left: Int, val bottom: Int, val width: Int, val height: Int)
