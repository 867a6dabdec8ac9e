/*
 * Carries an id, a kod and a kimlikNumarasi for one request, set through the three-argument
 * constructor or the setters.
 */
package tr.gov.norvimex.kaan.entity;

public class SmsDogrulaIstek {
    private String id;
    private String kod;
    private String kimlikNumarasi;

    public SmsDogrulaIstek(){

    }

    public String getId() {
        return id;
    }

    /**
     * Exposed as KimlikNo though the field is kimlikNumarasi.
     */
    public String getKimlikNo() {
        return kimlikNumarasi;
    }

    public String getKod() {
        return kod;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKimlikNo(String kimlikNo) {
        this.kimlikNumarasi = kimlikNo;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    /**
     * The order is id, kod, kimlikNo; all are Strings, so swapped arguments still compile.
     */
    public SmsDogrulaIstek(String id, String kod,String kimlikNo){
        this.id=id;
        this.kod=kod;
        this.kimlikNumarasi =kimlikNo;
    }
}
