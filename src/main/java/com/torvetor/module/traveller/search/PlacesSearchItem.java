/*
 * Serializable place record built from a geocoding result, carrying coordinates, address, city,
 * country and its distance from the user's current position. Identity is the place id alone:
 * equals and hashCode both read only placeId.
 */
package com.torvetor.module.traveller.search;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.google.maps.model.GeocodingResult;
import com.quarevel.mobile.common.utils.NumberUtil;
import com.torvetor.module.traveller.user.User;
import com.torvetor.utils.AddressComponentsUtil;
import com.torvetor.utils.FormatUtil;

import java.io.Serializable;

public class PlacesSearchItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String placeId;
    public String formattedAddress;
    public String name;
    public double lng, lat;
    public double distance;//单位千米
    public String city, country;


    /**
     * Copies id, address and coordinates from the result, and name takes the formatted address.
     * Distance is measured from the User singleton's latitude and longitude, so that position
     * should be set before this is called.
     */
    public static PlacesSearchItem from(GeocodingResult result) {
        PlacesSearchItem psi = new PlacesSearchItem();
        psi.placeId = result.placeId;
        psi.formattedAddress = result.formattedAddress;
        psi.name = psi.formattedAddress;
        psi.lat = result.geometry.location.lat;
        psi.lng = result.geometry.location.lng;
        double distance = SphericalUtil.computeDistanceBetween(new LatLng(psi.lat, psi.lng), new LatLng(User.getInstance().getLatitude(), User.getInstance().getLongitude()));
        // Metres become kilometres, then go through a two-place string format and are parsed back
        // to a double; 12345.6 m gives 12.3456 before formatting.
        psi.distance = NumberUtil.parseDouble(FormatUtil.numberToString((String.valueOf(distance / 1000)), 2));  //单位千米
        psi.country = AddressComponentsUtil.getCountry(result);
        psi.city = AddressComponentsUtil.getCity(result);
        return psi;
    }




    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PlacesSearchItem) {
            // Two items whose ids are both null never compare equal.
            boolean continuePlaceId = placeId != null || ((PlacesSearchItem) obj).placeId != null;
            if(continuePlaceId){
                return TextUtils.equals(placeId, ((PlacesSearchItem) obj).placeId);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes as the text "null"; each char folds in as h = 131*h + c, so "ab" gives
        // 131*97 + 98 = 12805.
        String id = "" + placeId;
        int h = 0;
        char val[] = id.toCharArray();
        for (char c : val) {
            h = 131 * h + c;
        }
        return h;
    }
}
