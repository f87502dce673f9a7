package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember

import io.github.drametor.filament.Engine
import io.github.drametor.filament.Scene

/**
 * A Filament scene bound to its owning [Engine].
 */
class FilamentScene(val engine: Engine, internal val scene: Scene)

/** The receiver of scene content; it holds nothing, the composition locals carry the scene. */
private object SceneContentScope : FilamentSceneScope

/**
 * Makes a [FilamentScene] on [engine] and composes [content] into it. The scene is destroyed when
 * it leaves the composition, after the content's own effects have run.
 */
@Composable
fun rememberFilamentScene(engine: Engine, content: @Composable FilamentSceneScope.() -> Unit): FilamentScene {
    val scene = remember(engine) { FilamentScene(engine, engine.createScene()) }
    // Declared before the content, so it is disposed after the content's effects.
    DisposableEffect(scene) {
        onDispose { engine.destroyScene(scene.scene) }
    }
    CompositionLocalProvider(LocalFilamentEngine provides engine, LocalFilamentScene provides scene.scene) {
        SceneContentScope.content()
    }
    return scene
}
