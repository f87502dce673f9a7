/*
 * Lists the tone-mapping operators a ColorGrade can choose. Operators without settings are data
 * objects, while Agx and Generic are data classes that carry their settings with defaults. Because
 * the interface is sealed, a when expression over it must cover every case.
 */
package io.github.drametor.filament.compose.scene

import androidx.compose.runtime.Immutable
import io.github.drametor.filament.ToneMapper

/**
 * Tone-mapping operator of a [ColorGrade].
 */
@Immutable
sealed interface ToneMapping {
    data object Linear : ToneMapping
    data object ACES : ToneMapping
    data object ACESLegacy : ToneMapping
    data object Filmic : ToneMapping
    data object PBRNeutral : ToneMapping
    data object GT7 : ToneMapping
    data object DisplayRange : ToneMapping

    /** AgX with an optional look. */
    data class Agx(val look: ToneMapper.Agx.AgxLook = ToneMapper.Agx.AgxLook.NONE) : ToneMapping

    /** Generic curve. */
    data class Generic(
        val contrast: Float = 1.55f,
        val midGrayIn: Float = 0.18f,
        val midGrayOut: Float = 0.215f,
        val hdrMax: Float = 10f,
    ) : ToneMapping
}
