package io.github.drametor.filament.compose

import io.github.drametor.filament.Engine
import io.github.drametor.filament.Scene

/**
 * A Filament scene bound to its owning [Engine].
 */
class FilamentScene(val engine: Engine, internal val scene: Scene)
