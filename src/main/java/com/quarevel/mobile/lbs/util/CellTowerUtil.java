/*
 * Builds a geolocation payload from the telephony service. The home country code, network code and
 * carrier come from the network operator, then each visible LTE, WCDMA or GSM cell adds one
 * CellTower. A missing service, a short operator string or no cell info each leave the matching
 * fields unset instead of failing.
 */
package com.quarevel.mobile.lbs.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.google.maps.model.CellTower;
import com.google.maps.model.GeolocationPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells the phone sees, as a geolocation payload; an empty payload when it sees none.
 */
public class CellTowerUtil {

    @SuppressLint("MissingPermission")
    public static GeolocationPayload getCellInfo(Context context) {
        GeolocationPayload payload = new GeolocationPayload();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return payload;
        }
        String operator = manager.getNetworkOperator();
        // The operator string is the country code's three digits followed by the network code, so
        // "310260" gives 310 and 260; only strings longer than three characters are split.
        if (operator != null && operator.length() > 3) {
            payload.homeMobileCountryCode = Integer.parseInt(operator.substring(0, 3));
            payload.homeMobileNetworkCode = Integer.parseInt(operator.substring(3));
        }
        payload.carrier = manager.getNetworkOperatorName();
        List<CellInfo> cells = manager.getAllCellInfo();
        List<CellTower> towers = new ArrayList<>();
        // A null cell list is walked as an empty one, so the payload then carries no towers.
        for (CellInfo cell : cells == null ? new ArrayList<CellInfo>() : cells) {
            CellTower.CellTowerBuilder tower = new CellTower.CellTowerBuilder();
            if (cell instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                // For LTE, the cell identity and the tracking area code fill the cell id and
                // location area code fields.
                tower.CellId(id.getCi()).LocationAreaCode(id.getTac()).MobileCountryCode(id.getMcc()).MobileNetworkCode(id.getMnc())
                        .SignalStrength(((CellInfoLte) cell).getCellSignalStrength().getDbm());
                // radioType is overwritten by each matched cell, so the last LTE, WCDMA or GSM
                // cell in the list decides it.
                payload.radioType = "lte";
            } else if (cell instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
                tower.CellId(id.getCid()).LocationAreaCode(id.getLac()).MobileCountryCode(id.getMcc()).MobileNetworkCode(id.getMnc())
                        .SignalStrength(((CellInfoWcdma) cell).getCellSignalStrength().getDbm());
                payload.radioType = "wcdma";
            } else if (cell instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                tower.CellId(id.getCid()).LocationAreaCode(id.getLac()).MobileCountryCode(id.getMcc()).MobileNetworkCode(id.getMnc())
                        .SignalStrength(((CellInfoGsm) cell).getCellSignalStrength().getDbm());
                payload.radioType = "gsm";
            } else {
                // Other radio kinds are skipped and add no tower.
                continue;
            }
            towers.add(tower.createCellTower());
        }
        // When no cell matched, cellTowers is left unset rather than set to an empty array.
        if (!towers.isEmpty()) {
            payload.cellTowers = towers.toArray(new CellTower[0]);
        }
        return payload;
    }
}
