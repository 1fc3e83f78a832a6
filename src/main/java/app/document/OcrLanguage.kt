package app.document

/**
 * ocrBlobLanguageTag names the OCR data for a language. languageTags holds the two- and
 * three-letter or script tags that fromLanguageTag accepts. Entries with an empty list, such as
 * CEB or FRK, can only be found by their blob tag. For scripts, the blob tag differs from the
 * listed tag: CHI_SIM lists "zh-Hans" but its blob tag is "chi_sim".
 */
enum class OcrLanguage(val ocrBlobLanguageTag: String, val languageTags: List<String>) {
        AFR("afr", listOf("af", "afr")), // Afrikaans
        AMH("amh", listOf("am", "amh")), // Amharic
        ARA("ara", listOf("ar", "ara")), // Arabic
        ASM("asm", listOf("as", "asm")), // Assamese
        AZE("aze", listOf("az", "aze")), // Azerbaijani
        AZE_CYRL("aze_cyrl", listOf("az-Cyrl")), // Azerbaijani - Cyrilic
        BEL("bel", listOf("be", "bel")), // Belarusian
        BEN("ben", listOf("bn", "ben")), // Bengali
        BOD("bod", listOf("bo", "bod")), // Tibetan
        BOS("bos", listOf("bs", "bos")), // Bosnian
        BUL("bul", listOf("bg", "bul")), // Bulgarian
        CAT("cat", listOf("ca", "cat")), // Catalan; Valencian
        CEB("ceb", listOf()), // Cebuano
        CES("ces", listOf("cs", "ces")), // Czech
        CHI_SIM("chi_sim", listOf("zh-Hans")), // Chinese - Simplified
        CHI_TRA("chi_tra", listOf("zh-Hant")), // Chinese - Traditional
        CHR("chr", listOf()),  // Cherokee
        CYM("cym", listOf("cy", "cym")), // Welsh
        DAN("dan", listOf("da", "dan")), // Danish
        DEU("deu", listOf("de", "deu")), // German
        DZO("dzo", listOf("dz", "dzo")), // Dzongkha
        ELL("ell", listOf("el", "ell")), // Greek, Modern
        ENG("eng", listOf("en", "eng")), // English
        ENM("enm", listOf()), // English, Middle
        EPO("epo", listOf("eo", "epo")), // Esperanto
        EST("est", listOf("et", "est")), // Estonian
        EUS("eus", listOf("eu", "eus")), // Basque
        FAS("fas", listOf("fa", "fas")), // Persian
        FIN("fin", listOf("fi", "fin")), // Finnish
        FRA("fra", listOf("fr", "fra")), // French
        FRK("frk", listOf()),
        FRM("frm", listOf()),
        GLE("gle", listOf("ga", "gle")), // Irish
        GLG("glg", listOf("gl")), // Galician
        GRC("grc", listOf()), // Greek, Ancient
        GUJ("guj", listOf("gu", "guj")), // Gujarati; Gujaratki
        HAT("hat", listOf("ht", "hat")), // Haitian; Haitian Creole
        HEB("heb", listOf("he", "heb")), // Hebrew
        HIN("hin", listOf("hi", "hin")), // Hindi
        HRV("hrv", listOf("hr", "hrv")), // Croatian
        HUN("hun", listOf("hu", "hun")), // Hungarian
        IKU("iku", listOf("iu", "iku")), // Inuktitut
        IND("ind", listOf("id", "ind")), // Indonesian
        ISL("isl", listOf("is", "isl")), // Icelandic
        ITA("ita", listOf("it", "ita")), // Italian
        ITA_OLD("ita_old", listOf()), // Italian - Old
        JAV("jav", listOf("jv", "jav")), // Javanese
        JPN("jpn", listOf("ja", "jpn")), // Japanese
        KAN("kan", listOf("kn", "kan")), // Kannada
        KAT("kat", listOf("ka", "kat")), // Georgian
        KAT_OLD("kat_old", listOf()), // Georgian - Old
        KAZ("kaz", listOf("kk", "kaz")), // Kazakh
        KHM("khm", listOf("km", "khm")), // Central Khmer
        KIR("kir", listOf("ky", "kir")), // Kirghiz; Kyrgyz
        KOR("kor", listOf("ko", "kor")), // Korean
        KUR("kur", listOf("ku", "kur")), // Kurdish
        LAO("lao", listOf("lo", "lao")), // Lao
        LAT("lat", listOf("la", "lat")), // Latin
        LAV("lav", listOf("lv", "lav")), // Latvian
        LIT("lit", listOf("lt", "lit")), // Lithuanian
        MAL("mal", listOf("ml", "mal")), // Malayalam
        MAR("mar", listOf("mr", "mar")), // Marathi
        MKD("mkd", listOf("mk", "mkd")), // Macedonian
        MLT("mlt", listOf("mt", "mlt")), // Maltese
        MSA("msa", listOf("ms", "msa")), // Malay
        MYA("mya", listOf("my", "mya")), // Burmese
        NEP("nep", listOf("ne", "nep")), // Nepali
        NLD("nld", listOf("nl", "nld")), // Dutch; Flemish
        NOR("nor", listOf("no", "nor")), // Norwegian
        ORI("ori", listOf("or", "ori")), // Oriya
        PAN("pan", listOf("pa", "pan")), // Panjabi; Punjabi
        POL("pol", listOf("pl", "pol")), // Polish
        POR("por", listOf("pt", "por")), // Portuguese
        PUS("pus", listOf("ps", "pus")), // Pushto; Pashto
        RON("ron", listOf("ro", "ron")), // Romanian; Moldavian; Moldovan
        RUS("rus", listOf("ru", "rus")), // Russian
        SAN("san", listOf("sa", "san")), // Sanskrit
        SIN("sin", listOf("si", "sin")), // Sinhala; Sinhalese
        SLK("slk", listOf("sk", "slk")), // Slovak
        SLV("slv", listOf("sl", "slv")), // Slovenian
        SPA("spa", listOf("es", "spa")), // Spanish; Castilian
        SPA_OLD("spa_old", listOf()), // Old Spanish
        SQI("sqi", listOf("sq", "sqi")), // Albanian
        SRP("srp", listOf("sr", "srp")), // Serbian
        SRP_LATN("srp_latn", listOf("sr-Latn")), // Serbian - Latin
        SWA("swa", listOf("sw", "swa")), // Swahili
        SWE("swe", listOf("sv", "swe")), // Swedish
        SYR("syr", listOf()), // Syriac
        TAM("tam", listOf("ta", "tam")), // Tamil
        TEL("tel", listOf("te", "tel")), // Telugu
        TGK("tgk", listOf("tg", "tgk")),  // Tajik
        TGL("tgl", listOf("tl", "tgl")), // Tagalog
        THA("tha", listOf("th", "tha")), // Thai
        TIR("tir", listOf("ti", "tir")), // Tigrinya
        TUR("tur", listOf("tr", "tur")), // Turkish
        UIG("uig", listOf("ug", "uig")), // Uighur; Uyghur
        UKR("ukr", listOf("uk", "ukr")), // Ukranian
        URD("urd", listOf("ur", "urd")), // Urdu
        UZB("uzb", listOf("uz", "uzb")), // Uzbek
        UZB_CYRL("uzb_cyrl", listOf("uz-Cyrl")), // Uzbek - Cyrilic
        VIE("vie", listOf("vi", "vie")), // Vietnamese
        YID("yid", listOf("yi", "yid")); // Yiddish

