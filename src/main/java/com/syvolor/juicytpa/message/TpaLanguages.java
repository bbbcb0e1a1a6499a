package com.syvolor.juicytpa.message;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/** Supported message languages and resolution of locale codes and typed names.
 *
 * <p>Each language carries an integer id equal to its index in {@link #SUPPORTED}.</p>
 */
public final class TpaLanguages {

    /** Supported language codes; the index of a code is its id. */
    public static final List<String> SUPPORTED = List.of(
            "en",
            "fi",
            "de",
            "es",
            "fr",
            "zh_cn",
            "ru",
            "pt_br",
            "ja",
            "pl",
            "tr",
            "it",
            "ko",
            "nl",
            "uk",
            "sv",
            "no",
            "pt_pt",
            "zh_tw",
            "da",
            "cs",
            "hu",
            "vi",
            "id",
            "ar",
            "hi",
            "el",
            "sk",
            "ro",
            "bg",
            "he",
            "th",
            "ms",
            "lt",
            "lv",
            "et",
            "hr",
            "sr",
            "bs",
            "sl",
            "mk",
            "ca",
            "gl",
            "is",
            "ga",
            "ka",
            "hy",
            "az",
            "kk",
            "lol_us",
            "en_pt",
            "qya_aa");

    /** The fallback used whenever a locale cannot be resolved. */
    public static final String ENGLISH = "en";

    /** Each language's name written in that language. */
    private static final Map<String, String> NATIVE_NAMES = Map.ofEntries(
            Map.entry("en", "English"),
            Map.entry("fi", "Suomi"),
            Map.entry("de", "Deutsch"),
            Map.entry("es", "Español"),
            Map.entry("fr", "Français"),
            Map.entry("zh_cn", "简体中文"),
            Map.entry("ru", "Русский"),
            Map.entry("pt_br", "Português"),
            Map.entry("ja", "日本語"),
            Map.entry("pl", "Polski"),
            Map.entry("tr", "Türkçe"),
            Map.entry("it", "Italiano"),
            Map.entry("ko", "한국어"),
            Map.entry("nl", "Nederlands"),
            Map.entry("uk", "Українська"),
            Map.entry("sv", "Svenska"),
            Map.entry("no", "Norsk"),
            Map.entry("pt_pt", "Português"),
            Map.entry("zh_tw", "繁體中文"),
            Map.entry("da", "Dansk"),
            Map.entry("cs", "Čeština"),
            Map.entry("hu", "Magyar"),
            Map.entry("vi", "Tiếng Việt"),
            Map.entry("id", "Bahasa Indonesia"),
            Map.entry("ar", "العربية"),
            Map.entry("hi", "हिन्दी"),
            Map.entry("el", "Ελληνικά"),
            Map.entry("sk", "Slovenčina"),
            Map.entry("ro", "Română"),
            Map.entry("bg", "Български"),
            Map.entry("he", "עברית"),
            Map.entry("th", "ไทย"),
            Map.entry("ms", "Bahasa Melayu"),
            Map.entry("lt", "Lietuvių"),
            Map.entry("lv", "Latviešu"),
            Map.entry("et", "Eesti"),
            Map.entry("hr", "Hrvatski"),
            Map.entry("sr", "Српски"),
            Map.entry("bs", "Bosanski"),
            Map.entry("sl", "Slovenščina"),
            Map.entry("mk", "Македонски"),
            Map.entry("ca", "Català"),
            Map.entry("gl", "Galego"),
            Map.entry("is", "Íslenska"),
            Map.entry("ga", "Gaeilge"),
            Map.entry("ka", "ქართული"),
            Map.entry("hy", "Հայերեն"),
            Map.entry("az", "Azərbaycanca"),
            Map.entry("kk", "Қазақша"),
            Map.entry("lol_us", "LOLCAT"),
            Map.entry("en_pt", "Pirate Speak"),
            Map.entry("qya_aa", "Quenya"));

