/*
 * Holds one entry with a numeric Id and a name Ad; only Ad has a getter, and in this class only
 * the two-argument constructor sets Id.
 */
package tr.gov.norvimex.kaan.entity;

public class IhbarTuruResponse {

    private int Id;
    private String Ad;

    public IhbarTuruResponse(){}

    public String getAd() {
        return Ad;
    }

    public IhbarTuruResponse(int Id, String ad){
        this.Id=Id;
        this.Ad=ad;
    }
}
