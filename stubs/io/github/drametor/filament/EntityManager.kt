// Plain stand-in for the Filament renderer: entities are plain ids.
package io.github.drametor.filament

/** Hands out entity ids. */
class EntityManager internal constructor() {
    private var last = 0

    /** A fresh entity id; ids start at 1, since 0 means no entity. */
    fun create(): Int = ++last

    /** Ids are never reused, so there is nothing to free. */
    fun destroy(entity: Int) {}
}
