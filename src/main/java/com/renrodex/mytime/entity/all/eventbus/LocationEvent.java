package com.renrodex.mytime.entity.all.eventbus;

public class LocationEvent {
    /**
     * loc holds boxed Doubles, so elements may be null. getLoc returns the array itself, not a
     * copy.
     */
    private Double[] loc;
    private String Country;
    private String city;
    private String District;
    private String addr;

    public Double[] getLoc() {
        return loc;
    }

    public LocationEvent() {
    }

    public LocationEvent(Double[] loc, String country, String city, String district, String addr) {
        this.loc = loc;
        // The field is Country and the parameter is country, so there is no shadowing. Lowercasing
        // the field without adding this. would make this a self-assignment and leave the field
        // null.
        Country = country;
        this.city = city;
        District = district;
        this.addr = addr;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
