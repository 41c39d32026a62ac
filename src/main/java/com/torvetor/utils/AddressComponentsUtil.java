/*
 * Pulls single address parts out of a Google Maps geocoding result. It scans the components for a
 * given type and returns that component's short name. Both lookups use the same backward scan and
 * fall back to an empty string when nothing matches.
 */
package com.torvetor.utils;

import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.maps.model.AddressComponent;
import com.google.maps.model.AddressComponentType;
import com.google.maps.model.AddressType;
import com.google.maps.model.GeocodingResult;

public class AddressComponentsUtil {

    //获取国家名字 eg:CN,或者US
    public static String getCountry(GeocodingResult geocodingResult) {
        // A null geocodingResult throws NullPointerException here, while a null component array
        // returns the empty default.
        AddressComponent[] componentArray = geocodingResult.addressComponents;
        String countryType = AddressType.COUNTRY.toString();
        String country = "";
        if (componentArray != null) {
            // The scan runs from the last component and last type backwards, so when several
            // components carry the type, the last one wins. For example, components [A: country,
            // B: country] return B's short name.
            for (int i = componentArray.length - 1; i >= 0; i--) {
                AddressComponentType[] types = componentArray[i].types;
                for (int k = types.length - 1; k >= 0; k--) {
                    // Types are matched by their string form against that of AddressType.COUNTRY.
                    if (countryType.equals(types[k].toString())) {
                        return componentArray[i].shortName;
                    }
                }
            }
        }
        return country;
    }

    //获取城市名称,eg：Beijing
    public static String getCity(GeocodingResult geocodingResult) {
        AddressComponent[] componentArray = geocodingResult.addressComponents;
        String cityType = AddressType.LOCALITY.toString();
        String city = "";
        if (componentArray != null) {
            // Same backward scan as getCountry, matched on LOCALITY; the short name, not the long
            // name, is returned.
            for (int i = componentArray.length - 1; i >= 0; i--) {
                AddressComponentType[] types = componentArray[i].types;
                for (int k = types.length - 1; k >= 0; k--) {
                    if (cityType.equals(types[k].toString())) {
                        return componentArray[i].shortName;
                    }
                }
            }
        }
        return city;
    }

    /**
     * Converts a vector drawable resource to a bitmap via BitmapUtil and wraps it as a map
     * BitmapDescriptor.
     */
    private BitmapDescriptor vectorToBitmap(@NonNull Resources res, @DrawableRes int id) {
        return BitmapDescriptorFactory.fromBitmap(BitmapUtil.vectorToBitmap(res, id));
    }
}
