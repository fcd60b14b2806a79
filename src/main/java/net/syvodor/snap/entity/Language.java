/*
 * Fixed table of OCR languages, each holding a lower-case code string that getIso returns.
 * languageByIso maps a code back to its constant.
 */
package net.syvodor.snap.entity;

/**
 * OCR languages, by the tesseract code their data file is named after ("rus" for rus.traineddata).
 */
public enum Language {
    /**
     * ENG is declared first, so values() yields it first and the lookup tries it before any other.
     */
    ENG("eng"),
    AMH("amh"),
    ARA("ara"),
    ASM("asm"),
    AZE("aze"),
    AZE_CYRL("aze_cyrl"),
    BEL("bel"),
    BEN("ben"),
    BOD("bod"),
    BOS("bos"),
    BUL("bul"),
    CHI_SIM("chi_sim"),
    CHI_TRA("chi_tra"),
    CHR("chr"),
    DZO("dzo"),
    ELL("ell"),
    FAS("fas"),
    GRC("grc"),
    GUJ("guj"),
    HEB("heb"),
    HIN("hin"),
    IKU("iku"),
    JAV("jav"),
    JPN("jpn"),
    KAN("kan"),
    KAT("kat"),
    KAT_OLD("kat_old"),
    KAZ("kaz"),
    KHM("khm"),
    KIR("kir"),
    KOR("kor"),
    LAO("lao"),
    MAL("mal"),
    MAR("mar"),
    MKD("mkd"),
    MSA("msa"),
    MYA("mya"),
    NEP("nep"),
    ORI("ori"),
    PAN("pan"),
    PUS("pus"),
    RUS("rus"),
    SAN("san"),
    SIN("sin"),
    SLV("slv"),
    SRP("srp"),
    SYR("syr"),
    TAM("tam"),
    TEL("tel"),
    TGK("tgk"),
    TGL("tgl"),
    THA("tha"),
    TIR("tir"),
    TUR("tur"),
    UIG("uig"),
    UKR("ukr"),
    URD("urd"),
    UZB("uzb"),
    UZB_CYRL("uzb_cyrl"),
    VIE("vie"),
    YID("yid");

    /**
     * Compared with equals in languageByIso, so matching is case-sensitive.
     */
    private final String iso;

    Language(String iso) {
        this.iso = iso;
    }

    public String getIso() {
        return iso;
    }

    /**
     * Exact match on the code; null for any other name (osd, pdf, lat_scr, ...).
     */
    public static Language languageByIso(String iso) {
        // Linear scan over all 61 constants. For example "chi_sim" stops at CHI_SIM. "RUS" and
        // null both match nothing, because equals(null) is false, and fall through to the null
        // return.
        for (Language language : values()) {
            if (language.iso.equals(iso)) {
                return language;
            }
        }
        return null;
    }
}