    /** English names of the languages, accepted as typed input. */
    private static final Map<String, String> ENGLISH_NAMES = Map.ofEntries(
            Map.entry("en", "English"),
            Map.entry("fi", "Finnish"),
            Map.entry("de", "German"),
            Map.entry("es", "Spanish"),
            Map.entry("fr", "French"),
            Map.entry("zh_cn", "Chinese (Simplified)"),
            Map.entry("ru", "Russian"),
            Map.entry("pt_br", "Portuguese (Brazil)"),
            Map.entry("ja", "Japanese"),
            Map.entry("pl", "Polish"),
            Map.entry("tr", "Turkish"),
            Map.entry("it", "Italian"),
            Map.entry("ko", "Korean"),
            Map.entry("nl", "Dutch"),
            Map.entry("uk", "Ukrainian"),
            Map.entry("sv", "Swedish"),
            Map.entry("no", "Norwegian"),
            Map.entry("pt_pt", "Portuguese (Portugal)"),
            Map.entry("zh_tw", "Chinese (Traditional)"),
            Map.entry("da", "Danish"),
            Map.entry("cs", "Czech"),
            Map.entry("hu", "Hungarian"),
            Map.entry("vi", "Vietnamese"),
            Map.entry("id", "Indonesian"),
            Map.entry("ar", "Arabic"),
            Map.entry("hi", "Hindi"),
            Map.entry("el", "Greek"),
            Map.entry("sk", "Slovak"),
            Map.entry("ro", "Romanian"),
            Map.entry("bg", "Bulgarian"),
            Map.entry("he", "Hebrew"),
            Map.entry("th", "Thai"),
            Map.entry("ms", "Malay"),
            Map.entry("lt", "Lithuanian"),
            Map.entry("lv", "Latvian"),
            Map.entry("et", "Estonian"),
            Map.entry("hr", "Croatian"),
            Map.entry("sr", "Serbian"),
            Map.entry("bs", "Bosnian"),
            Map.entry("sl", "Slovenian"),
            Map.entry("mk", "Macedonian"),
            Map.entry("ca", "Catalan"),
            Map.entry("gl", "Galician"),
            Map.entry("is", "Icelandic"),
            Map.entry("ga", "Irish"),
            Map.entry("ka", "Georgian"),
            Map.entry("hy", "Armenian"),
            Map.entry("az", "Azerbaijani"),
            Map.entry("kk", "Kazakh"),
            Map.entry("lol_us", "LOLCAT"),
            Map.entry("en_pt", "Pirate Speak"),
            Map.entry("qya_aa", "Quenya"));

    /** Alternate language codes mapped onto supported codes. */
    private static final Map<String, String> CLIENT_ALIASES = Map.of(
            "nb", "no",
            "nn", "no",
            "in", "id",
            "iw", "he",
            "pt", "pt_br",
            "zh", "zh_cn");

    /**
     * Aliases for typed selections only. normalize never consults them, so "se" is accepted by
     * matches but a client locale "se" still falls back to English.
     */
    private static final Map<String, String> INPUT_ALIASES = Map.of(
            "se", "sv",
            "portuguese", "pt_br",
            "chinese", "zh_cn",
            "中文", "zh_cn");

    private TpaLanguages() {
    }

    /** Whether a (canonical) code is supported. */
    public static boolean isSupported(String code) {
        // The null check comes first because contains(null) on a List.of list throws instead of
        // returning false.
        return code != null && SUPPORTED.contains(code);
    }

