package io.github.drametor.filament.compose

import androidx.compose.runtime.staticCompositionLocalOf

import io.github.drametor.filament.Engine
import io.github.drametor.filament.Scene

/** The [Engine] of the enclosing Filament scene, or null outside one. */
internal val LocalFilamentEngine = staticCompositionLocalOf<Engine?> { null }

/** The [Scene] of the enclosing Filament scene, or null outside one. */
internal val LocalFilamentScene = staticCompositionLocalOf<Scene?> { null }

/**
 * Returning Nothing lets callers write `current ?: noFilamentEngine()` and get a non-null engine.
 */
internal fun noFilamentEngine(): Nothing =
    throw IllegalStateException("No Filament engine: this composable must be used inside a Filament scene")

/**
 * Returning Nothing lets callers write `current ?: noFilamentScene()` and get a non-null scene.
 */
internal fun noFilamentScene(): Nothing =
    throw IllegalStateException("No Filament scene: this composable must be used inside a Filament scene")
