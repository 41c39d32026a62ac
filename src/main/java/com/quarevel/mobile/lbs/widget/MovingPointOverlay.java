/*
 * Declares an empty MovingPointOverlay class with no members.
 */
package com.quarevel.mobile.lbs.widget;

public class MovingPointOverlay {

}
