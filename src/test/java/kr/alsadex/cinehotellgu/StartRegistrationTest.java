/*
 * Starts the web page activity under Robolectric in each state a box can be in and checks where it
 * goes. With no saved customer it loads the registration page for the box's MAC. With a saved
 * customer it authenticates, then either opens MainActivity or shows the server's refusal. Without
 * a network it shows an alert, and without device info it shows the network error. Registration is
 * driven by handing the bridge the RESULT strings the page's script would send.
 */
package kr.alsadex.cinehotellgu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import kr.alsadex.cinehotellgu.fragment.SerpentAppWebViewFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, registration through the page's bridge, and the returning start. */
@RunWith(RobolectricTestRunner.class)
public class StartRegistrationTest extends AppTestSupport {

    /**
     * setup() runs create, start, resume and visible, so the start-up work has already begun when
     * this returns.
     */
    private SerpentAppWebViewFragmentActivity start() {
        return Robolectric.buildActivity(SerpentAppWebViewFragmentActivity.class).setup().get();
    }

    /**
     * The URL is built from the default server and the registration view, then the box's MAC and
     * CERT_TYPE=ROOM.
     */
    private String registrationUrl() {
        return app.getString(R.string.serpent_server_default) + app.getString(R.string.serpent_server_registclient_view)
                + "&CUSTMAC=" + BOX_MAC + "&CERT_TYPE=ROOM";
    }

    @Test
    public void firstStartShowsTheRegistrationPage() throws Exception {
        connectBox();
        SerpentAppWebViewFragmentActivity a = start();
        assertEquals(registrationUrl(), shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loadingProgressBar).getVisibility());

        // The page that fails to load leaves the error page up.
        WebView web = a.findViewById(R.id.webView);
        // Robolectric's WebView loads nothing, so the client's callbacks are called directly. An
        // error followed by page-finished must leave the error layout shown and the WebView gone.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", registrationUrl());
        client.onPageFinished(web, registrationUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_action).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void missingDeviceInfoShowsTheNetworkError() {
        // Without connectBox, the start must fall back to the network error layout and its text.
        SerpentAppWebViewFragmentActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_action).getVisibility());
        assertEquals(app.getString(R.string.msg_network_error), ((TextView) a.findViewById(R.id.tv_error_text)).getText().toString());
    }

    @Test
    public void noNetworkAlertFinishesOnOk() {
        // With no active network, the start raises an alert. Its OK button finishes the activity
        // once the main looper has run the click's work.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SerpentAppWebViewFragmentActivity a = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void registrationWithTheRoomsOtpOpensTheCatalogue() throws Exception {
        connectBox();
        final SerpentAppWebViewFragmentActivity a = start();
        // The server accepts HTL1001's OTP and stores the box's MAC. The activity must then save
        // the customer code, start MainActivity with the code and MAC, and finish.
        bridge(a).setResult("RESULT=REG|CUSTID=HTL1001|OTP=11223344|ROOMNO=1001");
        waitUntil(a::isFinishing);

        assertEquals(BOX_MAC, server.getRegisteredMac("HTL1001"));
        assertEquals("HTL1001", app.getSharedPreferences("PreferenceValue_Cust_Code", Context.MODE_PRIVATE).getString("PreferenceValue_Cust_Code", null));
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("HTL1001", main.getStringExtra("CODE_CUST"));
        assertEquals(BOX_MAC, main.getStringExtra("MACADDR"));
    }

    @Test
    public void registrationWithAWrongOtpGoesBackToThePage() throws Exception {
        connectBox();
        SerpentAppWebViewFragmentActivity a = start();
        // With a wrong OTP, the toast carries the server's message with its error code. The
        // registration page is loaded and shown again, and no MAC is stored.
        bridge(a).setResult("RESULT=REG|CUSTID=HTL1002|OTP=00000000|ROOMNO=1002");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("[Error 1002] 인증번호가 올바르지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(registrationUrl(), shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.webView).getVisibility());
        assertFalse(a.isFinishing());
        assertEquals(null, server.getRegisteredMac("HTL1002"));
    }

    @Test
    public void returningStartOpensTheCatalogue() throws Exception {
        // A saved customer whose box authenticates needs no page: the activity must open
        // MainActivity and finish.
        saveCustCode("HTL1003");
        connectBox();
        SerpentAppWebViewFragmentActivity a = start();
        waitUntil(a::isFinishing);
        assertEquals(MainActivity.class, nextActivity(a));
    }

    @Test
    public void refusedAuthShowsTheServersMessageAndRetryAsksAgain() throws Exception {
        saveCustCode("HTL1002");
        connectBox();
        SerpentAppWebViewFragmentActivity a = start();
        final TextView error = a.findViewById(R.id.tv_error_text);
        String message = "[Error 1006] 등록되지 않은 기기입니다. 프런트에 문의해 주세요.";
        // HTL1002's box has no registered MAC, so authentication gets the server's refusal, and
        // that message appears as the error text.
        waitUntil(() -> message.equals(error.getText().toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_action).getVisibility());

        // Clearing the text first means the wait below can pass only on a fresh answer to the
        // retry.
        error.setText("");
        a.findViewById(R.id.btn_retry).performClick();
        waitUntil(() -> message.equals(error.getText().toString()));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_exit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageThatNeverLoadsOffersReloadThenShowsTheFailureImage() throws Exception {
        saveCustCode("HTL1002");
        connectBox();
        SerpentAppWebViewFragmentActivity a = start();
        View reloadPage = a.findViewById(R.id.layout_reload_page);
        // Three times, the reload layout appears and a click hides it. After the third time, the
        // failure image is shown instead and the reload layout stays hidden.
        for (int i = 0; i < 3; i++) {
            waitUntil(() -> reloadPage.getVisibility() == View.VISIBLE);
            a.findViewById(R.id.btn_reload_page).performClick();
            assertEquals(View.GONE, reloadPage.getVisibility());
        }
        ImageView image = a.findViewById(R.id.iv_imgview);
        waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.serpentapp_failure);
        assertEquals(View.GONE, reloadPage.getVisibility());
    }

    @Test
    public void quickRegistrationOpensTheCatalogueAndCloseAsksToExit() throws Exception {
        connectBox();
        SerpentAppWebViewFragmentActivity a = start();
        // CLOSE_REG asks whether to exit, and the negative button keeps the activity open.
        bridge(a).setResult("RESULT=CLOSE_REG");
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());

        // QUICK_REG registers the box's MAC for the given customer without any OTP and then opens
        // the catalogue.
        bridge(a).setResult("RESULT=QUICK_REG|CODE_CUST=HTL1002");
        waitUntil(a::isFinishing);
        assertEquals(BOX_MAC, server.getRegisteredMac("HTL1002"));
        assertEquals(MainActivity.class, nextActivity(a));
    }
}
