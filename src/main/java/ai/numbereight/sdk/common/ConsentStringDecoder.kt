package ai.numbereight.sdk.common

import com.iabtcf.decoder.TCString

/**
 * Decodes IAB TCF consent strings.
 */
internal object ConsentStringDecoder {
    fun decode(consentString: String): TCString = TCString.decode(consentString)
}
