package com.quarevel.mobile.h5core.view.control;

import java.util.List;

public interface IThemeControl {

    /**
     * Get theme data.
     */
    List<ThemeBean> getTheme();

    /**
     * Init theme.
     */
    void initTheme(List<ThemeBean> themes) ;

    /**
     * Get theme id.
     */
    String getThemeId();

    /**
     * Get theme key.
     */
    String getThemeKey();

    /**
     * set theme id.
     */
    void setThemeId(String themeId);

    /**
     * Get the selected theme.
     */
    ThemeBean getSelectedTheme();
}
