/*
 * Pairs an integer entity with an engine for code running in scope.
 */
package io.github.drametor.filament.compose

import io.github.drametor.filament.Engine

interface EntityScope {
    val entity: Int
    val engine: Engine
}
