/*
 * Carries one location result: a coordinate array plus country, city, district and address
 * strings. Values arrive either all at once through the five-argument constructor, or one by one
 * through setters after the empty constructor.
 */
package com.renrodex.mytime.entity.all.eventbus;

public class LocationEvent {
    private Double[] loc;
    private String country;
    private String city;
    private String district;
    private String addr;

    /**
     * Returns the very array passed to the constructor, so element changes are seen by every
     * holder of this event. It is null after the empty constructor.
     */
    public Double[] getLoc() {
        return loc;
    }

    public LocationEvent() {
    }

    public LocationEvent(Double[] loc, String country, String city, String district, String addr) {
        this.loc = loc;
        this.country = country;
        this.city = city;
        this.district = district;
        this.addr = addr;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
