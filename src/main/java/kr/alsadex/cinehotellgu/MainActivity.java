/*
 * Main screen activity that recovers the customer code, customer name and MAC address, exposes
 * them through getters, and writes them back on save so they survive recreation. The fields are
 * read before the layout is set.
 */
package kr.alsadex.cinehotellgu;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.LinkedHashMap;

import kr.alsadex.cinehotellgu.common.Constants;
import kr.alsadex.cinehotellgu.fragment.SerpentAppFragmentActivity;
import kr.alsadex.cinehotellgu.fragment.SerpentHeadersFragment;
import kr.alsadex.cinehotellgu.fragment.SerpentRowsFragment;

public class MainActivity extends SerpentAppFragmentActivity {

	private final int CATEGORIES_NUMBER = 5;
	private String m_CustCode;
	private String m_CustName;
	private String m_MacAddress;

	private VideoView m_VideoView;
	private MediaController m_MediaCtrl;
	
	private LinkedHashMap<Integer, SerpentRowsFragment> fragments;
	
	private SerpentHeadersFragment headersFragment;
	private SerpentRowsFragment rowsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before setContentView, so the three fields are filled before the layout is
		// inflated. On first launch the values come from the intent. After recreation they come
		// from the bundle written in onSaveInstanceState.
		getIntentData(savedInstanceState);

		setContentView(R.layout.activity_start);
	}

	public String getCustCode() {
		return m_CustCode;
	}

	public String getCustName() {
		return m_CustName;
	}

	public String getMacAddress() {
		return m_MacAddress;
	}

	private void setVideoView() {
	}

	// 저장된 상태가 없으면 인텐트 extras 에서 고객 정보를 읽는다.
	private void getIntentData(Bundle savedInstanceState) {
		Bundle extras = savedInstanceState;
		if (extras == null) {
			extras = getIntent().getExtras();
		}
		try {
			// Each getString returns null when its key is absent. If there is neither a saved
			// state nor any intent extras, extras is null and this first call throws. The catch
			// logs it, and all three fields stay null.
			m_CustCode = extras.getString(Constants.SERVER_VALUE_CUST_CODE, null);
			m_CustName = extras.getString(Constants.SERVER_VALUE_CUST_NAME, null);
			m_MacAddress = extras.getString(Constants.SERVER_VALUE_STB_MACADDR, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public LinkedHashMap<Integer, SerpentRowsFragment> getFragments() {
		return fragments;
	}

	/**
	 * Runs when the activity may be destroyed and recreated. The three values stored here are what
	 * getIntentData reads first on the next onCreate, ahead of the intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys must match those read in getIntentData, or the values are lost on recreation.
		outState.putString(Constants.SERVER_VALUE_CUST_CODE, m_CustCode);
		outState.putString(Constants.SERVER_VALUE_CUST_NAME, m_CustName);
		outState.putString(Constants.SERVER_VALUE_STB_MACADDR, m_MacAddress);

		super.onSaveInstanceState(outState);
	}
}
