/*
 * Holds five String fields, kimlikNumarasi, dogumYili, ad, soyad and telefonNo, for one request.
 * The three constructors fill five, two or one of them and leave the rest null.
 */
package tr.gov.norvimex.kaan.entity;

public class KayitIstek {
    private String kimlikNumarasi;
    /**
     * A String, so no year range is checked here.
     */
    private String dogumYili;
    private String ad;
    private String soyad;
    private String telefonNo;

    public KayitIstek(){

    }

    public String getAd() {
        return ad;
    }

    public String getDogumYili() {
        return dogumYili;
    }

    public String getKimlikNumarasi() {
        return kimlikNumarasi;
    }

    public String getSoyad() {
        return soyad;
    }

    /**
     * Named after telefonNumarasi but reads the telefonNo field.
     */
    public String getTelefonNumarasi() {
        return telefonNo;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setDogumYili(String dogumYili) {
        this.dogumYili = dogumYili;
    }

    public void setKimlikNumarasi(String kimlikNumarasi) {
        this.kimlikNumarasi = kimlikNumarasi;
    }

    public void setSoyad(String soyad) {
        this.soyad = soyad;
    }

    public void setTelefonNumarasi(String telefonNo) {
        this.telefonNo = telefonNo;
    }

    /**
     * The order is kimlikNumarasi, ad, dogumYili, soyad, telefonNo, which differs from the field
     * order; all are Strings, so swapped arguments still compile.
     */
    public KayitIstek(String kimlikNumarasi, String ad, String dogumYili, String soyad,String telefonNo){
        this.kimlikNumarasi=kimlikNumarasi;
        this.ad=ad;
        this.dogumYili=dogumYili;
        this.soyad=soyad;
        this.telefonNo=telefonNo;
    }

    /**
     * Sets only the identity and phone; the other three stay null.
     */
    public KayitIstek(String kimlikNumarasi, String telefonNumarasi){
        this.kimlikNumarasi=kimlikNumarasi;
        this.telefonNo=telefonNumarasi;
    }

    public KayitIstek(String kimlikNumarasi){
        this.kimlikNumarasi=kimlikNumarasi;
    }


}
