/*
 * Serializable pair of places with the distance-matrix result between them. The constructor pulls
 * distance and duration from the first element of the first row.
 */
package com.torvetor.module.maps;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.maps.model.Distance;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.Duration;
import com.torvetor.module.traveller.search.PlacesSearchItem;

import java.io.Serializable;

public class RouteDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    public final @NonNull PlacesSearchItem from;
    public final @NonNull PlacesSearchItem to;
    public final @NonNull DistanceMatrix distanceMatrix;
    public final @Nullable Distance distance;
    public final @Nullable Duration duration;

    public RouteDetails(@NonNull PlacesSearchItem from, @NonNull PlacesSearchItem to, @NonNull DistanceMatrix distanceMatrix) {
        this.from = from;
        this.to = to;
        this.distanceMatrix = distanceMatrix;

        // Either level may be empty, and then distance and duration are both null, so callers must
        // check them even though distanceMatrix is non-null. Only rows[0].elements[0] is read, so
        // a matrix with several origins or destinations reports just the first pair.
        if (this.distanceMatrix.rows.length > 0) {
            if (distanceMatrix.rows[0].elements.length > 0) {
                distance = distanceMatrix.rows[0].elements[0].distance;
                duration = distanceMatrix.rows[0].elements[0].duration;
            } else {
                distance = null;
                duration = null;
            }
        } else {
            distance = null;
            duration = null;
        }
    }
}
