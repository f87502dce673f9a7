// Plain stand-in for the Filament renderer: a scene is the set of its entities.
package io.github.drametor.filament

/** The entities that a view shows. */
class Scene internal constructor() {
    private val members = LinkedHashSet<Int>()

    val entities: Set<Int> get() = members

    fun addEntity(entity: Int) {
        members += entity
    }

    fun removeEntity(entity: Int) {
        members -= entity
    }
}
