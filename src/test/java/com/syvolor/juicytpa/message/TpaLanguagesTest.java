/*
 * Checks the two static lookups of TpaLanguages: normalize maps a client locale to a supported
 * code and falls back to en, while matches maps what a player types to a code or to empty.
 */
package com.syvolor.juicytpa.message;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import static com.syvolor.juicytpa.message.TpaLanguages.matches;
import static com.syvolor.juicytpa.message.TpaLanguages.normalize;
import static org.junit.jupiter.api.Assertions.assertEquals;

class TpaLanguagesTest {

    @Test
    void normalizeResolvesClientLocales() {
        assertEquals("en", normalize(null));
        assertEquals("en", normalize("  "));
        assertEquals("en", normalize("en-US"));
        assertEquals("de", normalize("de_AT"));
        assertEquals("zh_cn", normalize("zh_CN"));
        // Region decides Chinese: Hong Kong gives zh_tw, and on the next line the hant script
        // gives zh_tw even with a cn region.
        assertEquals("zh_tw", normalize("zh-HK"));
        assertEquals("zh_tw", normalize("zh_hant_cn"));
        assertEquals("pt_pt", normalize("pt_PT"));
        // Portuguese outside Portugal, or with no region at all, gives pt_br.
        assertEquals("pt_br", normalize("pt_AO"));
        assertEquals("pt_br", normalize("pt"));
        assertEquals("no", normalize("nb"));
        assertEquals("en", normalize("xx_YY"));
        // As a locale se is unknown and falls back to en, yet matches reads the typed se as sv.
        assertEquals("en", normalize("se"));
    }

    @Test
    void matchesResolvesTypedSelections() {
        assertEquals(Optional.of("zh_tw"), matches(" ZH-TW "));
        assertEquals(Optional.of("de"), matches("german"));
        assertEquals(Optional.of("fi"), matches("SUOMI"));
        assertEquals(Optional.of("no"), matches("nb"));
        assertEquals(Optional.of("sv"), matches("se"));
        assertEquals(Optional.of("zh_cn"), matches("中文"));
        assertEquals(Optional.of("pt_br"), matches("Português"));
        assertEquals(Optional.of("pt_pt"), matches("Portuguese (Portugal)"));
        assertEquals(Optional.empty(), matches("Klingon"));
        assertEquals(Optional.empty(), matches(" "));
    }
}
