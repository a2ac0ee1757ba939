/*
 * Launches the main activity under Robolectric, then checks the bridge's start URL, the page its
 * local server serves for the root, and that each generated resource id resolves to its own type
 * and field name.
 */
package mere.ram.sehamdelivery;

import static org.junit.Assert.*;

import android.content.pm.PackageInfo;
import android.webkit.WebResourceRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchServesStartPageAndResolvesR() throws Exception {
        // Sets the package that WebView reports as current before the activity is built; name and
        // version are both "120".
        var webView = new PackageInfo();
        webView.packageName = webView.versionName = "120";
        ShadowWebView.setCurrentWebViewPackage(webView);
        var activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("https://localhost", activity.getBridge().getWebView().getUrl());
        // A proxy acts as the request: getUrl gives the root URL and any other method answers an
        // empty map.
        var request = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WebResourceRequest.class },
            (p, m, a) -> m.getName().equals("getUrl") ? android.net.Uri.parse("https://localhost/") : java.util.Map.of());
        var page = activity.getBridge().getLocalServer().shouldInterceptRequest((WebResourceRequest) request).getData().readAllBytes();
        assertTrue(new String(page).matches("(?s).*Capacitor.*<body>" + activity.getString(R.string.app_name) + "</body>.*"));
        // Resource names carry the package with dots, so dots become underscores, e.g.
        // a.b:string/x turns into a_b:string/x.
        for (var type : R.class.getClasses())
            for (var field : type.getFields())
                assertEquals("mere_ram_sehamdelivery:" + type.getSimpleName() + "/" + field.getName(), activity.getResources().getResourceName(field.getInt(null)).replace('.', '_'));
    }
}
