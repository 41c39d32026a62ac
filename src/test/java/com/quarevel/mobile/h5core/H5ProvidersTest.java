/*
 * Checks that the install and database providers from H5ServiceImpl's provider manager share one
 * record store. Two apps installed through the install provider are visible through the database
 * provider, and deleting one by app_id leaves only the other. Providers are looked up by the class
 * name of their interface.
 */
package com.quarevel.mobile.h5core;

import com.quarevel.mobile.h5core.api.H5DBProvider;
import com.quarevel.mobile.h5core.api.H5InstallProvider;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.quarevel.mobile.h5core.core.bean.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class H5ProvidersTest {

    @Test
    public void anInstalledAppIsRecordedUntilDeleted() {
        H5InstallProvider install = (H5InstallProvider) new H5ServiceImpl().getProviderManager()
                .getProvider(H5InstallProvider.class.getName());
        H5DBProvider db = (H5DBProvider) new H5ServiceImpl().getProviderManager()
                .getProvider(H5DBProvider.class.getName());
        AppInfo wallet = new AppInfo();
        wallet.app_id = "wallet";
        AppInfo trips = new AppInfo();
        trips.app_id = "trips";

        install.installApp(wallet);
        install.installApp(trips);
        db.deleteAppInfo("trips");

        assertEquals("wallet", db.getAppInfo("wallet").app_id);
        assertNull(db.getAppInfo("trips"));
        // One record remains: each install wrote one record, and the delete removed only trips.
        assertEquals(1, db.getAllApp().size());
    }
}