        companion object {
            // Matches the language tags first, then falls back to the OCR blob tag
            @JvmStatic
            fun fromLanguageTag(languageTag: String): OcrLanguage? {
                // The first pass searches the tag lists in declaration order, so the first
                // constant listing a tag wins. For example, both "de" and "deu" give DEU, and
                // "sr-Latn" gives SRP_LATN.
                for (lang in values()) {
                    if (lang.languageTags.contains(languageTag)) {
                        return lang
                    }
                }
                // The second pass lets callers also pass a blob tag, such as "chi_sim" or
                // "ita_old", including languages that have no listed tags.
                for (lang in values()) {
                    if (lang.ocrBlobLanguageTag == languageTag) {
                        return lang
                    }
                }
                // Matching is exact and case-sensitive, so "DE" or "zh-hans" return null.
                return null
            }

            /**
             * Searches blob tags only. Unlike fromLanguageTag, "de" returns null here, while "deu"
             * returns DEU.
             */
            fun findByOcrCode(ocrBlobName: String): OcrLanguage? {
                for (lang in values()) {
                    if (lang.ocrBlobLanguageTag == ocrBlobName) {
                        return lang
                    }
                }
                return null
            }

            /**
             * Keeps input order and duplicates, and an empty collection gives an empty list. For
             * example, [DEU, ENG] gives ["deu", "eng"].
             */
            fun toOcrCodes(languages: Collection<OcrLanguage>): List<String> {
                // Presized to the input, since each language adds exactly one code.
                val result: MutableList<String> = ArrayList(languages.size)
                for (lang in languages) {
                    result.add(lang.ocrBlobLanguageTag)
                }
                return result
            }
        }
}
