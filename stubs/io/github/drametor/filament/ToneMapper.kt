// Plain stand-in for the Filament renderer: each tone mapper only keeps its parameters.
package io.github.drametor.filament

/** Maps scene-referred colours to display colours. */
sealed class ToneMapper {
    class Linear : ToneMapper()
    class ACES : ToneMapper()
    class ACESLegacy : ToneMapper()
    class Filmic : ToneMapper()
    class PBRNeutralToneMapper : ToneMapper()
    class GT7ToneMapper : ToneMapper()
    class DisplayRange : ToneMapper()

    class Agx(val look: AgxLook) : ToneMapper() {
        enum class AgxLook { NONE, PUNCHY, GOLDEN }
    }

    class Generic(
        val contrast: Float,
        val midGrayIn: Float,
        val midGrayOut: Float,
        val hdrMax: Float,
    ) : ToneMapper()
}
