/*
 * Supplies a DisposableEffectResult whose dispose call releases nothing and has no effect.
 */
package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.DisposableEffectResult

public class ConfiguredMaterialInstanceDisposable : DisposableEffectResult {
    override fun dispose() {
        // Intentionally empty.
    }
}
