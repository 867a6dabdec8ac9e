/*
 * Carries an id and a kimlikNumarasi for one request.
 */
package tr.gov.norvimex.kaan.entity;

public class TekrarSmsIstek {
    private String kimlikNumarasi;
    private String id;

    public TekrarSmsIstek() {

    }

    public String getId() {
        return id;
    }

    public String getKimlikNo() {
        return kimlikNumarasi;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKimlikNo(String kimlikNumarasi) {
        this.kimlikNumarasi = kimlikNumarasi;
    }

    /**
     * Takes id first, though kimlikNumarasi is declared first; both are Strings, so swapped
     * arguments still compile.
     */
    public TekrarSmsIstek(String id,String kimlikNumarasi){
        this.kimlikNumarasi = kimlikNumarasi;
        this.id=id;
    }
}
