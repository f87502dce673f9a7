// Plain stand-in for the Filament renderer's glTF loader: it reads the file's magic and nothing more.
package io.github.drametor.filament.gltfio

import io.github.drametor.filament.Engine

/** Makes [FilamentAsset]s from glTF files; live on its engine until [destroy]. */
class AssetLoader(private val engine: Engine) {
    init {
        engine.register(this)
    }

    /** The asset of a binary glTF (bytes that start with `glTF`), or null for anything else. */
    fun createAsset(bytes: ByteArray): FilamentAsset? {
        // This rejects JSON glTF, which Filament's loader also reads.
        if (bytes.size < 4 || String(bytes, 0, 4, Charsets.US_ASCII) != "glTF") return null
        return engine.register(FilamentAsset(newInstance()))
    }

    /** A further instance of [asset], with entities of its own. */
    fun createInstance(asset: FilamentAsset): FilamentInstance = newInstance().also { asset.instances += it }

    /** Destroys the asset and the transforms of all its instances' entities. */
    fun destroyAsset(asset: FilamentAsset) {
        engine.unregister(asset)
        for (instance in asset.instances) instance.entities.forEach(engine::destroyEntity)
    }

    fun destroy() = engine.unregister(this)

    /** A root entity with one node entity under it. */
    private fun newInstance(): FilamentInstance {
        val tm = engine.transformManager
        val root = engine.entityManager.create()
        val node = engine.entityManager.create()
        tm.create(root)
        tm.create(node)
        tm.setParent(node, root)
        return FilamentInstance(root, intArrayOf(root, node))
    }
}
