/*
 * Holds six Strings, an Id among them, read and written only through getters and setters. With no
 * constructor declared, a new instance starts with every field null.
 */
package tr.gov.norvimex.kaan.entity;

public class KayitIstekRes {

    /**
     * Named KimlikNo here, while KayitIstek calls it kimlikNumarasi.
     */
    private String KimlikNo;
    private String DogumYili;
    private String Ad;
    private String Soyad;
    private String TelefonNumarasi;
    /**
     * A String, the same type as the id that SmsDogrulaIstek and TekrarSmsIstek carry.
     */
    private String Id;

    public String getAd() {
        return Ad;
    }

    public String getDogumYili() {
        return DogumYili;
    }

    public String getId() {
        return Id;
    }

    public String getKimlikNo() {
        return KimlikNo;
    }

    public String getSoyad() {
        return Soyad;
    }

    public String getTelefonNumarasi() {
        return TelefonNumarasi;
    }

    public void setAd(String ad) {
        Ad = ad;
    }

    public void setDogumYili(String dogumYili) {
        DogumYili = dogumYili;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setKimlikNo(String kimlikNo) {
        KimlikNo = kimlikNo;
    }

    public void setSoyad(String soyad) {
        Soyad = soyad;
    }

    public void setTelefonNumarasi(String telefonNumarasi) {
        TelefonNumarasi = telefonNumarasi;
    }
}
