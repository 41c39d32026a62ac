/*
 * Adds nothing to ControlStatusFragment; it only gives it another type.
 */
package com.torvetor.module.traveller.view;

public class RatingFragment extends ControlStatusFragment {
}
