package com.renrodex.mytime;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/** The device's geocoder under Robolectric: answers every Geocoder with the address the test gave. */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    public static List<Address> answer = Collections.emptyList();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return answer;
    }
}
