/*
 * Runs a TV-style app front end inside a WebView and drives a chain of server requests behind it.
 * The chain runs in this order: check the network, gather device addresses, then either load the
 * registration page or start the request chain, depending on whether a customer code is stored.
 * requestToServer builds a request URL and runs it in RequestTask. SetResultData turns each
 * success into a handler message, and m_Handler either issues the next request or switches the
 * visible panel. The loaded page reports back through AndroidPlugin.setResult, and every step
 * shares the activity's fields, mainly m_iCurrentCmd, m_iPlayerType, m_currentViewLayoutId and the
 * movie, timeout and reload flags.
 */
package kr.alsadex.cinehotellgu.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import kr.alsadex.cinehotellgu.MainActivity;
import kr.alsadex.cinehotellgu.R;
import kr.alsadex.cinehotellgu.SerpentApplication;
import kr.alsadex.cinehotellgu.common.Constants;
import kr.alsadex.cinehotellgu.common.OptionConstants;
import kr.alsadex.cinehotellgu.data.MovieInfo;
import kr.alsadex.cinehotellgu.util.AndroidUtils;
import kr.alsadex.cinehotellgu.util.DateUtil;
import kr.alsadex.cinehotellgu.util.JSONUtils;
import kr.alsadex.cinehotellgu.util.XmlUtil;
import kr.alsadex.cinehotellgu.view.SerpentAppProgressBar;
import kr.alsadex.framework.cipher.Aescipher;
import kr.alsadex.framework.common.PduBean;

/**
 * Activity that owns the WebView, the intro, error and reload panels, and the handler-based state
 * machine that sequences server calls and page loads.
 */
