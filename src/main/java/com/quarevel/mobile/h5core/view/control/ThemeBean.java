/*
 * Holds one theme: its id plus untyped top-bar and other image or colour values.
 */
package com.quarevel.mobile.h5core.view.control;

public class ThemeBean {

    public String themeId;
    public Object topbarImage;
    public Object topbarBackImage;
    public Object topbarFilterColor;
    public Object otherImage;
    public Object otherImage2;

}
