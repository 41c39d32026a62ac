package com.torvetor.module.traveller.home;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.config.AppPreference;
import com.torvetor.R;
import com.torvetor.TestDevice;
import com.torvetor.TestNet;
import com.torvetor.module.traveller.search.PlacesSearchFragment;
import com.torvetor.module.traveller.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RideTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
        TestDevice.allowPermissions();
        AppPreference.getInstance().setValue("first", "first");
        JSONObject login = TestNet.login("+2348022222222");
        User.getInstance().login(login.getString("token"), login.getString("last_login_time"));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestDevice.idle(300);
        TestDevice.locate(TestDevice.LAT, TestDevice.LNG);
        TestDevice.idle(1500);
    }

    private Fragment status() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_status);
    }

    private String text(int id) {
        return ((TextView) status().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void searchRouteFareAndRequest() throws Exception {
        assertTrue(text(R.id.et_u_r_here), text(R.id.et_u_r_here).startsWith("Ikeja City Mall"));
        status().getView().findViewById(R.id.et_destination).performClick();
        TestDevice.idle(300);
        assertTrue(status() instanceof PlacesSearchFragment);
        EditText destination = status().getView().findViewById(R.id.et_selected_addr_2);
        destination.setText("Lekki");
        TestDevice.idle(1500);
        android.support.v7.widget.RecyclerView places = status().getView().findViewById(R.id.rv_places);
        places.measure(0, 0); places.layout(0, 0, 720, 1000);
        System.out.println("ROWS " + places.getAdapter().getItemCount());
        places.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestDevice.idle(2000);
        System.out.println("STATUS " + status());
        System.out.println("TEXTS " + TestDevice.texts(status().getView()));
        status().getView().findViewById(R.id.btn_call_rider).performClick();
        TestDevice.idle(1500);
        System.out.println("STATUS " + status() + " " + TestDevice.texts(status().getView()));
        int order = com.torvetor.module.traveller.order.StatusManager.getInstance().getTripStatus() == null ? -1 : 0;
        com.torvetor.standin.RideStandIn ride = com.torvetor.standin.StandInServers.api().ride();
        for (int i = 5001; i < 5100; i++) ride.advance(i);
        TestDevice.idle(2000);
        System.out.println("STATUS " + status() + " " + TestDevice.texts(status().getView()) + " markers " );
        for (int i = 5001; i < 5100; i++) ride.advance(i);
        TestDevice.idle(1500);
        System.out.println("STATUS " + status() + " " + TestDevice.texts(status().getView()));
        for (int i = 5001; i < 5100; i++) ride.advance(i);
        TestDevice.idle(1500);
        System.out.println("STATUS " + status() + " " + TestDevice.texts(status().getView()));
        for (int i = 5001; i < 5100; i++) ride.advance(i);
        TestDevice.idle(2500);
        System.out.println("STATUS " + status() + " " + TestDevice.texts(status().getView()));
    }
}
