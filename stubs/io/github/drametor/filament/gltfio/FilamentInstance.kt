// Plain stand-in for the Filament renderer's glTF instance.
package io.github.drametor.filament.gltfio

/** One copy of an asset in the scene: a [root] entity and all its [entities], root included. */
class FilamentInstance internal constructor(val root: Int, val entities: IntArray)
