// Stand-in for Baidu's single-player SDK (billing and exit): no store, no payment, no UI.
// The pay center answers unpaid unless a test's own call to setPaying(true) has set it to pay.
package com.duoku.platform.single;

import android.app.Activity;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DKPlatform {
    /** The status code of a paid order; any other code means unpaid. */
    public static final int PAID = 3010;
    public static final int UNPAID = 3015;

    private static final DKPlatform INSTANCE = new DKPlatform();
    private boolean paying = false;

    public static DKPlatform getInstance() {
        return INSTANCE;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void invokePayCenterActivity(Activity activity, GamePropsInfo info, Object unused, Object unusedToo,
                                        IDKSDKCallBack callback) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("function_status_code", paying ? PAID : UNPAID);
        if (paying) {
            answer.put("bd_order_id", "BD-" + info.propsId + "-" + info.price + "-" + info.userData);
        }
        callback.onResponse(new JSONObject(answer).toString());
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
        callback.onResponse("{\"function_status_code\":0}");
    }
}
