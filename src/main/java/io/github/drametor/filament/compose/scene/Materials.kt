package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import io.github.drametor.filament.Engine
import io.github.drametor.filament.Material
import io.github.drametor.filament.MaterialInstance
import java.nio.ByteBuffer

/**
 * The [Material] built on [engine] from a compiled material package, [payload]. When it leaves
 * the composition it is destroyed once no instance of it is left.
 */
@Composable
fun rememberMaterial(engine: Engine, payload: ByteArray): Material {
    // Kotlin arrays compare by identity, so a new array with the same bytes builds a new material.
    val material = remember(engine, payload) {
        Material.Builder().payload(ByteBuffer.wrap(payload), payload.size).build(engine)
    }
    DisposableEffect(engine, material) { MaterialDisposable(engine, material) }
    return material
}

/**
 * A [MaterialInstance] of [material], set up by [configure], which runs again when any of [keys]
 * changes. The instance is destroyed when it leaves the composition and nothing draws with it.
 */
@Composable
fun rememberMaterialInstance(
    engine: Engine,
    material: Material,
    vararg keys: Any?,
    configure: MaterialInstance.() -> Unit = {},
): MaterialInstance {
    // Only a change of engine or material makes a new instance; a change of keys reconfigures this
    // one.
    val owned = remember(engine, material) { OwnedInstance(engine, material) }
    // configure runs again on the same instance, so a parameter it no longer sets keeps its
    // earlier value.
    DisposableEffect(owned.instance, *keys) {
        owned.instance.configure()
        ConfiguredMaterialInstanceDisposable()
    }
    return owned.instance
}
