/*
 * Holds one row's name for IhbarTuruListAdapter, which matches selections across lists by this
 * name.
 */
package tr.gov.norvimex.kaan.adapters;

public class IhbarTuruList {
    private String Name;

    public IhbarTuruList(String name) {
        this.Name = name;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

}
