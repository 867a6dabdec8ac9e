/*
 * Describes one place with a name, a town, a distance both as a number and as text, and a latitude
 * and longitude.
 */
package tr.gov.norvimex.kaan.entity;

public class PolisMerkeziBilgileri {
    /**
     * Kept apart from Distance; nothing in this class keeps the two in step.
     */
    private String DistanceReadable;
    private String Name;
    private String Town;
    /**
     * The doubles start at 0.0 after the no-arg constructor, which looks the same as a real zero
     * distance or a point at 0,0.
     */
    private double Distance;
    private double Latitude;
    private double Longitude;

    public PolisMerkeziBilgileri(){

    }

    public double getDistance() {
        return Distance;
    }

    public String getDistanceReadable() {
        return DistanceReadable;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public String getName() {
        return Name;
    }

    public String getTown() {
        return Town;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public void setDistanceReadable(String distanceReadable) {
        DistanceReadable = distanceReadable;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTown(String town) {
        Town = town;
    }


    /**
     * Takes three Strings and then three doubles, with latitude before longitude; swapping the two
     * still compiles.
     */
    public PolisMerkeziBilgileri(String distreadable, String name,String town,double distance, double lat, double lng){
        this.DistanceReadable=distreadable;
        this.Name=name;
        this.Town=town;
        this.Distance=distance;
        this.Latitude=lat;
        this.Longitude=lng;
    }
}
