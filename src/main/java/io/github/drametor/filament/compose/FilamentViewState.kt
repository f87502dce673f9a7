package io.github.drametor.filament.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import io.github.drametor.filament.Renderer
import io.github.drametor.filament.View

/**
 * Live handles to a running [FilamentView].
 *
 * `null` until Filament has created its engine resources; [view] / [renderer] are
 * Compose‑observable snapshot states, so UI that reads them inside a `@Composable`
 * re‑renders automatically once the scene is up.
 *
 * The handles are valid only for the lifetime of the [FilamentView] that owns this state —
 * they are cleared on disposal, so hold no references beyond that.
 */
class FilamentViewState internal constructor() {

    /** The created [View], or `null` while Filament is starting up. */
    var view: View? by mutableStateOf(null)
        /**
         * Only this module sets the handle, through attach and detach.
         */
        internal set

    /** The created [Renderer], or `null` while Filament is starting up. */
    var renderer: Renderer? by mutableStateOf(null)
        internal set

    /**
     * Pick the entity at the given **Compose UI coordinates** (origin top‑left,
     * matching Compose gestures such as `pointerInput` / `Modifier.clickable`).
     * Results are delivered asynchronously through [onResult]
     * (see [View.pick]). No‑op until Filament is ready.
     */
    fun pick(x: Int, y: Int, onResult: (View.PickingQueryResult) -> Unit) {
        // Before attach or after detach there is no view, so picking silently does nothing.
        val v = view ?: return
        // Flips y from a top-left origin to the view's bottom-left origin. For example, with a
        // viewport height of 1000, y = 200 becomes 800.
        v.pick(x, v.viewport.height - y, onResult)
    }

    /** Called by [FilamentView] once engine resources exist. */
    internal fun attach(view: View, renderer: Renderer) {
        // Both are snapshot states, so readers in composition recompose once these are set.
        this.view = view
        this.renderer = renderer
    }

    /** Called by [FilamentView] when disposed. */
    internal fun detach() {
        // Resets to the same null state as start-up, so pick becomes a no-op again.
        view = null
        renderer = null
    }
}

/**
 * Kept across recompositions, so the same state object stays attached to its view.
 */
@Composable
fun rememberFilamentViewState(): FilamentViewState = remember { FilamentViewState() }
