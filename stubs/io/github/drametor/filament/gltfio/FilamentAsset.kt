// Plain stand-in for the Filament renderer's glTF asset.
package io.github.drametor.filament.gltfio

/** A loaded glTF file: its primary [instance] and any made since. */
class FilamentAsset internal constructor(val instance: FilamentInstance) {
    val instances = arrayListOf(instance)
    val root: Int get() = instance.root
    val entities: IntArray get() = instance.entities
}
