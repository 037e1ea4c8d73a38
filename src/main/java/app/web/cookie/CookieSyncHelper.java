/*
 * Writes device parameters from DeviceParams as cookies for one domain in the Tencent smtt
 * CookieManager. It enables cookies, removes session cookies, sets eight name=value cookies and
 * then flushes so they are persisted.
 */
package app.web.cookie;

import app.arch.livedata.DeviceParams;

import com.tencent.smtt.sdk.CookieManager;

import java.util.HashMap;

public final class CookieSyncHelper {
    public static final CookieSyncHelper INSTANCE = new CookieSyncHelper();

    public final void syncCookies() {
        // The leading dot scopes each cookie to the domain and its subdomains.
        String domain = ".docs.example";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        HashMap<String, String> params = DeviceParams.INSTANCE.getParams();
        // A missing key is concatenated as the text "null", so an absent os gives "os=null" rather
        // than being skipped.
        cookieManager.setCookie(domain, "os=" + params.get("os"));
        cookieManager.setCookie(domain, "imei=" + params.get("imei"));
        cookieManager.setCookie(domain, "appv=" + params.get("appv"));
        cookieManager.setCookie(domain, "osv=" + params.get("osv"));
        cookieManager.setCookie(domain, "model=" + params.get("model"));
        cookieManager.setCookie(domain, "pua=" + params.get("pua"));
        cookieManager.setCookie(domain, "PPU=" + params.get("PPU"));
        cookieManager.setCookie(domain, "channel=" + params.get("channel"));
        cookieManager.flush();
    }
}
