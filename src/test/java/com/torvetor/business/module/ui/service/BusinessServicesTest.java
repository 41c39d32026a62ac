package com.torvetor.business.module.ui.service;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.common.service.impl.DBServiceImpl;
import com.torvetor.TestNet;
import com.torvetor.business.module.BusinessManager;
import com.torvetor.business.module.HostActivity;
import com.torvetor.module.traveller.user.User;
import com.torvetor.standin.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusinessServicesTest {

    private final List<String> heard = new CopyOnWriteArrayList<>();

    private WebSocketService socketService() {
        Intent intent = new Intent().putExtra("appId", BusinessManager.TRAVELLER_APP_ID);
        WebSocketService service = Robolectric.buildService(WebSocketService.class, intent).create().get();
        ((WebSocketService.WebSocketBinder) service.onBind(intent)).getService().setListener((code, data) ->
                heard.add(code + (data instanceof Object[] ? " " + ((Object[]) data)[0] : "")));
        return service;
    }

    @Test
    public void theSocketAuthenticatesWithTheLoginAndHearsNotices() throws Exception {
        JSONObject login = TestNet.login("+2348011111111");
        User.getInstance().login(login.getString("token"), login.getString("last_login_time"));
        WebSocketService service = socketService();
        service.initConnect();
        service.listenSocketTask();
        TestNet.await(() -> heard.contains(WebSocketService.CODE_CONNECT_SUCCESS + ""));

        JSONObject notice = new JSONObject();
        notice.put("type", "order.accepted");
        StandInServers.socket().notice(login.getJSONObject("user").getString("id"), notice);
        TestNet.await(() -> heard.size() > 1);
        service.close();

        assertTrue(service.hasConnected());
        assertTrue(heard.get(1), heard.get(1).startsWith("0 ") && heard.get(1).contains("order.accepted"));
    }

    @Test
    public void aTokenThatTheServerDidNotIssueIsRefused() throws Exception {
        TestNet.api();
        User.getInstance().login("made-up-token", "");
        WebSocketService service = socketService();
        service.initConnect();
        TestNet.await(() -> !heard.isEmpty());
        service.close();

        assertEquals(WebSocketService.CODE_CONNECT_FAILED + "", heard.get(0));
    }

    @Test
    public void theAdsAroundTheUserAreFetchedAndKept() throws Exception {
        TestNet.api();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        AdvertisementService.setAdvertisementListen(host);
        Intent intent = new Intent().putExtra("lng", "3.3792").putExtra("lat", "6.5244");
        Robolectric.buildService(AdvertisementService.class, intent).create().get().onBind(intent);
        TestNet.await(() -> host.heard.contains("ads loaded"));

        String pops = AppPreference.getInstance().getValue("pops");
        assertTrue(pops, pops.contains("coupon.png") && !pops.contains("abuja.png"));
        assertTrue(AppPreference.getInstance().getValue("start_page").contains("welcome.png"));
        assertTrue(AppPreference.getInstance().getValue("//api.app.example/static/ad/weekend.png").contains("\"redirect_type\":2"));
        assertTrue(new DBServiceImpl().getCache("operationInfo").contains("popsUp"));
    }
}
