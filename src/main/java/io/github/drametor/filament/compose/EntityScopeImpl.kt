/*
 * Immutable holder implementing EntityScope from the entity and engine given to its constructor.
 */
package io.github.drametor.filament.compose

import io.github.drametor.filament.Engine

internal class EntityScopeImpl(
    override val entity: Int,
    override val engine: Engine,
) : EntityScope
