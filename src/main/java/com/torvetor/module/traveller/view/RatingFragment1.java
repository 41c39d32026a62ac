package com.torvetor.module.traveller.view;

public class RatingFragment1 extends ControlStatusFragment {
}
