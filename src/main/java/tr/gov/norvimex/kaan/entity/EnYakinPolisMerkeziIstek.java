/*
 * Carries a position as latitude and longitude strings plus a platform string, filled by the
 * three-argument constructor or by the setters.
 */
package tr.gov.norvimex.kaan.entity;

public class EnYakinPolisMerkeziIstek {
    private String Latitude;
    private String Longitude;
    private String Platform;

    /**
     * Leaves all three fields null.
     */
    public EnYakinPolisMerkeziIstek(){}

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    /**
     * Coordinates are Strings here while PolisMerkeziBilgileri holds doubles, so a double must be
     * turned into text first; the order is latitude, longitude, platform.
     */
    public EnYakinPolisMerkeziIstek(String latitude, String longitude, String platform){
        this.Latitude=latitude;
        this.Longitude=longitude;
        this.Platform=platform;
    }
}