    /** Turns a loosely-formatted locale code (e.g. {@code zh_CN}, {@code en-us})
     * into a canonical supported code, falling back to {@link #ENGLISH}.
     * Portuguese resolves to {@code pt_br} unless the region is {@code pt}. */
    public static String normalize(String clientLocale) {
        // Null, empty and whitespace-only input all resolve to English.
        if (clientLocale == null || clientLocale.isBlank()) {
            return ENGLISH;
        }
        // Canonical form is lower case with underscores, e.g. "en-US" becomes "en_us" and "zh_CN"
        // becomes "zh_cn".
        String code = clientLocale.strip().toLowerCase(Locale.ROOT).replace('-', '_');
        // An exact match is taken before any region rule, so "zh_tw" and "pt_pt" are kept as
        // given.
        if (SUPPORTED.contains(code)) {
            return code;
        }
        // Example: "pt_ao" gives ["pt", "ao"] and resolves to pt_br, because only a "pt" region
        // selects pt_pt.
        String[] parts = code.split("_");
        if ("pt".equals(parts[0])) {
            return parts.length > 1 && "pt".equals(parts[1]) ? "pt_pt" : "pt_br";
        }
        // Traditional Chinese for Taiwan, Hong Kong, Macau or the Hant script; Simplified otherwise.
        if ("zh".equals(parts[0])) {
            // Every part after the language is scanned, so "zh_hant_cn" and "zh_hk" both resolve
            // to zh_tw.
            for (int i = 1; i < parts.length; i++) {
                if ("tw".equals(parts[i]) || "hk".equals(parts[i])
                        || "mo".equals(parts[i]) || "hant".equals(parts[i])) {
                    return "zh_tw";
                }
            }
            return "zh_cn";
        }
        // Otherwise only the language part counts, after mapping alternate codes such as nb/nn.
        String aliased = CLIENT_ALIASES.getOrDefault(parts[0], parts[0]);
        if (SUPPORTED.contains(aliased)) {
            return aliased;
        }
        return ENGLISH;
    }

    /**
     * Resolves a typed language selection: a supported code, an alias, or the
     * English or native name of a language (case-insensitive).
     */
    public static Optional<String> matches(String input) {
        if (input == null || input.isBlank()) {
            return Optional.empty();
        }
        // Names go through the same hyphen-to-underscore step, so a name containing '-' could
        // never match. None of the current names contains one.
        String lowered = input.strip().toLowerCase(Locale.ROOT).replace('-', '_');
        if (SUPPORTED.contains(lowered)) {
            return Optional.of(lowered);
        }
        // Resolve synonyms such as nb/nn for Norwegian and
        // spelled forms such as "中文" for zh_cn.
        if (CLIENT_ALIASES.containsKey(lowered)) {
            return Optional.of(CLIENT_ALIASES.get(lowered));
        }
        if (INPUT_ALIASES.containsKey(lowered)) {
            return Optional.of(INPUT_ALIASES.get(lowered));
        }
        // SUPPORTED order decides ties. "Português" is the native name of both pt_br and pt_pt,
        // and it resolves to pt_br because pt_br comes first. Every supported code needs an entry
        // in both name maps, or get returns null and the lookup throws.
        for (String code : SUPPORTED) {
            if (ENGLISH_NAMES.get(code).toLowerCase(Locale.ROOT).equals(lowered)
                    || NATIVE_NAMES.get(code).toLowerCase(Locale.ROOT).equals(lowered)) {
                return Optional.of(code);
            }
        }
        return Optional.empty();
    }

    /** The language's name written in itself. Unknown codes fall back to English. */
    public static String nativeName(String code) {
        return NATIVE_NAMES.getOrDefault(code, NATIVE_NAMES.get(ENGLISH));
    }

    /** The native name followed by the upper-cased code, e.g. {@code Suomi (FI)}. */
    public static String label(String code) {
        // The raw code is used for the label, so an unknown code shows the English name with its
        // own code, e.g. "English (XX)".
        return nativeName(code) + " (" + code.toUpperCase(Locale.ROOT) + ")";
    }

    /** The id of a supported code; throws for unknown codes. */
    public static int idOf(String code) {
        // Ids are list positions, so inserting or reordering codes shifts every later id. Any
        // stored id would then point at a different language.
        int id = SUPPORTED.indexOf(code);
        if (id < 0) throw new IllegalArgumentException("Unknown language: " + code);
        return id;
    }

    /** The code for an id, or empty when the id is out of range. */
    public static Optional<String> codeOf(int id) {
        // With 52 codes the valid ids are 0 to 51, so codeOf(52) and codeOf(-1) are both empty.
        return id >= 0 && id < SUPPORTED.size() ? Optional.of(SUPPORTED.get(id)) : Optional.empty();
    }

}
