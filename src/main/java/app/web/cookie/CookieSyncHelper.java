package app.web.cookie;

import app.arch.livedata.DeviceParams;

import com.tencent.smtt.sdk.CookieManager;

import java.util.HashMap;

public final class CookieSyncHelper {
    public static final CookieSyncHelper INSTANCE = new CookieSyncHelper();

    public final void syncCookies() {
        String str = ".docs.example";
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();
        HashMap params = DeviceParams.INSTANCE.getParams();
        instance.setCookie(str, new StringBuilder().append("os=").append((String) params.get("os")).toString());
        instance.setCookie(str, "imei=" + (String) params.get("imei"));
        instance.setCookie(str, "appv=" + (String) params.get("appv"));
        instance.setCookie(str, "osv=" + (String) params.get("osv"));
        instance.setCookie(str, "model=" + (String) params.get("model"));
        instance.setCookie(str, "pua=" + (String) params.get("pua"));
        instance.setCookie(str, "PPU=" + (String) params.get("PPU"));
        instance.setCookie(str, "channel=" + (String) params.get("channel"));
        instance.flush();
    }
}