public class SerpentAppWebViewFragmentActivity extends SerpentAppFragmentActivity implements SerpentAppListFragment.OnFragmentInteractionListener {
	/**
	 * Intent extra keys used only by startMoviePlayer when handing a movie to
	 * SerpentAppVideoViewFragmentActivity.
	 */
	private final String INTENT_KEY_CUSTID = "CUST_ID";
	private final String INTENT_KEY_MOVIEINFO = "MOVIE_INFO";
	private final String INTENT_KEY_MACADDR = "MACADDR";
	private final String INTENT_KEY_SERVERURL = "SERVER_URL";
	private WebView m_webview;
	private LinearLayout m_flReloadPageLayout;
	private RelativeLayout m_flRetryLayout;
	private RelativeLayout m_flBuildVersionLayout;
	private RelativeLayout m_flHProgressbarLayout;
	private Button m_btnRetry;
	private Button m_btnExit;
	private Button m_btnReloadPage;
	private TextView m_tvErrorText;
	private TextView m_tvBuildVersion;
	private TextView m_tvProtState;
	private ImageView m_ivPageimg;
	private SerpentAppProgressBar m_ProgressBar; // 메인 프로그레스바
	/**
	 * Built by setDefaultServerUrl; the WebView loads it when no customer code is stored or a
	 * registration request fails.
	 */
	private String m_strRegistUrl = "";
	/**
	 * Set from the handler's message 5 after a successful UI-URL request; requestMainPage does
	 * nothing while it is empty.
	 */
	private String m_strMainPageUrl = "";
	/**
	 * Base server address: the default from setDefaultServerUrl, or DOMAIN:PORT from a successful
	 * door-knock reply. Most request URLs are this plus a server path.
	 */
	private String m_strConnURL; // 실제 연결될 Url
	private String m_strCustCode; // 사용자 고유번호
	private String m_strCustName;
	/**
	 * Sent as OTP_CODE for registration requests until a REG result from the page replaces it.
	 */
	private String m_strOTP = "15660000";
	private String m_strRoomNumber = ""; // 객실 번호
	private String m_strMac;
	private String m_strIp;
	private String m_strGWMac;
	private String m_strMovieId;
	private String m_strCouPonNo;
	private String m_strExitMsg;
	private String m_strAppVersion;
	private String m_strBuildVersion;
	/**
	 * Most recent RequestTask; only this one can be cancelled by the reload button.
	 */
	private RequestTask m_requestTask;
	private boolean m_isExit = false;
	/**
	 * Set by onReceivedError and by the reload-failure view, cleared by the error view;
	 * onPageFinished reads it to choose between showing the page and showing an error.
	 */
	private boolean m_WebViewError = false;
	/**
	 * Command of the latest requestToServer call. RequestTask.onPostExecute routes on this field
	 * rather than on its own command, so a newer request changes how an older reply is handled.
	 */
	private int m_iCurrentCmd;
	/**
	 * Once set, the exit key sends its finish broadcast again only after the field is reset, which
	 * nothing in this class does.
	 */
	private boolean m_bisExitDown = false;
	/**
	 * Guards against starting a second movie or coupon flow. It is set when a movie or coupon
	 * request begins and cleared on failure, cancel, error page or player launch.
	 */
	private boolean m_isMovieStarted = false;
	private int m_iPlayerType = Constants.PLAYER_TYPE_MOVIE; // Player Type 1. 영화, 2. TV 방송
	private String m_strContentId; // TV용 Contents ID
	private int m_iTVType; // TV 방송 구분 1.KBS, 2.SBS, 3.MBC
	/**
	 * View ids run 1 through 6 and are the cases of setCurrentShowView.
	 */
	private final int LAYOUT_ID_WEBVIEW = 1;
	private final int LAYOUT_ID_ERRORPAGE = LAYOUT_ID_WEBVIEW + 1;
	private final int LAYOUT_ID_INTROPAGE = LAYOUT_ID_ERRORPAGE + 1;
	private final int LAYOUT_ID_RELOADPAGE = LAYOUT_ID_INTROPAGE + 1;
	private final int LAYOUT_ID_RELOADFAILURE = LAYOUT_ID_RELOADPAGE + 1;
	private final int LAYOUT_ID_MOVIE_LIST = LAYOUT_ID_RELOADFAILURE + 1;
	/**
	 * Last view passed to setCurrentShowView; currentViewCheck and onPageFinished read it to keep
	 * the reload and failure screens in place.
	 */
	private int m_currentViewLayoutId;
	private String m_strTestIP = "192.168.1.63";
	private String m_strTestMac = "EC5FF4BC04EB";
	private String m_strTestGW = "001BC066F30A";
	private String m_strTestCouponNo = "241EZ4411N020460";
	private String m_strMainPageTestUrl = "http://203.0.113.10:8070/APP/113/main_page.php";
	/**
	 * Set when the reload button is pressed during a page load, so that load's onPageFinished
	 * returns to the intro view instead of showing the page.
	 */
	private boolean m_isLoadUrlReload;
	/**
	 * Counts timeouts that showed the reload screen; only setDefault resets it, so the limit
	 * applies across retries within one intent.
	 */
	private int m_mainPageReloadCount;
	/**
	 * True while a timeout check is pending; onPageFinished and setMovieList clear it to keep the
	 * timeout from changing the view.
	 */
	private boolean m_isPageLoadTimeOut;
	/**
	 * True between onPageStarted and onPageFinished.
	 */
	private boolean m_isOnLoadUrl;
	private ViewGroup flMovieList;
	private SerpentAppListFragment serpentAppListFragment;
	private ProgressBar m_horizontalProgressBar;
	private String m_strMovieTitle;
	private final int ACTIVITY_REQUEST_CODE = 100;
	private final String ACTIVITY_REQUEST_RESULT = "ACTIVITY_REQUEST_RESULT";
	private final String ACTIVITY_SETRESULT_KEY_EXITKEYDOWN = "exit_key_down";
	/**
	 * Created in the instance initializer and nulled in onDestroy, after which handleSendMessage
	 * and handleMessage do nothing.
	 */
	Handler m_Handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.serpentapp_webview);
		// Flags are reset and the tab query read before start, because start may load a page right
		// away.
		setDefault();
		setIntentData(getIntent());
		start(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setDefault();
		setIntentData(intent);
		// A new intent reruns the whole startup with no saved state, so only stored preferences
		// carry the customer code across.
		start(null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The exit key broadcasts a finish request once and consumes the event; later presses fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_TV) {
			if (!m_bisExitDown) {
				m_bisExitDown = true;
				sendBroadcast(new Intent("kr.alsadex.serpentApp.finish"));
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		AndroidUtils.showLogEx(Constants.LOG_D, "onDestroy", "");

		if (m_Handler != null) {
			// Clearing the handler field also makes handleMessage return early for any message
			// still queued.
			m_Handler.removeMessages(0);
			m_Handler = null;
		}

		super.onDestroy();
	}

	private void start(Bundle savedInstanceState) {
		// With no network, only a non-cancelable dialog is shown, and its OK button closes the
		// activity.
		if (!AndroidUtils.isConnState(getBaseContext())) {
			// 네트워크가 활성화 상태 아님..
			new AlertDialog.Builder(this).setMessage(getString(R.string.msg_invalid_network)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).create().show();
		} else {
			((SerpentApplication) getApplicationContext()).setCurrentActivity(this);

			m_iPlayerType = Constants.PLAYER_TYPE_MOVIE;

			// A restored customer code is overwritten below by isCustCode, which rereads the
			// preferences whenever device info succeeds.
			if (savedInstanceState != null) {
				m_strCustCode = savedInstanceState.getString("PreferenceValue_Cust_Code");
				m_strCustName = savedInstanceState.getString("PreferenceValue_Cust_Name");
			}

			// Views must be bound before setDeviceInfo, which writes the build-version text and
			// may show the error page.
			setViewid();
			setWebView();

			m_strExitMsg = getString(R.string.msg_exit_app);

			// On failure setDeviceInfo has already shown the error page, so nothing else runs.
			if (setDeviceInfo() == true) {
				// The registration URL embeds m_strMac, so it is built only after setDeviceInfo
				// has filled it.
				setDefaultServerUrl();

				if (!isCustCode()) {
					// CUST ID 가 없는 경우는 웹브라우저로 수신기 등록 페이지 접속...
					webviewLoadUrl(m_strRegistUrl);
				} else {
					startRequestToServer();
				}
			}
		}
	}

	private void webviewLoadUrl(String strUrl) {
		if(m_webview != null){
			m_webview.loadUrl(strUrl);
		}
	}

	private void setDefault(){
		m_isLoadUrlReload = false;
		m_isOnLoadUrl = false;
		m_mainPageReloadCount = 0;
	}

	private String intentCategory = "";

	private void setIntentData (Intent intent){
		Uri intentUri = intent.getData();

		if(intentUri != null){
			intentCategory = intentUri.getQueryParameter("tab_id");
		}
	}

	private boolean setDeviceInfo() {
		// For example, version code 12 gives "S12", and build version 1.0 gives "Version : 1.0s".
		m_strAppVersion = String.format("S%s", AndroidUtils.getVersionCode(getBaseContext()));
		m_strBuildVersion = String.format("Version : %ss", AndroidUtils.getBuildVersion(getBaseContext()));

		m_tvBuildVersion.setText(m_strBuildVersion);

		m_strIp = AndroidUtils.getIp();
		// The MAC and gateway MAC are read only when an IP exists; without one they keep their
		// earlier values, null on first start, and the error page follows.
		if (m_strIp != null) {
			m_strMac = AndroidUtils.getMacAddress(m_iPlayerType);

			m_strGWMac = AndroidUtils.getApMac(this);

			// The access-point MAC is preferred; the gateway MAC is the fallback.
			if (m_strGWMac == null) {
				m_strGWMac = AndroidUtils.getGateWayMac();
			}
		}

		AndroidUtils.showLogEx(Constants.LOG_D, "setDeviceInfo", "DeviceInfo Mac Address = " + m_strMac);
		AndroidUtils.showLogEx(Constants.LOG_D, "setDeviceInfo", "GateWayMac Address = " + m_strGWMac);
		AndroidUtils.showLogEx(Constants.LOG_D, "setDeviceInfo", "Ip = " + m_strIp);

		// Both addresses are required, because they are sent with most server requests.
		if (m_strMac != null && m_strGWMac != null) {
			return true;
		} else {
			showError(getString(R.string.msg_network_error));
		}

		return false;
	}

	private void setViewid() {
		flMovieList = (ViewGroup) findViewById(R.id.flMovieList);

		m_webview = (WebView)findViewById(R.id.webView); // 웹뷰
		m_ivPageimg = (ImageView) findViewById(R.id.iv_imgview); // 프로그레스바만 보일때도사용
		// 브라우저에서 제어가 불가능한 뷰만 레이아웃 변수를 잡아놓는다.
		m_flRetryLayout = (RelativeLayout) findViewById(R.id.layout_action); // 페이지로드 실패시
		m_flBuildVersionLayout = (RelativeLayout) findViewById(R.id.fl_build_version_layout); // 하단에 뜰 버전 정보
		m_flHProgressbarLayout = (RelativeLayout) findViewById(R.id.fl_h_progressbar_layout); // 프로그레스바가 뜨게될 레이아웃
		m_flReloadPageLayout = (LinearLayout) findViewById(R.id.layout_reload_page); // 재요청 페이지 로딩 화면
		// Text
		m_tvBuildVersion = (TextView) findViewById(R.id.tv_build_version);
		m_tvProtState = (TextView) findViewById(R.id.tv_prot_view_text); // 인트로 상태값텍스트..
		m_tvErrorText = (TextView) findViewById(R.id.tv_error_text); // 에러메시지
		// Button
		m_btnRetry = (Button) findViewById(R.id.btn_retry); // 재시도 버튼
		m_btnExit = (Button) findViewById(R.id.btn_exit); // 종료 버튼
		m_btnReloadPage = (Button)findViewById(R.id.btn_reload_page);
		// The retry and reload buttons share one listener, which tells them apart by view id.
		m_btnExit.setOnClickListener(m_btnExitListener);
		m_btnRetry.setOnClickListener(m_btnRetryListener);
		m_btnReloadPage.setOnClickListener(m_btnRetryListener);

		m_ProgressBar = (SerpentAppProgressBar) findViewById(R.id.loadingProgressBar);
		m_horizontalProgressBar = (ProgressBar)findViewById(R.id.horizontal_progress_bar);
	}

	private void setCurrentShowView(int nType) {
		// The id is recorded before the panels change, so later currentViewCheck and
		// onPageFinished calls see the new view.
		m_currentViewLayoutId = nType;

		switch (nType) {
			case LAYOUT_ID_WEBVIEW:
				m_flBuildVersionLayout.setVisibility(View.GONE);
				m_ProgressBar.setVisibility(View.GONE);
				m_flRetryLayout.setVisibility(View.GONE);
				m_ivPageimg.setVisibility(View.GONE);
				m_flHProgressbarLayout.setVisibility(View.GONE);
				m_flReloadPageLayout.setVisibility(View.GONE);
				m_webview.setVisibility(View.VISIBLE);

				flMovieList.setVisibility(View.GONE);

				break;
			case LAYOUT_ID_ERRORPAGE:
				// Clearing the error flag here means onReceivedError must set it again after
				// calling showError, or onPageFinished would replace the error page with the
				// WebView.
				m_WebViewError = false;
				if(m_webview != null) {
					m_webview.setVisibility(View.GONE);
				}
				m_flBuildVersionLayout.setVisibility(View.GONE);
				m_ProgressBar.setVisibility(View.GONE);
				m_flHProgressbarLayout.setVisibility(View.GONE);
				m_flReloadPageLayout.setVisibility(View.GONE);

				m_flRetryLayout.setVisibility(View.VISIBLE);
				m_ivPageimg.setVisibility(View.VISIBLE);
				m_ivPageimg.setImageResource(R.drawable.error);

				flMovieList.setVisibility(View.GONE);

				break;
			case LAYOUT_ID_INTROPAGE:
				m_webview.setVisibility(View.GONE);
				m_flRetryLayout.setVisibility(View.GONE);
				m_flReloadPageLayout.setVisibility(View.GONE);

				m_ivPageimg.setVisibility(View.VISIBLE);
				m_ivPageimg.setImageResource(R.drawable.serpentapp_intro);
				m_flBuildVersionLayout.setVisibility(View.VISIBLE);
				m_ProgressBar.setVisibility(View.VISIBLE);
				m_flHProgressbarLayout.setVisibility(View.VISIBLE);

				flMovieList.setVisibility(View.GONE);
				break;
			case LAYOUT_ID_RELOADPAGE:
				m_webview.setVisibility(View.GONE);
				m_flRetryLayout.setVisibility(View.GONE);
				m_flBuildVersionLayout.setVisibility(View.GONE);
				m_ProgressBar.setVisibility(View.GONE);

				m_ivPageimg.setVisibility(View.VISIBLE);
				m_flReloadPageLayout.setVisibility(View.VISIBLE);
				m_flHProgressbarLayout.setVisibility(View.VISIBLE);

				flMovieList.setVisibility(View.GONE);

				break;
			case LAYOUT_ID_RELOADFAILURE:
				// The failure screen marks a WebView error, and currentViewCheck keeps this screen
				// whatever view is asked for later.
				m_WebViewError = true;
				if(m_webview != null) {
					m_webview.setVisibility(View.GONE);
				}
				m_flBuildVersionLayout.setVisibility(View.GONE);
				m_ProgressBar.setVisibility(View.GONE);
				m_flHProgressbarLayout.setVisibility(View.GONE);
				m_flReloadPageLayout.setVisibility(View.GONE);
				m_flRetryLayout.setVisibility(View.GONE);

				m_ivPageimg.setVisibility(View.VISIBLE);
				m_ivPageimg.setImageResource(R.drawable.serpentapp_failure);

				flMovieList.setVisibility(View.GONE);

				break;
			// The movie-list view is not shown here; the customer code, name and MAC are handed to
			// MainActivity and this activity finishes.
			case LAYOUT_ID_MOVIE_LIST:
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("CODE_CUST", m_strCustCode);
				intent.putExtra("NAME_CUST", m_strCustName);
				intent.putExtra("MACADDR", m_strMac);
				startActivity(intent);
				finish();

				break;
		}
	}

	/**
	 * Example: while the reload screen shows, a request for the intro view returns the reload
	 * screen; while the failure screen shows, every request, including the movie list, returns the
	 * failure screen.
	 */
	private int currentViewCheck(int nType){
		if(m_currentViewLayoutId == LAYOUT_ID_RELOADPAGE && nType == LAYOUT_ID_INTROPAGE){
			nType = m_currentViewLayoutId;
		} else if (m_currentViewLayoutId == LAYOUT_ID_RELOADFAILURE) {
			nType = m_currentViewLayoutId;
		}

		return nType;
	}

	private void requestMainPage() {
		if(m_strMainPageUrl != null && !m_strMainPageUrl.equals("")){
			StringBuffer sbScreenMode = null;

			String strScreenMode = getScreenMode();
			String strHeight = getScreenHeight();

			// Screen mode and height are appended only when both were stored by a SCREEN_SET
			// result.
			if(!strScreenMode.equalsIgnoreCase("") && !strHeight.equalsIgnoreCase("")){
				sbScreenMode = new StringBuffer();
				sbScreenMode.append("&SCREEN_MODE=" + strScreenMode);
				sbScreenMode.append("&SCREEN_HEIGHT=" + strHeight);
			}

			// Example: main URL u, code C1, version S12, mode A and height 720 give
			// u?CUSTID=C1&CL_TYPE=S12&SCREEN_MODE=A&SCREEN_HEIGHT=720.
			String checkUrl = new StringBuilder().append(m_strMainPageUrl).append("?CUSTID=").append(m_strCustCode).append("&CL_TYPE=").append(m_strAppVersion).append(sbScreenMode == null ? "" : sbScreenMode).toString();
			checkUrl(checkUrl);
		}
	}

	private void checkUrl(String strUrl) {
		// Probes the URL with a plain connection to read only its status code before the WebView
		// loads it; any exception leaves the code at -1.
		new AsyncTask<String, Void, Integer>() {

			String m_strUrl;

			@Override
			protected Integer doInBackground(String... params) {
				int responseCode = -1;
				try {
					m_strUrl = params[0];
					URL url = new URL(m_strUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					responseCode = connection.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result != -1) {
					// Only the listed statuses show the error page; every other status, including
					// other 4xx and 5xx codes, loads the URL.
					switch (result) {
						case HttpURLConnection.HTTP_BAD_REQUEST:
						case HttpURLConnection.HTTP_UNAUTHORIZED:
						case HttpURLConnection.HTTP_NOT_FOUND:
						case HttpURLConnection.HTTP_BAD_METHOD:
						case HttpURLConnection.HTTP_INTERNAL_ERROR:
						case HttpURLConnection.HTTP_UNAVAILABLE:
							String err = String.format("Server Connection Error Code = %s", result);
							showError(err);
							return;
						default:
							webviewLoadUrl(m_strUrl);
							break;
					}
				} else {
					showError("Server Error = Unknown");
				}

				super.onPostExecute(result);
			}
		}.execute(strUrl);
	}

	private void pageLoadTimeOutCheckTask() {
		// Sets the pending flag on the UI thread, sleeps for MAIN_PAGE_MAX_LOAD_TIME on the thread
		// pool, then acts only if no page finish or list setup has cleared the flag.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				m_isPageLoadTimeOut = true;
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(OptionConstants.MAIN_PAGE_MAX_LOAD_TIME);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (m_isPageLoadTimeOut) {
					m_isPageLoadTimeOut = false;

					// For example, with a limit of 2, the first two timeouts show the reload
					// screen and the third shows the failure screen.
					if (m_mainPageReloadCount < OptionConstants.MAIN_PAGE_MAX_RELOAD_TIMES) {
						m_mainPageReloadCount++;
						setCurrentShowView(LAYOUT_ID_RELOADPAGE);
					} else {
						setCurrentShowView(LAYOUT_ID_RELOADFAILURE);
					}
				}

				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@SuppressWarnings("deprecation")
	private void setWebView() {
		if (m_webview != null) {
			try {
				WebSettings webSettings = m_webview.getSettings();
				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				// With caching off, every load reaches the server.
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				// JavaScript is needed both for the javascript: URLs this class loads and for the
				// page to call AndroidPlugin.
				webSettings.setJavaScriptEnabled(true); // 자바스크립트 사용 가능하도록 설정.
				m_webview.setOnKeyListener(m_keyListener); // 리모콘 종료키 처리
				m_webview.setWebViewClient(new SerpentWebViewClient()); // 커스텀한 웹뷰 클라이언트 객체를 설정
				m_webview.setWebChromeClient(new SerpentWebChromeClient()); // 크롬 클라이언트 설정.
				// The page reaches setResult through the script name AndroidPlugin.
				m_webview.addJavascriptInterface(new AndroidPlugin(), "AndroidPlugin"); // 자바스크립트 함수 매칭.
				m_webview.requestFocus(); // 웹뷰로 포커스를줄수 있도록
			} catch (Exception e) {
				AndroidUtils.showToast(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG);
			}
		}
	}

	private void startMoviePlayer(MovieInfo movieInfo) {
		if (movieInfo != null) {
			// The player receives the customer code, movie info, MAC and current server base.
			Intent intent = new Intent(getBaseContext(), SerpentAppVideoViewFragmentActivity.class);
			intent.putExtra(INTENT_KEY_CUSTID, m_strCustCode);
			intent.putExtra(INTENT_KEY_MOVIEINFO, movieInfo);
			intent.putExtra(INTENT_KEY_MACADDR, m_strMac);
			intent.putExtra(INTENT_KEY_SERVERURL, m_strConnURL);

			// 플레이어 실행 후 목록의 프로그레스바 정리
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (serpentAppListFragment != null) {
						serpentAppListFragment.clearProgressBar();
					}
				}
			}, 1000);

			startActivity(intent);
		} else {
			AndroidUtils.showToast(getBaseContext(), R.string.msg_movie_start_error, Toast.LENGTH_SHORT);
		}
	}

	private class SerpentWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 모든 링크에서의 이동은 웹뷰에서 실행하도록 한다.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			AndroidUtils.showLogEx(Constants.LOG_D, "onReceivedError", String.format("failingUrl = %s, errorCode = %s, description = %s", failingUrl, errorCode, description));

			// Set after showError, which clears it, so that onPageFinished keeps the error page.
			showError(description);
			m_WebViewError = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			AndroidUtils.showLogEx(Constants.LOG_D, "onPageStarted", "WebView onPageStarted");

			// The reload button reads this flag to decide between marking the load for reload and
			// cancelling the request task.
			m_isOnLoadUrl = true;

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AndroidUtils.showLogEx(Constants.LOG_D, "onPageFinished", "WebView onPageFinished");
			AndroidUtils.showLogEx(Constants.LOG_D, "onPageFinished", "CurrentUrl = " + m_webview.getUrl());

			m_isOnLoadUrl = false;

			// A load marked by the reload button shows the intro view, or the sticky reload or
			// failure view, and returns before the timeout flag is cleared or the page is shown.
			if (m_isLoadUrlReload){
				m_isLoadUrlReload = false;
				setCurrentShowView(currentViewCheck(LAYOUT_ID_INTROPAGE));
				super.onPageFinished(view, url);
				return;
			}

			// A finished load cancels the pending timeout outcome.
			m_isPageLoadTimeOut = false;

			// Once the failure screen is up, finished loads leave it in place.
			if (m_currentViewLayoutId == LAYOUT_ID_RELOADFAILURE) {
				super.onPageFinished(view, url);
				return;
			}

			if (!m_WebViewError) { // 정상적으로 페이지가 로딩되면...
				setCurrentShowView(LAYOUT_ID_WEBVIEW); // 페이지 로딩이 끝났으므로...현재 뷰 출력만 설정
				m_ProgressBar.setVisibility(View.GONE); // Intro 화면 시에 프로그레스바 제어
				String currentUrl = m_webview.getUrl();
				// With history cleared on the main and registration pages, onBackPressed's
				// canGoBack is false there, and the page's exit script runs instead.
				if (currentUrl != null && (currentUrl.contains(m_strMainPageUrl) || currentUrl.contains(m_strRegistUrl))) {
					// 메인/등록 페이지에서는 히스토리를 삭제해 웹브라우저의 백키 이동을 막는다.
					m_webview.clearHistory();
				}
				super.onPageFinished(view, url);
				m_webview.requestFocus();
			} else { // 페이지 로드 중에 에러가 발생할시에
				// An error reported during this load replaces the page with the invalid-network
				// error.
				showError(getString(R.string.msg_invalid_network));
				super.onPageFinished(view, url);
			}
		}
	}

	private class SerpentWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			String strCurrentWebPageUrl = null;

			if(m_webview != null){
				strCurrentWebPageUrl = m_webview.getUrl();
			}

			if(strCurrentWebPageUrl.contains(m_strMainPageUrl)){

			}else if(strCurrentWebPageUrl.contains(m_strRegistUrl)){

			}

			// When the WebView has no URL, the default alert handling is used.
			if(strCurrentWebPageUrl != null && !strCurrentWebPageUrl.equalsIgnoreCase("")){
				AlertDialog.Builder builder = new AlertDialog.Builder(SerpentAppWebViewFragmentActivity.this);
				builder.setMessage(getString(R.string.msg_app_exit));
				builder.setCancelable(false);
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						result.confirm();
					}
				});

				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// OK closes the activity through message 999 with the exit-key text.
						handleSendMessage(999, getString(R.string.msg_app_exit_key_down), 0);
						result.confirm();
					}
				});
				builder.create();
				builder.show();
				return true;
			}

			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Feeds the horizontal bar shown on the intro and reload screens.
			m_horizontalProgressBar.setProgress(newProgress);
		}
	}

	View.OnClickListener m_btnExitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	View.OnKeyListener m_keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			AndroidUtils.showLogEx(Constants.LOG_D, "onKey()", "keyCode = " + keyCode);
			AndroidUtils.showLogEx(Constants.LOG_D, "onKey()", "eventAction = " + event.getAction());

			if (keyCode == KeyEvent.KEYCODE_TV) { // Exit Key
				if (!m_bisExitDown) { // 셋탑박스 종료키 이미 눌려진 상태인지 여부
					m_bisExitDown = true;
					sendBroadcast(new Intent("kr.alsadex.serpentApp.finish"));
					return true;
				}
			}

			// Other keys go on to the WebView.
			return false;
		}
	};

	View.OnClickListener m_btnRetryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_reload_page:
					// If a page is loading, its finish is marked to return to the intro. Otherwise
					// the last request is cancelled with cancel(false): its background work runs
					// on, but onPostExecute returns early on isCancelled.
					if (m_isOnLoadUrl) {
						m_isLoadUrlReload = true;
					} else {
						m_requestTask.cancel(false);
					}
					setCurrentShowView(LAYOUT_ID_INTROPAGE);
					m_tvProtState.setText("재 요청 중...");
					// Restarts the chain from the door-knock request with a new timeout check.
					startRequestToServer();
					break;
				case R.id.btn_retry: // 재시도 버튼 이벤트 처리
					if (isCustCode()) { // 고객 코드가 있으면 서버 접속부터 다시 요청
						// With a stored code, message 2 repeats the door-knock request, without a
						// new timeout check; without one, the registration page is reloaded.
						handleSendMessage(2, null, 0);
					} else {
						if (m_webview != null) {
							setCurrentShowView(LAYOUT_ID_WEBVIEW);
							m_webview.loadUrl(m_strRegistUrl);
						}
					}
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 서버와의 통신 에러 발생시 호출
	private void showError(String err) {
		// Resetting the player type and movie flag makes the next request take the movie branch
		// and allows a new movie to start.
		m_iPlayerType = Constants.PLAYER_TYPE_MOVIE;
		m_isMovieStarted = false;
		if (m_tvErrorText != null) {
			m_tvErrorText.setText(err);
		}

		setCurrentShowView(LAYOUT_ID_ERRORPAGE);
	}

	private void startRequestToServer() {
		// The timeout check starts first, so it times the whole chain up to the main page
		// finishing.
		pageLoadTimeOutCheckTask();
		requestToServer(R.string.if_id_doornocker);
	}

	public void requestToServer(int cmd) {
		// Recorded first so RequestTask.onPostExecute can route the reply.
		m_iCurrentCmd = cmd;

		String reqUrl = "";
		Map<String, Object> h = null;
		try {
			// For the TV player type no URL is built here; reqUrl stays empty and RequestTask
			// builds the TV request from the fields.
			if (m_iPlayerType == Constants.PLAYER_TYPE_MOVIE) {
				h = new HashMap<>();

				switch (cmd) {
					case R.string.if_id_doornocker:
						h.put("CODE_CUST", m_strCustCode);
						h.put("CL_TYPE", "ALMOND");
						break;
					case R.string.if_id_getuiurl:
						// The UI-URL request adds CL_TYPE and then falls through to add the same
						// device fields as the auth and quick-registration requests.
						h.put("CL_TYPE", m_strAppVersion);
					case R.string.if_id_quick_regist_client:
					case R.string.if_id_authclient:
						h.put("CODE_CUST", m_strCustCode);
						h.put("GWMAC", m_strGWMac);
						h.put("MACADDR", m_strMac);
						h.put("IPADDR", m_strIp);
						break;
					case R.string.if_id_getmovieplayinfo:
					case R.string.if_id_getmovieinfo:
						h.put("ID_CUST", m_strCustCode);
						h.put("ID_MAC", m_strMac);
						h.put("LICENSE", "");
						h.put("ID_MOVIE", m_strMovieId);
						break;
					case R.string.if_id_regist_client:
						h.put("CODE_CUST", m_strCustCode);
						h.put("OTP_CODE", m_strOTP);
						h.put("MACADDR", m_strMac);
						h.put("GWMAC", m_strGWMac);
						h.put("ROOM_NO", m_strRoomNumber);
						break;
					case R.string.if_id_regist_client_old:
						h.put("CODE_CUST", m_strCustCode);
						h.put("OTP_CODE", m_strOTP);
						h.put("MACADDR", m_strMac);
						h.put("GWMAC", m_strGWMac);
						break;
					case R.string.if_id_requestcoupon:
						h.put("ID_CUST", m_strCustCode);
						h.put("ID_MAC", m_strMac);
						h.put("COUPON_SERIAL", m_strCouPonNo);
						h.put("ID_MOVIE", m_strMovieId);
						break;
				}

				// Every command also carries a request timestamp in TP_REQ.
				h.put("TP_REQ", DateUtil.getCurrentDate());

				// The door-knock request goes to a fixed URL, and the list request is a plain
				// query. All other requests go to m_strConnURL plus a server path; for example,
				// DOMAIN h and PORT 8080 give h:8080 followed by the path.
				if (cmd == R.string.if_id_doornocker) {
					reqUrl = PduBean.makeReqString(getString(R.string.serpent_server_doornocker_url), getString(cmd), h);
				} else if (cmd == R.string.if_id_lgu_list) {
					StringBuilder sbUrl = new StringBuilder();
					sbUrl.append(getString(R.string.serpent_server_lgu_list));
					sbUrl.append("CUSTID=");
					sbUrl.append(m_strCustCode);
					sbUrl.append("&ResultEncript=NO");

					reqUrl = sbUrl.toString();
				} else {
					int nReqServerId = R.string.serpent_server_scs_adv;
					String strIF = getString(cmd);
					// An interface id containing PCV or PVL goes to the pcv server and is checked
					// before the coupon command; everything else goes to scs_adv.
					if (strIF.contains("PCV") || strIF.contains("PVL")) {
						nReqServerId = R.string.serpent_server_pcv;
					} else if (cmd == R.string.if_id_requestcoupon) {
						nReqServerId = R.string.serpent_server_coupon;
					}

					reqUrl = PduBean.makeReqString(m_strConnURL + getString(nReqServerId), getString(cmd), h);
				}
			}

			AndroidUtils.showLogEx(Constants.LOG_D, "requestToServer", reqUrl);

			if (reqUrl != null) {
				m_requestTask = new RequestTask();
				m_requestTask.execute(reqUrl);
			} else {
				showError(getString(R.string.msg_invalid_request));
			}
		} catch (Exception e) {
			// Errors while building the request, such as a missing string resource, show the error
			// page with the exception message.
			showError(e.getMessage());
		}
	}

	private class RequestTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Holds the parsed reply of this task; onPostExecute reads it for both success and failure
		 * handling.
		 */
		Map<String, Object> m_resMap = null;

		@Override
		protected Boolean doInBackground(String... params) {
			String reqUrl;
			String httpResultData = null;

			try {
				if (m_resMap != null && isCancelled()) {
					return false;
				}

				if (m_iPlayerType == Constants.PLAYER_TYPE_MOVIE) {
					reqUrl = params[0];

					AndroidUtils.showLogEx(Constants.LOG_D, "doInbackground", reqUrl);
					httpResultData = JSONUtils.getJSonHttp(reqUrl, m_iPlayerType);

					if (httpResultData != null && !httpResultData.equalsIgnoreCase("")) {
						// Any non-empty list reply counts as success without parsing, so m_resMap
						// stays null.
						if (reqUrl.contains(getString(R.string.serpent_server_lgu_list))) {
							return true;
						}

						m_resMap = XmlUtil.resDataParseToMap(httpResultData);

						StringBuffer sbDebug = new StringBuffer();
						sbDebug.append(m_resMap.get("MESSAGE"));
						sbDebug.append(m_resMap.get("CODE"));

						String msg = String.format("sbDeug : %s", sbDebug.toString());
						AndroidUtils.showLogEx(Constants.LOG_D, "doInBackground", msg);

						// The code is read from CODE and, failing that, from RESULT_CODE; only
						// 0000, 0 and 5002 count as success.
						String resultCode = (String) m_resMap.get("CODE");
						if (resultCode == null) {
							resultCode = (String) m_resMap.get("RESULT_CODE");
						}

						if (resultCode.equalsIgnoreCase("0000") || resultCode.equalsIgnoreCase("0") || resultCode.equalsIgnoreCase("5002")) {
							// 결과 파일을 정상적으로 받아온 경우
							return true;
						}

						// For any other code, the parsed map is kept so onPostExecute can show its
						// CODE and MESSAGE.
						return false;
					}
				} else { // TV 방송 요청 부분
					String strResultCode;
					String strReqPdu;
					String strFormatPdu;
					// TV branch: a request PDU is encrypted from MAC, timestamp and IP; for the
					// TV_TYPE_MBC type the timestamp comes from a server, otherwise from DateUtil.
					String strMac = AndroidUtils.getMacAddress(m_iPlayerType);
					String strTpReq;
					String strIp = m_strIp;

					if (m_iTVType == TV_TYPE_MBC) {
						strTpReq = JSONUtils.getJSonHttp(getResources().getString(R.string.req_server_tv_mbc_ts), m_iPlayerType);
					} else { // KBS & SBS
						strTpReq = DateUtil.getTVTsData();
					}

					strFormatPdu = String.format("%s|%s|%s", strMac, strTpReq, strIp);
					reqUrl = null;

					strReqPdu = Aescipher.makePdu(strFormatPdu);

					// Only the TV_TYPE_SBS URL carries the encrypted PDU; the other two send just
					// the content id.
					switch (m_iTVType) {
						case TV_TYPE_KBS:
							reqUrl = String.format("%s?reqid=%s", getResources().getString(R.string.req_server_tv_kbs), m_strContentId);
							break;
						case TV_TYPE_SBS:
							reqUrl = String.format("%s?contentid=%s&pdu=%s", getResources().getString(R.string.req_server_tv_sbs), m_strContentId, strReqPdu);
							break;
						case TV_TYPE_MBC:
							reqUrl = String.format("%s?itemid=-99&type=m&agent=iphone&autoplay=0&broadcastID=%s", getResources().getString(R.string.req_server_tv_mbc_hls), m_strContentId);
							break;
					}

					String msg = String.format("strReqUrl = %s", reqUrl);
					AndroidUtils.showLogEx(Constants.LOG_D, "", msg);

					if (m_iTVType == TV_TYPE_SBS) {
						// SBS일때만 패킷통신방식으로 요청
						strResultCode = JSONUtils.getJSonHttp(reqUrl, 2);
					} else {
						// SBS를 제외한 방송사는 GET 방식으로 요청
						strResultCode = JSONUtils.getStringHttpGet(reqUrl);
					}

					if (strResultCode != null) {
						if (m_resMap == null) {
							m_resMap = new HashMap<String, Object>();
						}
						msg = String.format("ReqResutl = %s", strResultCode.trim());
						AndroidUtils.showLogEx(Constants.LOG_D, "", msg);

						// The listed replies, including an empty one, are errors and store a
						// message. Any other reply is taken, trimmed, as the media id, and a null
						// reply ends with m_resMap still null.
						if (strResultCode.equalsIgnoreCase("100") || strResultCode.equalsIgnoreCase("200") || strResultCode.equalsIgnoreCase("300") || strResultCode.equalsIgnoreCase("400") || strResultCode.equalsIgnoreCase("500") || strResultCode.equalsIgnoreCase("error") || strResultCode.equalsIgnoreCase("")) {
							String strErrorMsg = String.format("%s error code = %s", getResources().getString(R.string.msg_invalid_tv_content_id), strResultCode);

							m_resMap.put("MESSAGE", strErrorMsg);
						} else {
							m_resMap.put("MEDIAID", strResultCode.trim());
							return true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AndroidUtils.showLogEx(Constants.LOG_D, "Exception", e.getMessage());
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A task cancelled by the reload button has no effect.
			if (isCancelled()) {
				return;
			}

			if (!result) { // 실패에 대한 처리
				if (m_resMap != null) {
					// For example, CODE E1 and MESSAGE x give "[Error E1] x"; without a parsed
					// reply the fixed unknown-error text is used.
					m_strExitMsg = String.format("[Error %s] %s", m_resMap.get("CODE"), m_resMap.get("MESSAGE"));
					String msg = String.format("Message = %s, Error Code = %s", m_resMap.get("MESSAGE"), m_resMap.get("CODE"));
					AndroidUtils.showLogEx(Constants.LOG_D, "onPostExecute", msg);
				} else {
					m_strExitMsg = "Unknow Error(알수 없는 에러)";
				}

				// Registration failures return to the registration page. A door-knock failure
				// falls back to the default server and still goes on to authentication through
				// message 15.
				switch (m_iCurrentCmd) {
					case R.string.if_id_quick_regist_client:
					case R.string.if_id_regist_client: // 카드 입력 사용자 등록
						setCurrentShowView(LAYOUT_ID_WEBVIEW); // 웹 화면을 출력하도록
						webviewLoadUrl(m_strRegistUrl);
						break;
					case R.string.if_id_doornocker:
						setDefaultServerUrl();
						handleSendMessage(15, null, 0);
						break;
					case R.string.if_id_requestcoupon: // 쿠폰구매실패 처리
						// Without a reply there is no code, and the coupon failure takes its default.
						String couponMsg = m_resMap == null ? m_strExitMsg : String.format("%s^%s", m_strExitMsg, m_resMap.get("CODE"));
						// Message 11 passes the part after '^' to the page's coupon_fail; "[Error
						// E1] x^E1" gives coupon_fail('E1').
						handleSendMessage(11, couponMsg, 0);
						break;
					// A failed TV request only returns to movie mode, with no error page.
					case R.string.if_id_req_tv_contentid:
						m_iPlayerType = Constants.PLAYER_TYPE_MOVIE;
						m_isMovieStarted = false;
						break;
					default:
						showError(m_strExitMsg);
						break;
				}

				// The failure toast shows in every case, in addition to the routed action.
				AndroidUtils.showToast(getBaseContext(), m_strExitMsg, Toast.LENGTH_SHORT);
			} else {
				// On success the same command and parsed map go to SetResultData.
				SetResultData(m_iCurrentCmd, m_resMap);
			}
		}
	}

	/**
	 * Every call in this class passes a delay of 0, so messages are sent at once; after onDestroy
	 * nothing is sent.
	 */
	private void handleSendMessage(int nWhat, Object obj, int nDelayTime) {
		if (m_Handler != null) {
			if (nDelayTime > 0) {
				m_Handler.sendMessageDelayed(m_Handler.obtainMessage(nWhat, obj), nDelayTime);
			} else {
				m_Handler.sendMessage(m_Handler.obtainMessage(nWhat, obj));
			}
		}
	}

	// 사용자 CUST CODE 존재 유무 판별
	private boolean isCustCode() {
		// Rereads the stored code into m_strCustCode as a side effect, so callers also refresh the
		// field. The preference file and key share one name.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"PreferenceValue_Cust_Code", MODE_PRIVATE);

		m_strCustCode = sharedPreferences.getString("PreferenceValue_Cust_Code", null);

		if (m_strCustCode != null) {
			return true;
		} else {
			return false; // 고객 Code 존재 안함.
		}
	}

	// 사용자 CUST CODE SharedPreferences Value 설정
	private void setCustCode(String custCode) {
		// A null code is never stored; commit writes the value before returning.
		if (custCode != null) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"PreferenceValue_Cust_Code", MODE_PRIVATE);
			sharedPreferences.edit()
					.putString("PreferenceValue_Cust_Code", custCode).commit();
		}
	}

	private void setScreenInfo(String screenMode, String screenHeight) {
		// Both values must be non-empty; they go into the same preference file as the customer
		// code and feed requestMainPage.
		if(screenMode != null && !screenMode.equalsIgnoreCase("")){
			if(screenHeight != null && !screenHeight.equalsIgnoreCase("")){
				SharedPreferences sharedPreferences = getSharedPreferences("PreferenceValue_Cust_Code", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("PreferenceValue_SREEN_MODE", screenMode);
				editor.putString("PreferenceValue_SREEN_HEIGHT", screenHeight);

				editor.commit();
			}
		}
	}

	private String getScreenMode(){
		SharedPreferences sharedPreferences = getSharedPreferences("PreferenceValue_Cust_Code", MODE_PRIVATE);

		// An unset value comes back as an empty string, which keeps requestMainPage from adding
		// the screen parameters.
		if(sharedPreferences != null){
			return sharedPreferences.getString("PreferenceValue_SREEN_MODE", "");
		}

		return "";
	}

	private String getScreenHeight(){
		SharedPreferences sharedPreferences = getSharedPreferences("PreferenceValue_Cust_Code", MODE_PRIVATE);

		if(sharedPreferences != null){
			return sharedPreferences.getString("PreferenceValue_SREEN_HEIGHT", "");
		}

		return "";
	}

	{
		// Instance initializer: the handler is created while the activity is constructed, before
		// onCreate, and is bound to that thread's looper.
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (m_Handler == null) {
					return;
				}

				// Cases that only change the UI leave nReqID at 0; a non-zero id is sent through
				// requestToServer at the end.
				int nReqID = 0;

				switch (msg.what) {
					case 1: // 사용자 등록 요청
						nReqID = R.string.if_id_regist_client;
						break;
					case 2: // 서버 접속 정보 요청
						nReqID = R.string.if_id_doornocker;
						break;
					// Saves the authenticated code, then moves to the movie list, which starts
					// MainActivity unless the failure screen is sticky.
					case 3: { // 고객 코드 저장 후 메인 화면으로 이동
						setCustCode(m_strCustCode);

						m_tvProtState.setText("화면정보 요청 중...");
						setCurrentShowView(currentViewCheck(LAYOUT_ID_MOVIE_LIST));
					}
						break;
					case 4:
						setCurrentShowView(currentViewCheck(LAYOUT_ID_MOVIE_LIST));
						break;
					case 5: // 화면 주소 수신 성공시 처리 부분.
						m_tvProtState.setText("화면요청 성공...");
						// The main page URL is stored for later history and back-key checks before
						// it is probed.
						m_strMainPageUrl = (String) msg.obj;
						requestMainPage();
						return;
					case 6: // 영화 정보 요청
						m_strMovieId = (String) msg.obj;
						if (m_strMovieId != null) {
							m_iPlayerType = Constants.PLAYER_TYPE_MOVIE;
							// Setting the movie flag blocks further movie and coupon starts until
							// a failure, cancel or player launch clears it.
							m_isMovieStarted = true;
							nReqID = R.string.if_id_getmovieinfo;
						} else {
							AndroidUtils.showToast(getBaseContext(), R.string.msg_invalid_movie_info, Toast.LENGTH_SHORT);
						}
						break;
					case 7: { // 유료 영화이면 웹페이지에서 구매 처리, 아니면 재생 정보 요청
						try {
							// For example, "Y^1500" calls the page's purchase(), while "N^0" or
							// "Y^0" requests play info; a missing or non-numeric price after a Y
							// raises an exception and shows the error page.
							String[] strResult = ((String) msg.obj).trim().split("\\^"); // IS_PPV ^ PRICE
							if (strResult != null && strResult.length > 0 && strResult[0].equalsIgnoreCase("Y") && Integer.parseInt(strResult[1]) > 0) {
								webviewLoadUrl("javascript:purchase()");
								return;
							}
							nReqID = R.string.if_id_getmovieplayinfo;
						} catch (Exception e) {
							e.printStackTrace();
							setCurrentShowView(LAYOUT_ID_ERRORPAGE);
							return;
						}
					}
						break;
					case 8: // 재생 정보 요청
						nReqID = R.string.if_id_getmovieplayinfo;
						break;
					case 9: { // 재생 정보 수신 성공시 플레이어 실행
						MovieInfo mi = (MovieInfo) msg.obj;
						// After the player is launched, the TV type returns here; the movie type
						// falls through with no request queued.
						if (mi != null) {
							m_isMovieStarted = false;
							startMoviePlayer(mi);

							if(m_iPlayerType == Constants.PLAYER_TYPE_TV){
								return;
							}
						} else {
							setCurrentShowView(LAYOUT_ID_ERRORPAGE);
							return;
						}
					}

						break;
					case 10: // 쿠폰 승인 요청
						m_strCouPonNo = (String) msg.obj;
						if (m_strCouPonNo != null) {
							nReqID = R.string.if_id_requestcoupon;
						} else { // 쿠폰번호를 받아오지 못했을때
							// Without a coupon number, message 1001 clears the movie flag and
							// shows an empty toast.
							handleSendMessage(1001, "", 0);
						}

						break;
					case 11: // 쿠폰 사용 실패
						if (m_Handler != null) {
							if (m_webview != null) {
								try {
									m_isMovieStarted = false;
									String strPushInfo = (String) msg.obj;
									// For example, "msg^1001" calls coupon_fail('1001'); a message
									// without '^' lands in the catch, which calls
									// coupon_fail('0001').
									String[] strResult = strPushInfo.split("\\^");
									String strUrl = String.format("javascript:coupon_fail('%s')", strResult[1]);

									webviewLoadUrl(strUrl);
								} catch (Exception e) {
									AndroidUtils.showToast(getBaseContext(), R.string.msg_error_coupon, Toast.LENGTH_SHORT);
									String strUrl = String.format("javascript:coupon_fail('0001')");
									webviewLoadUrl(strUrl);
									e.printStackTrace();
								}
							}
						}
						break;
					case 15: // 사용자 인증 요청
						// Shows the intro, or the sticky reload or failure screen, while the
						// client is authenticated.
						setCurrentShowView(currentViewCheck(LAYOUT_ID_INTROPAGE));
						m_tvProtState.setText("사용자 인증 중...");
						nReqID = R.string.if_id_authclient;
						break;
					case 16: { // TV 방송 요청
						String strTvInfo = (String) msg.obj;

						try {
							// For example, "77^sbs^News" sets content id 77, title News and the
							// TV_TYPE_SBS type. An unknown type keeps the previous m_iTVType, and
							// fewer than three parts raises an exception that is caught, ending
							// with only a toast.
							String[] strResult = strTvInfo.split("\\^"); // MediaID ^ 방송타입 ^ 방송명
							if (strResult != null && strResult.length > 0) {
								m_strContentId = strResult[0];
								m_strMovieTitle = strResult[2];
								String strBroadCastName = strResult[1];

								if (strBroadCastName.equalsIgnoreCase("kbs")) {
									m_iTVType = TV_TYPE_KBS;
								} else if (strBroadCastName.equalsIgnoreCase("sbs")) {
									m_iTVType = TV_TYPE_SBS;
								} else if (strBroadCastName.equalsIgnoreCase("mbc")) {
									m_iTVType = TV_TYPE_MBC;
								}

								// The TV player type makes the next RequestTask take its TV
								// branch.
								m_iPlayerType = Constants.PLAYER_TYPE_TV;
								nReqID = R.string.if_id_req_tv_contentid;
							}
						} catch (Exception e) {
							String strErrorMsg = String.format("HandlerDefine.HANDLID_REQ_TV %s", e.getMessage());
							AndroidUtils.showLogEx(Constants.LOG_D, "", strErrorMsg);
							AndroidUtils.showToast(getBaseContext(), strErrorMsg, Toast.LENGTH_SHORT);
							return;
						}
					}
						break;
					case 17: // 간편 등록 요청
						nReqID = R.string.if_id_quick_regist_client;
						break;
					case 999:
					case 1000:

						// A message in obj replaces the exit text before the toast, and then the
						// activity finishes.
						if (msg.obj != null) {
							m_strExitMsg = (String) msg.obj;
						}

						AndroidUtils.showToast(getBaseContext(), m_strExitMsg, Toast.LENGTH_SHORT);
						finish();
						return;
					case 1001:
						m_isMovieStarted = false;

						String strMsg = (String) msg.obj;
						AndroidUtils.showToast(getBaseContext(), strMsg, Toast.LENGTH_SHORT);
						return;
				}

				if (nReqID > 0) {
					requestToServer(nReqID);
				}
			}
		};
	}

	private void setMovieList() {
		// Builds the list fragment with the customer code and the tab from the launching URI. Its
		// listener sends movie starts as message 6 and coupons as message 10, or as message 11
		// when no coupon number is given.
		serpentAppListFragment = SerpentAppListFragment.newInstance(m_strCustCode, intentCategory);
		serpentAppListFragment.setSerpentAppListFragmentListener(new SerpentAppListFragment.SerpentAppListFragmentListener() {
			@Override
			public void startMovie(String movieId) {
				if (m_isMovieStarted) {
					AndroidUtils.showToast(getBaseContext(), R.string.msg_error_already_movie_start, Toast.LENGTH_SHORT);
				} else {
					serpentAppListFragment.startProgressBar();
					handleSendMessage(6, movieId, 0);
				}
			}

			@Override
			public void approvalCoupon(String movieId, String couponNo) {
				if (m_isMovieStarted) {
					AndroidUtils.showToast(getBaseContext(), R.string.msg_error_already_movie_start, Toast.LENGTH_SHORT);
				} else {
					m_strMovieId = movieId;

					if(m_strMovieId != null){
						m_iPlayerType = Constants.PLAYER_TYPE_MOVIE;
						if(couponNo != null){
							m_isMovieStarted = true;
							handleSendMessage(10, couponNo, 0);
						} else {
							String strPushInfo = getString(R.string.msg_error_coupon) + '^' + "1001";
							handleSendMessage(11, strPushInfo, 0);
						}
					} else {
						AndroidUtils.showToast(getBaseContext(), R.string.msg_invalid_movie_info, Toast.LENGTH_SHORT);
					}
				}
			}
		});
		getFragmentManager().beginTransaction().replace(R.id.flMovieList, serpentAppListFragment).commit();
		// Once the list is in place, the pending timeout no longer changes the view.
		m_isPageLoadTimeOut = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when the result code equals ACTIVITY_REQUEST_CODE and the result extra is
		// exit_key_down, and then exits through message 999.
		if (resultCode == ACTIVITY_REQUEST_CODE && data != null) {
			if (data.getStringExtra(ACTIVITY_REQUEST_RESULT).equalsIgnoreCase(ACTIVITY_SETRESULT_KEY_EXITKEYDOWN)) {
				handleSendMessage(999, getString(R.string.msg_app_exit_key_down), 0);
			}
		}
	}

	private void showAlertDialogExit(String msg, final boolean isCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setCancelable(false);

		// Cancel only closes the dialog; OK exits through message 999.
		if (isCancel) {
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					return;
				}
			});
		}

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				handleSendMessage(999, getString(R.string.msg_app_exit_key_down), 0);
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	public void onBackPressed() {
		AndroidUtils.showLogEx(Constants.LOG_D, "onBackPressed", "onBackPressed");

		// On the main or registration page the page's _exit script decides, and its alert reaches
		// onJsAlert. Elsewhere the WebView goes back when it can; otherwise, as on the error
		// screens, the activity exits.
		if(m_webview != null && m_webview.getVisibility() == View.VISIBLE){
			String currentUrl = m_webview.getUrl();

			if(currentUrl != null && (currentUrl.contains(m_strMainPageUrl) || currentUrl.contains(m_strRegistUrl))){
				webviewLoadUrl("javascript:_exit()"); // 종료 처리하도록..
				return;
			} else if(m_webview.canGoBack()){
				m_webview.goBack();
				return;
			}
		}

		handleSendMessage(999, getString(R.string.msg_app_exit_key_down), 0);
	}

	// 웹페이지와 자바 스크립트 함수 매칭을 위해 사용
	public class AndroidPlugin {
		@JavascriptInterface // 자바스크립트에서 호출하려면 꼭 필요함.
		public void setResult(String strResultString) {
			AndroidUtils.showLogEx(Constants.LOG_D, "AndroidPlugin setResult", "Web Status Data = " + strResultString);

			if(strResultString == null){
				return;
			}

			try {
				String result; // 결과 처리를 위한 문자열
				// For example, "RESULT=REG|CUSTID=C1|OTP=9|ROOMNO=101" becomes a map of four keys.
				// An entry without '=' or a missing RESULT throws, and the catch drops the whole
				// call.
				String[] resultarr = strResultString.split("\\|");

				Map<String, String> _Map = new HashMap<String, String>();

				for (int i = 0; i < resultarr.length; i++) {
					String[] substr = resultarr[i].split("\\=");
					_Map.put(substr[0], substr[1]);
				}

				result = _Map.get("RESULT");

				// Registration stores the code, OTP and room number, then message 1 sends the
				// registration request.
				if (result.equalsIgnoreCase("REG")) {
					m_strCustCode = _Map.get("CUSTID"); // 고객 고유 정보 받아오기 위해파싱
					m_strOTP = _Map.get("OTP");
					m_strRoomNumber = _Map.get("ROOMNO");

					handleSendMessage(1, m_strOTP, 0);
				} else if (result.equalsIgnoreCase("QUICK_REG")) {
					// Quick registration takes its code from CODE_CUST and keeps the current OTP.
					m_strCustCode = _Map.get("CODE_CUST");
					handleSendMessage(17, m_strOTP, 0);
				} else if (result.equalsIgnoreCase("CLOSE_REG")) {
					showAlertDialogExit(getString(R.string.msg_app_exit), true);
				} else if (result.equalsIgnoreCase("CONTENTS")) { // 영화 시청시
					// A new movie is refused while another movie or coupon flow is running.
					if(m_isMovieStarted){
						AndroidUtils.showToast(getBaseContext(), R.string.msg_error_already_movie_start, Toast.LENGTH_SHORT);
					}else{
						String strMovieId = _Map.get("ID_CONTENTS");
						handleSendMessage(6, strMovieId, 0);
					}
				} else if (result.equalsIgnoreCase("COUPON_OK")) { // 쿠폰 등록 요청일시
					String strCouponNo = _Map.get("COUPON_NO"); // 쿠폰번호 파싱
					// A missing coupon number reports coupon failure 1001 to the page through
					// message 11.
					if(strCouponNo != null){
						handleSendMessage(10, strCouponNo, 0);
					} else {
						String strPushInfo = getString(R.string.msg_error_coupon) + '^' + "1001";
						handleSendMessage(11, strPushInfo, 0);
					}
				} else if (result.equalsIgnoreCase("COUPON_CANCEL")) { // 웹브라우저 시청 취소시
					if(m_isMovieStarted){
						m_isMovieStarted = false;
					}
				}
				else if(result.equalsIgnoreCase("TV_CONTENTS")) { // TV contents 선택시 event 처리
					String strMediaId = _Map.get("MEDIAID");
					String strTyType = _Map.get("TY_TYPE");
					String strTvTitle = _Map.get("TV_TITLE");

					if(strMediaId != null){
						// Passed on as "MEDIAID^TY_TYPE^TV_TITLE", the format message 16 splits.
						handleSendMessage(16, String.format("%s^%s^%s", strMediaId, strTyType, strTvTitle), 0);
					} else {
						AndroidUtils.showToast(getBaseContext(), R.string.msg_invalid_tv_content_id, Toast.LENGTH_SHORT);
					}
				}
				else if(result.equalsIgnoreCase("RESULT_TOAST")) { // 토스트 메시지 출력 요청
					String strMsg = _Map.get("TOAST_MESSAGE");
					if(strMsg != null){
						AndroidUtils.showToast(getBaseContext(), strMsg, Toast.LENGTH_SHORT);
					}
				}
				else if(result.equalsIgnoreCase("SCREEN_SET")) { // 화면 모드 및 높이 저장
					String strScreenMode = _Map.get("SCREEN_MODE");
					String strScreenHeight = _Map.get("SCREEN_HEIGHT");

					// Both screen values must be present before setScreenInfo is called.
					if(strScreenMode != null && strScreenHeight != null){
						setScreenInfo(strScreenMode, strScreenHeight);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void SetResultData(int cmd, Map<String, Object> resMap) {
		// Command 0 means no request was made, so nothing is done.
		if (cmd == 0) {
			return;
		}

		try {
			String strIp = null;
			String strPort = null;
			String strReqUrl = null;
			switch (cmd) {
				case R.string.if_id_authclient:
					// Authentication success goes to message 3, which saves the code and opens the
					// movie list.
					handleSendMessage(3, null, 0);
					break;
				case R.string.if_id_req_tv_contentid:
					MovieInfo tvMovieInfo = new MovieInfo(m_strMovieTitle, (String)resMap.get("MEDIAID"), "", "", "", "", "", "", "", m_iPlayerType, "");
					handleSendMessage(9, tvMovieInfo, 0);
					break;
				case R.string.if_id_doornocker:
					strIp = (String) resMap.get("DOMAIN");
					strPort = (String) resMap.get("PORT");

					// With no DOMAIN in the reply, the default server is kept; in both cases
					// authentication follows through message 15.
					if (strIp != null) {
						m_strConnURL = strIp + ":" + strPort;
					} else {
						setDefaultServerUrl();
					}

					handleSendMessage(15, null, 0);
					break;
				case R.string.if_id_lgu_list:
					handleSendMessage(18, null, 0);
					break;
				// After registration the chain restarts from the door-knock request through
				// message 2.
				case R.string.if_id_regist_client:
				case R.string.if_id_quick_regist_client:
					AndroidUtils.showToast(getBaseContext(), R.string.msg_registclient_success, Toast.LENGTH_SHORT);
					handleSendMessage(2, null, 0);
					break;
				case R.string.if_id_getmovieinfo:
					m_strMovieTitle = (String)resMap.get("NM_MOVIE");
					String strIsPpv = (String)resMap.get("IS_PPV");
					String strPrice = (String)resMap.get("PRICE");

					// Passed on as "IS_PPV^PRICE" for message 7 to decide between purchase and
					// playback.
					handleSendMessage(7, String.format("%s^%s", strIsPpv, strPrice), 0);
					break;
				case R.string.if_id_getmovieplayinfo:
					// The title from the earlier movie-info reply and the stored movie id are
					// combined with the play-info fields.
					MovieInfo mi = new MovieInfo(
							m_strMovieTitle,
							(String) resMap.get("URL_MOVIE"),
							(String) resMap.get("URL_ADV_MOVIE"),
							(String) resMap.get("TM_PLAY"),
							(String) resMap.get("SZ_FILE"),
							(String) resMap.get("CD_DISPLAY_PROFILE"),
							(String) resMap.get("CD_VIDEO_PROFILE"),
							(String) resMap.get("CD_SCREEN_RATIO"),
							m_strMovieId,
							m_iPlayerType,
							(String) resMap.get("URL_POSTER"));
					handleSendMessage(9, mi, 0);
					break;
				case R.string.if_id_requestcoupon:
					// 쿠폰 구매 성공후 재생 정보 요청
					String strUrl = String.format ("javascript:coupon_success('0000', '%s')", m_strMac);
					webviewLoadUrl(strUrl);
					handleSendMessage(8, m_strMovieId, 0);
					break;
				case R.string.if_id_getuiurl:
					strReqUrl = (String) resMap.get("URL");
					handleSendMessage(5, strReqUrl, 0);
					break;
			}
		} catch (Exception e) { // 예외발생시 에러 화면으로 처리
			showError(e.getMessage());
			e.printStackTrace();
		}
	}

	public void setDefaultServerUrl(){
		// Also resets m_strConnURL, which discards any server address from a door-knock reply. For
		// example, default S, view path P and MAC M give SP&CUSTMAC=M&CERT_TYPE=ROOM.
		m_strConnURL = getString(R.string.serpent_server_default);
		StringBuffer sbRegistUrl = new StringBuffer();
		sbRegistUrl.append(m_strConnURL);
		sbRegistUrl.append(getString(R.string.serpent_server_registclient_view));
		sbRegistUrl.append("&CUSTMAC=");
		sbRegistUrl.append(m_strMac);
		sbRegistUrl.append("&CERT_TYPE=");
		sbRegistUrl.append("ROOM");

		m_strRegistUrl = sbRegistUrl.toString();

	}

	/**
	 * TV types that message 16 assigns and RequestTask reads to build the TV request.
	 */
	private final int TV_TYPE_KBS = 1;
	private final int TV_TYPE_SBS = 2;
	private final int TV_TYPE_MBC = 3;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		outState.putString("PreferenceValue_Cust_Code", m_strCustCode);
		outState.putString("PreferenceValue_Cust_Name", m_strCustName);
		outState.putString("PreferenceValue_OTP", m_strOTP);
		outState.putString("PreferenceValue_Room_Number", m_strRoomNumber);
		super.onSaveInstanceState(outState);
	}
}
