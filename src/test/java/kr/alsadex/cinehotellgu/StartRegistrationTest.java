package kr.alsadex.cinehotellgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import kr.alsadex.cinehotellgu.fragment.SerpentAppWebViewFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRegistrationTest extends AppTestSupport {

    @Test
    public void firstStartShowsTheRegistrationPage() throws Exception {
        connectBox();
        SerpentAppWebViewFragmentActivity a = Robolectric.buildActivity(SerpentAppWebViewFragmentActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.getString(R.string.serpent_server_default) + app.getString(R.string.serpent_server_registclient_view)));
        assertTrue(url, url.endsWith("&CUSTMAC=" + BOX_MAC + "&CERT_TYPE=ROOM"));
    }

    @Test
    public void missingDeviceInfoShowsTheNetworkError() throws Exception {
        SerpentAppWebViewFragmentActivity a = Robolectric.buildActivity(SerpentAppWebViewFragmentActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_action).getVisibility());
        assertEquals(app.getString(R.string.msg_network_error), ((TextView) a.findViewById(R.id.tv_error_text)).getText().toString());
    }
}

