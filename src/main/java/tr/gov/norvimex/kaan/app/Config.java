/*
 * Keeps constant strings for the service: two SMS values, three base addresses and five method
 * names. ISTEK_URL reads its system property once, when the class first loads, so the property
 * must be set before then.
 */
package tr.gov.norvimex.kaan.app;

public class Config {

    public static final String SMS_DELIMITER = ":";
    public static final String SMS_ORIGIN = "Kadis";

    public static final String URL_VERIFY_SMS = "http://www.example.com/api/verify_sms";


    // The system property kaan.istekUrl points the app at another service, such as the stand-in.
    public static final String ISTEK_URL = System.getProperty("kaan.istekUrl", "https://kaan.norvimex.gov.tr/KAAN/Api/KaanGenelProxy/");

    /**
     * Plain method-name strings; this class does not tie any of them to ISTEK_URL or another
     * address.
     */
    public static final String KAYIT_MTD = "SahisKaydiOlustur";
    public static final String SMSDOGRULA_MTD = "SmsDogrula";
    public static final String YARDIMISTE_MTD = "MultiPartIhbarKaydiOlustur";
    public static final String TEKRARSMS_MTD = "YenidenSmsGonderimiOlustur";
    public static final String IHBARTURUGETIR_MTD = "IhbarTurleriniGetir";

    /**
     * A second base address, apart from ISTEK_URL, with no property to override it.
     */
    public static final String YAKIN_MERKEZ_URL="https://m.norvimex.gov.tr/api/";

}
