// Plain stand-in for the Filament renderer.
package io.github.drametor.filament

/** The parameters of one use of a [material]. */
class MaterialInstance internal constructor(val material: Material)
