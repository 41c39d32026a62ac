/*
 * Action names that the LBS plugin registers and switches on, for place search and distance
 * queries.
 */
package com.torvetor.h5;

public class JsEvents {

    /**
     *  Text Search
     */
    public static final String H5_LBS_TEXT_SEARCH  = "lbsTextSearch";

    /**
     *  Distance Matrix
     */
    public static final String H5_LBS_DISTANCE_MATRIX  = "lbsDistanceMatrix";
    
    
}
