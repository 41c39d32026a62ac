/*
 * Keeps one process-wide registry from an interface's class name to the object that implements it.
 * The constructor registers four built-in providers; setProvider under the same name replaces one,
 * so a caller can swap in its own before others look it up. Callers cast what getProvider returns.
 */
package com.quarevel.mobile.h5core.api;

import com.quarevel.mobile.h5core.api.impl.H5DBProviderImpl;
import com.quarevel.mobile.h5core.api.impl.H5ErrorPageProviderImpl;
import com.quarevel.mobile.h5core.api.impl.H5InstallProviderImpl;
import com.quarevel.mobile.h5core.api.impl.H5PullHeaderViewImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the providers by the name of their interface; the core's own ones are there from the
 * start.
 */
public class H5ProviderManager {

    private static final H5ProviderManager INSTANCE = new H5ProviderManager();

    /**
     * A concurrent map, so lookups and replacements from several threads need no lock; a null name
     * or provider throws NullPointerException.
     */
    private final Map<String, Object> mProviders = new ConcurrentHashMap<>();

    private H5ProviderManager() {
        setProvider(H5ErrorPageProvider.class.getName(), new H5ErrorPageProviderImpl());
        setProvider(H5InstallProvider.class.getName(), new H5InstallProviderImpl());
        setProvider(H5DBProvider.class.getName(), new H5DBProviderImpl());
        setProvider(H5PullHeaderView.class.getName(), new H5PullHeaderViewImpl());
    }

    public static H5ProviderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null for a name never set; the name must match Class.getName, the full name with its
     * package.
     */
    public Object getProvider(String interfaceName) {
        return mProviders.get(interfaceName);
    }

    public void setProvider(String interfaceName, Object provider) {
        mProviders.put(interfaceName, provider);
    }
}
