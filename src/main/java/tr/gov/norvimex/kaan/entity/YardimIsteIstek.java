/*
 * Holds eleven String fields for one request: id, enlem and boylam, adres, ilAdi and ilceAdi,
 * kimlikNumarasi, ihbarciAciklamasi, the iletisimeGecilsinMi flag, an image and its
 * FotografKaynagi. They are filled by the eleven-argument constructor or by the setters. The
 * no-arg constructor leaves every field null.
 */
package tr.gov.norvimex.kaan.entity;

public class YardimIsteIstek {

    private String id;
    /**
     * enlem and boylam are Strings, so no numeric range or format is checked here.
     */
    private String enlem;
    private String boylam;
    private String adres;
    private String ilAdi;
    private String ilceAdi;
    private String kimlikNumarasi;
    private String ihbarciAciklamasi;
    /**
     * A String rather than a boolean; whatever text is set is kept as it is.
     */
    private String iletisimeGecilsinMi;
    /**
     * Read and written through the getIhbarResimBase64 and setIhbarResimBase64 accessors; this
     * class does no encoding and keeps the String it is given.
     */
    private String IhbarResim;
    private String FotografKaynagi;


    public YardimIsteIstek(){

    }

    public String getAdres() {
        return adres;
    }

    public String getBoylam() {
        return boylam;
    }

    public String getEnlem() {
        return enlem;
    }

    public String getFotografKaynagi() {
        return FotografKaynagi;
    }

    public String getId() {
        return id;
    }

    public String getIhbarResimBase64() {
        return IhbarResim;
    }

    public String getIhbarciAciklamasi() {
        return ihbarciAciklamasi;
    }

    public String getIlAdi() {
        return ilAdi;
    }

    public String getIlceAdi() {
        return ilceAdi;
    }

    public String getIletisimeGecilsinMi() {
        return iletisimeGecilsinMi;
    }

    /**
     * Named KimlikNo while reading kimlikNumarasi, as in SmsDogrulaIstek and TekrarSmsIstek.
     */
    public String getKimlikNo() {
        return kimlikNumarasi;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public void setBoylam(String boylam) {
        this.boylam = boylam;
    }

    public void setEnlem(String enlem) {
        this.enlem = enlem;
    }

    public void setFotografKaynagi(String fotografKaynagi) {
        FotografKaynagi = fotografKaynagi;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIhbarResimBase64(String ihbarResim) {
        IhbarResim = ihbarResim;
    }

    public void setIhbarciAciklamasi(String ihbarciAciklamasi) {
        this.ihbarciAciklamasi = ihbarciAciklamasi;
    }

    public void setIlAdi(String ilAdi) {
        this.ilAdi = ilAdi;
    }

    public void setIlceAdi(String ilceAdi) {
        this.ilceAdi = ilceAdi;
    }

    public void setIletisimeGecilsinMi(String iletisimeGecilsinMi) {
        this.iletisimeGecilsinMi = iletisimeGecilsinMi;
    }

    public void setKimlikNo(String kimlikNumarasi) {
        this.kimlikNumarasi = kimlikNumarasi;
    }

    /**
     * All eleven parameters are Strings in the order id, enlem, boylam, adres, ilAdi, ilceAdi,
     * kimlikNumarasi, ihbarciAciklamasi, iletisimeGecilsinMi, ihbarResim, fotografKaynagi, so a
     * misplaced argument still compiles.
     */
    public YardimIsteIstek(String id, String enlem, String boylam, String adres, String ilAdi, String ilceAdi,String kimlikNumarasi, String ihbarciAciklamasi, String iletisimeGecilsinMi, String ihbarResim,String fotografKaynagi){
        this.id=id;
        this.enlem=enlem;
        this.boylam=boylam;
        this.adres=adres;
        this.ilAdi=ilAdi;
        this.ilceAdi=ilceAdi;
        this.kimlikNumarasi = kimlikNumarasi;
        this.ihbarciAciklamasi=ihbarciAciklamasi;
        this.iletisimeGecilsinMi=iletisimeGecilsinMi;
        this.IhbarResim=ihbarResim;
        this.FotografKaynagi=fotografKaynagi;
    }
}
