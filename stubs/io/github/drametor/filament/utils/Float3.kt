// Plain stand-in for the Filament renderer's utilities.
package io.github.drametor.filament.utils

/** Three floats: a point or a vector. */
data class Float3(var x: Float = 0f, var y: Float = 0f, var z: Float = 0f)
