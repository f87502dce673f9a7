// Plain stand-in for the Filament renderer: a swap chain presents nothing.
package io.github.drametor.filament

/** Where a renderer's frames go: a headless buffer of a size, or a native window's [surface]. */
class SwapChain internal constructor(val width: Int, val height: Int, val surface: Any?)
