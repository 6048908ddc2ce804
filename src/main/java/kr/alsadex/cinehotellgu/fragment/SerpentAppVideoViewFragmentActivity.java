/*
 * Full-screen video playback screen built on ExoPlayer that streams the URL carried by the
 * received MovieInfo. For the movie player type, it also reports play status to a server while
 * playing. onCreate reads the extras, binds the control views and starts the player. The first
 * ready-while-playing event records a start time and posts the first report through m_Handler, and
 * each successful report queues the next one 60 seconds later. A second handler refreshes the seek
 * bar and time labels every second while the position moves. Playback end, player errors, failed
 * reports, the stop key and back all go through onPlayerViewExit, which marks the movie ended,
 * sends the final report and leaves via onBackPressed.
 */
package kr.alsadex.cinehotellgu.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.Map;

import kr.alsadex.cinehotellgu.R;
import kr.alsadex.cinehotellgu.SerpentApplication;
import kr.alsadex.cinehotellgu.common.Constants;
import kr.alsadex.cinehotellgu.data.MovieInfo;
import kr.alsadex.cinehotellgu.error.ErrorDefine;
import kr.alsadex.cinehotellgu.util.AndroidUtils;
import kr.alsadex.cinehotellgu.util.DateUtil;
import kr.alsadex.cinehotellgu.util.JSONUtils;
import kr.alsadex.cinehotellgu.util.StringUtils;
import kr.alsadex.cinehotellgu.util.XmlUtil;
import kr.alsadex.cinehotellgu.view.SerpentImageView;
import kr.alsadex.framework.common.PduBean;

public class SerpentAppVideoViewFragmentActivity extends SerpentAppFragmentActivity {

	/**
	 * Read in getIntentData from the saved state or the launch extras. setVideoView takes the
	 * stream URL from it and every report takes its movie id, so it must be set before
	 * setVideoView runs.
	 */
	private MovieInfo		m_MovieInfo;

	// 다음 3개 항목이 서버 전송시 필요한 항목
	private String			m_strCustId;
	/**
	 * Base server address; requestToServer appends the PCV or SCS path resource to it. It falls
	 * back to the serpent_server_default string when the extra is absent.
	 */
	private String			m_strConnUrl;
	private String			m_strMacAddr;
	/**
	 * Starts empty rather than null so the empty-string checks in m_posterHandler and setPosterUrl
	 * can run before a URL is stored.
	 */
	private String			m_strPosterUrl = "";
	
	/**
	 * One of the PLAYSTATUS_ codes, sent as ST_PLAY: PLAY on the first report, PLAYING after each
	 * successful one, PLAY_END on the final report.
	 */
	private String			m_strPlaySt;
	/**
	 * Set once, on the first ready-while-playing event; while it is null the report loop has not
	 * started.
	 */
	private String			m_strMovieStartTm;
	/**
	 * Set only when playback ends, just before the final report; earlier reports send it as null.
	 */
	private String			m_strMovieEndTm;
	
	private View			m_attachMediaView;         
	
	private Button          m_btnForward;
	private Button          m_btnBackward;
	private ToggleButton	m_btnPlay;
	private SeekBar         m_sbCtrl;
	private TextView        m_tvCurrentTm;
    private TextView        m_tvEndTm;                      
    private TextView        m_tvMovieTitle;
    
    private SerpentImageView m_ivPoster;
    
    /**
     * 플레이어 타입 - 1:Movie , 그 외:TV
     */
    private int m_iPlayerType;
    
    /**
     * Command id of the request in flight; ReqMovieStatusTask hands it to SetResultData, which
     * acts only on the play-status id.
     */
    private int				m_iCurrentCmd;
    
    /**
     * Set once playback is over. The status loop and SetResultData check it so no further periodic
     * report is queued. onBackPressed uses it to choose between leaving and running the exit path
     * first.
     */
    private boolean			m_bMovieEnd		= false;
    /**
     * Lets only the first stop or exit key act; dispatchKeyEvent calls those handlers on both key
     * down and key up.
     */
    private boolean			m_bisStopKeyDown	= false;
    
    private SimpleExoPlayer exoPlayer;
    private PlayerView      pvExoPlayerView;
    
	private static final int sDefaultTimeout    = 3000;
    /**
     * True between a key down and its key up; it drives the pressed look of the seek buttons.
     */
    private boolean          m_isKeyDown        = false;
    /**
     * Set by showControl; the UI refresh runnable does nothing while it is false.
     */
    private boolean			 m_isUpdateUI		= false;
    /**
     * Position in ms seen by the previous UI refresh. The refresh reschedules itself only while
     * the position differs from it.
     */
    private int              m_currentMovieTm;
    
    /**
     * Keys shared by getIntentData and onSaveInstanceState.
     */
    private final String INTENT_KEY_CUSTID = "CUST_ID";
    private final String INTENT_KEY_MOVIEINFO = "MOVIE_INFO";
    private final String INTENT_KEY_MACADDR = "MACADDR";
    private final String INTENT_SERIALZ_MOVIEINFO = "SERIALZ_MOVIEINFO";
    private final String INTENT_KEY_SERVERURL = "SERVER_URL";
    
    private final String PLAYSTATUS_PLAY = "20";
    private final String PLAYSTATUS_PLAYING = "1";
    private final String PLAYSTATUS_PLAY_END = "30";
    
    /**
     * Milliseconds between periodic status reports.
     */
    private final int MOVIESTATUS_CHECK_INTERVAL = 60000;
    /**
     * Milliseconds moved by one seek step. It is also the smallest gap between seek bar target and
     * player position that makes the seek bar listener seek.
     */
    private final int MOVIEPLAYER_SEEK_INTERVAL = 20000;
 
    /**
     * What values handled by m_Handler: send a report, a report succeeded, leave the screen.
     */
    private final int HANDLE_MSG_MOVIESTATUS = 1;
    private final int HANDLE_MSG_MOVIESTATUS_SUCCESS = 2;
    private final int HANDLE_MSG_MOVIESTATUS_EXIT = 3;
    
    /**
     * Runs m_updateUIRunnable on the main thread; it is kept apart from m_Handler so showControl
     * can clear it without dropping queued status reports.
     */
    private Handler exoPlayerControllerHandler = new Handler();
    
	public SerpentAppVideoViewFragmentActivity() { }

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Prepares again the player that onStop stopped; a player that is already preparing or
		// playing is left as it is.
		if (exoPlayer != null)
			exoPlayer.prepare();
	}

	// 서비스로 부터 메시지 수신하면 데이터 처리를 한다.
	private void SetResultData(int cmd, Map<String, Object> cResMap) {
		// Returns once the exit path has cleared m_Handler. For a play-status reply while the
		// movie is still running, it posts SUCCESS, which marks the status as playing and queues
		// the next report; any other cmd is ignored.
		if (m_Handler == null) return;
        if (cmd == R.string.if_id_sendmovieplaystatus) {
			try {
				
				if (!m_bMovieEnd && m_Handler != null) {
					m_Handler.sendMessage(m_Handler.obtainMessage(HANDLE_MSG_MOVIESTATUS_SUCCESS));
				}
			} catch (Exception e) {
				e.printStackTrace();
				onPlayerViewExit(e.toString());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serpentapp_videoview);

		((SerpentApplication) getApplicationContext()).setCurrentActivity(this);
		
	    // Order matters: setVideoView needs m_MovieInfo from getIntentData. It also hides
	    // m_ivPoster, and its ready listener writes m_tvMovieTitle, both bound in initControlView.
	    getIntentData(savedInstanceState);
		initControlView();
	    setVideoView();
		
	}

	   @Override
	    protected void onStop() {
	    	System.out.println("ON STOP");
	        
	        // Stops without releasing; onResume prepares the same player again and onDestroy
	        // releases it.
	        if (exoPlayer != null)
	        	exoPlayer.stop();
	        
	        super.onStop();
	    }
	
	/**
	 * PCV 또는 SCS 서버로 부터 필요한 데이터를 전송 받기 위해 요청 전송
	 * 
	 * @param nMsgId
	 */
	private void requestToServer(int nMsgId) {
		String strReqUrl = null;
		int nReqServerId;
		Map<String, Object> pdu = new HashMap<String, Object>();
		// Builds one play-status report. The server path is the PCV path when the resource string
		// for nMsgId contains PCV, else the SCS path. The request goes out on a
		// ReqMovieStatusTask, whose result returns through onPostExecute. Exceptions here are only
		// printed, so a throw leaves no report in flight and none queued.
		try {
			// PCV 서버 전송 인지 SCS 서버 전송 인지 구분하여 해당 문자열을 붙인다.
			nReqServerId = getString(nMsgId).contains("PCV") ? R.string.serpent_server_pcv : R.string.serpent_server_scs_adv;
			// PDU에 담을 데이터 입력
			pdu.put("ID_CUST", m_strCustId);
			pdu.put("ID_MAC", m_strMacAddr);
			pdu.put("ID_MOVIE", m_MovieInfo.getMovieId());
			pdu.put("DT_PLAY_START", m_strMovieStartTm);
			pdu.put("DT_PLAY_END", m_strMovieEndTm);
			pdu.put("ST_PLAY", m_strPlaySt);
			// Current playback position in ms, read on the main thread, where both the handler and
			// the exit path call this.
			pdu.put("TM_POSITION", exoPlayer.getCurrentPosition());
			pdu.put("TP_REQ", DateUtil.getCurrentDate());
			// 전송할 PDU와 url 이 준비 되었으면 JSON형식의 url 을 만들어준다.
			strReqUrl = PduBean.makeReqString(m_strConnUrl + getString(nReqServerId), getString(R.string.if_id_sendmovieplaystatus), pdu);
			AndroidUtils.showLogEx(Constants.LOG_D, "requestToServer", "VideoView pdu = " + pdu.toString());
			AndroidUtils.showLogEx(Constants.LOG_D, "requestToServer", "VideoView strReqUrl = " + strReqUrl);
			// A null request string ends playback with the invalid-movie-info message instead of
			// sending.
			if (strReqUrl != null)
				new ReqMovieStatusTask().execute(strReqUrl);
			else
				onPlayerViewExit(getString(R.string.msg_invalid_movie_info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 액티비티가 생성될 때 전달받은 데이터 처리
	 * 
	 * @param savedInstanceState
	 */
	private void getIntentData(Bundle savedInstanceState) {
		// Saved state takes priority over the launch intent, so after recreation the values stored
		// by onSaveInstanceState are used.
		if(savedInstanceState ==null) savedInstanceState = getIntent().getExtras();
	    
	    try { 
	    	// A missing MovieInfo throws here, and the catch only logs it, leaving m_MovieInfo and
	    	// the server fields null.
	    	m_MovieInfo = (MovieInfo) savedInstanceState.getSerializable(INTENT_KEY_MOVIEINFO);
	    	m_iPlayerType = m_MovieInfo.getPlayerType();
	    	// Customer id, server URL, MAC address and poster URL are read only for the movie
	    	// player type. The TV type never sends reports.
	    	if(m_iPlayerType == Constants.PLAYER_TYPE_MOVIE) {
		    	m_strCustId = savedInstanceState.getString(INTENT_KEY_CUSTID, null);
		    	m_strConnUrl = savedInstanceState.getString(INTENT_KEY_SERVERURL, getString(R.string.serpent_server_default));
		    	m_strMacAddr = savedInstanceState.getString(INTENT_KEY_MACADDR, null);
		    	m_strPosterUrl = m_MovieInfo.getPosterUrl();
		    	AndroidUtils.showLogEx(Constants.LOG_D, "getIntentData", m_MovieInfo.toString());
	    	}
	    } catch (Exception e) {
	    	AndroidUtils.showLogEx(Constants.LOG_D, "getIntentData() Exception", e.getMessage());
	    }
	    
	}
	
	/**
	 * ExoPlayer 설정
	 */
	   private void setVideoView() {
		
        try {
        	pvExoPlayerView = (PlayerView) findViewById(R.id.pvExoPlayerView);
            
        	DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        	// The data source carries the app's user agent and a bandwidth meter; the extractor
        	// source below plays the movie URL as a progressive stream.
        	DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getBaseContext(),
        			Util.getUserAgent(getBaseContext(), "CineHotelLGU"), bandwidthMeter);
        	Uri uri = Uri.parse(m_MovieInfo.getMovieUrl());
        	
        	ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        	
        	exoPlayer = ExoPlayerFactory.newSimpleInstance(getBaseContext());
        	
        	// Player callbacks arrive on the thread that created the player, here the main thread,
        	// so they can touch views and m_Handler directly.
        	exoPlayer.addListener(new Player.EventListener() {
        	    @Override
        	    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        	    }

        	    @Override
        	    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        	    }

        	    @Override
        	    public void onLoadingChanged(boolean isLoading) {
        	    }

        	    @Override
        	    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        	        switch (playbackState) {
      
	        	        // End of media counts as a normal stop. m_bMovieEnd is set before
	        	        // onPlayerViewExit, which also sends the final report and leaves.
	        	        case Player.STATE_ENDED:
		        	        AndroidUtils.showLogEx(Constants.LOG_D, "Play ENDED", "");	        	        
		        	        m_bMovieEnd = true;
		        	        onPlayerViewExit(getString(m_iPlayerType == Constants.PLAYER_TYPE_MOVIE ? R.string.msg_movie_play_end : R.string.msg_tv_play_end));
	        	            break;
	        	 
	        	        // STATE_READY can fire again after each seek, rebuffer or resume while
	        	        // playWhenReady is true. Only the first one sets the start time and starts
	        	        // the status reports.
	        	        case Player.STATE_READY:
	        	            if (playWhenReady) {
	        	            	AndroidUtils.showLogEx(Constants.LOG_D, "Play READY", "");
	        	            	// VOD 일 경우 영화 재생 정보 전송을 위해서
	        	            	if(m_iPlayerType == Constants.PLAYER_TYPE_MOVIE && m_strMovieStartTm == null) {
	        	            		m_strMovieStartTm = DateUtil.getCurrentDate();
		        	        		m_strPlaySt = PLAYSTATUS_PLAY;
				        	        if (m_Handler != null)
		        	            	m_Handler.sendMessage(m_Handler.obtainMessage(HANDLE_MSG_MOVIESTATUS));
	        	            	}
	        	            	// Title and controls are refreshed on every ready-while-playing
	        	            	// event, so each seek or resume restarts the UI refresh through
	        	            	// showControl.
	        	            	m_tvMovieTitle.setText(m_MovieInfo.getMovieTitle());
	        	            	showControl();
	        	            }
	        		        break;

        	        }
        	    }

        	    @Override
        	    public void onPlayerError(ExoPlaybackException error) {
        	        // Each handled error type logs its cause and leaves through onPlayerViewExit
        	        // with a fixed message; other types are not acted on here.
        	        switch (error.type) {
        	            case ExoPlaybackException.TYPE_SOURCE:
          	            AndroidUtils.showLogEx(Constants.LOG_D, "onPlayerError TYPE_SOURCE", error.getSourceException().getMessage());
      	     		    	onPlayerViewExit("onPlayerError TYPE_SOURCE");
      	     		    	break;

        	            case ExoPlaybackException.TYPE_RENDERER:
          	            AndroidUtils.showLogEx(Constants.LOG_D, "onPlayerError TYPE_RENDERER", error.getRendererException().getMessage());
      	     		    	onPlayerViewExit("onPlayerError TYPE_RENDERER");
      	     		    	break;

        	            case ExoPlaybackException.TYPE_UNEXPECTED:
          	            AndroidUtils.showLogEx(Constants.LOG_D, "onPlayerError TYPE_UNEXPECTED", error.getUnexpectedException().getMessage());
      	     		    	onPlayerViewExit("onPlayerError TYPE_UNEXPECTED");
      	     		    	break;

        	        }
        	    }

        	    @Override
        	    public void onPositionDiscontinuity(int reason) {

        	    }

        	}); 		    // prepare media
        	
        	// With playWhenReady true, playback starts on its own once buffered, which produces
        	// the first STATE_READY that starts the report loop.
        	exoPlayer .prepare(mediaSource);
        	exoPlayer .setPlayWhenReady(true);
    	        
        	pvExoPlayerView.setPlayer(exoPlayer);
        	
            // 상하 기기 버튼 영역 플레이어 영역으로 확장 하기
    	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    	    // Reached only when every step above succeeded; a throw anywhere earlier leaves the
    	    // poster visible.
    	    m_ivPoster.setVisibility(View.GONE);
        } catch (Exception e)  {
        	AndroidUtils.showLogEx(Constants.LOG_D, "setVideoView() Exception", e.getMessage());
        	e.printStackTrace();
        }
	}
	
	/**
	 * 버튼 기능 설정
	 */
	private void initControlView() {
		
		m_btnPlay			= (ToggleButton) findViewById(R.id.btn_play);
		m_btnForward 		= (Button) findViewById(R.id.btn_forward);
		m_btnBackward 		= (Button) findViewById(R.id.btn_backword);
		m_tvCurrentTm 		= (TextView) findViewById(R.id.tv_movie_seek_time);
        m_tvEndTm 			= (TextView) findViewById(R.id.tv_movie_end_time);
        m_tvMovieTitle 		= (TextView) findViewById(R.id.tv_movie_title);
        m_sbCtrl 			= (SeekBar) findViewById(R.id.sb_movie_seek_bar);
        m_ivPoster	 		= (SerpentImageView) findViewById(R.id.iv_movie_poster);
         
        m_btnPlay.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            	AndroidUtils.showLogEx(Constants.LOG_D, "onPlayPause()", "");
            	onPlayPause();
            }
        });
        
         
        m_btnForward.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
             	AndroidUtils.showLogEx(Constants.LOG_D, "onSeekForward", "");
            	// Mirrors the remote key state, so a click caused by a held key keeps the button
            	// drawn as pressed.
            	v.setPressed(m_isKeyDown);
            	onSeekForward();
            }
        });
        
         
        m_btnBackward.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
             	AndroidUtils.showLogEx(Constants.LOG_D, "onSeekBackward", "");
            	v.setPressed(m_isKeyDown);
             	onSeekBackward();
            }
        });
         
        m_sbCtrl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            	AndroidUtils.showLogEx(Constants.LOG_D, "onPlayPause()", "");
                // Both the start and the end of a drag flip only the button tag and icon, not the
                // player, so a complete drag leaves the icon as it was.
                setPlayPauseToggle();
            }
         
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            	AndroidUtils.showLogEx(Constants.LOG_D, "onPlayPause()", "");
                setPlayPauseToggle();
            }
         
        	@Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..1000 to a time: with a 6,000,000 ms duration, progress 250
                // gives 1,500,000 ms. It seeks only when that target is more than 20000 ms from
                // the current position. Progress set by the UI refresh stays within one step (6000
                // ms here) of the real position, so it does not cause a seek.
                if (exoPlayer != null) {
                	long pos = exoPlayer.getDuration() * progress / 1000;
                	if( Math.abs(exoPlayer.getCurrentPosition() - pos) > MOVIEPLAYER_SEEK_INTERVAL	)   {
                    	exoPlayer.seekTo(pos);
                    	updateCurrentTm((int) pos);
                    	
                    	AndroidUtils.showLogEx(Constants.LOG_D, "onPageressChanged()", String.format("progress = %s, CurrentPos = %s, duration = %s", progress, exoPlayer.getCurrentPosition(), exoPlayer.getDuration()));
                	}
                }
            }
        });
        
        // 터치 이벤트는 기본 처리로 넘긴다.
        m_sbCtrl.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        
        // Progress is in thousandths of the duration; the refresh runnable and the change listener
        // both rely on this scale.
        m_sbCtrl.setMax(1000);
        // Tag 1 means playing with the pause icon shown, matching a player started with
        // playWhenReady true.
        m_btnPlay.setTag(1);
	}
	
	/**
	 * TOGGLE 변환
	 * @return
	 */
	private boolean setPlayPauseToggle() {
		// Returns the new intended state. Tag 1 switches to tag 2 with the play icon and returns
		// false (pause); tag 2 switches back to tag 1 with the pause icon and returns true.
		// Without a button it returns true.
		boolean bPlayerStatus = true;
		
        if(m_btnPlay != null) {
	 		switch((Integer)m_btnPlay.getTag()) {
	           case 1:
	        	   bPlayerStatus = false;
	       		   m_btnPlay.setTag(2);
	       		   m_btnPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_play_selector));
		          break;
	           case 2:
	        	   bPlayerStatus = true;
	           	   m_btnPlay.setTag(1);
	           	   m_btnPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pause_selector));
	           	   break;
	        }
        }

		return bPlayerStatus;
	}

	/**
	 * 재생/일시정지 전환: 버튼 표시를 바꾸고 플레이어에 반영한다.
	 */
	private void onPlayPause() {
		// The new state comes from the button tag, not from the player.
		boolean isPlaying = setPlayPauseToggle();
		if (exoPlayer != null) {
			exoPlayer.setPlayWhenReady(isPlaying);
		}
	}
	
	/**
	 *  카운트 시간 설정
	 * @param iMovieCurrentTm
	 */
	public void updateCurrentTm(int iMovieCurrentTm) {
        if(m_tvCurrentTm != null)
        	m_tvCurrentTm.setText(StringUtils.stringForTime(iMovieCurrentTm));
	}
	
	/**
	 * 영화 전체 시간 설정.
	 * @param iMovieEndTm
	 */
	public void setMovieEndTm(int iMovieEndTm) {
        if(m_tvEndTm != null)
        	m_tvEndTm.setText(StringUtils.stringForTime(iMovieEndTm));
	}
	
	/**
	 * 시크바 업데이트
	 * @param iMoviePosTm
	 */
	public void updateSeekBar(int iMoviePosTm) {
        if (m_sbCtrl != null) 
        	m_sbCtrl.setProgress( iMoviePosTm );
	}
	
	/**
	 * 컨트롤러 표시
	 */
	public void showControl() {
       // Shows total and current time, then starts the refresh loop 2 seconds later. Clearing the
       // handler first keeps a single loop, even though every ready event calls this.
       if (exoPlayer != null) {
    	   setMovieEndTm((int)exoPlayer.getDuration());
			updateCurrentTm((int)exoPlayer.getCurrentPosition());

			m_isUpdateUI = true;
			exoPlayerControllerHandler.removeCallbacksAndMessages(null);
			exoPlayerControllerHandler.postDelayed(m_updateUIRunnable, 2000); 
       }
	}
	
	/**
	 *    		 플레이어 바 시간 상태 업데이트
	 */
    private Runnable m_updateUIRunnable = new Runnable() {
		@Override
		public void run() {
			
			// Does nothing until showControl has enabled updates or while no player exists.
			if(exoPlayer == null || !m_isUpdateUI) return;
			 
			int iCurrentPos = (int)exoPlayer.getCurrentPosition();
			int iCurrentDur = (int)exoPlayer.getDuration();
			
			AndroidUtils.showLogEx(Constants.LOG_D, "updateUI", String.format("pos = %s, dur = %s, * = %s", iCurrentPos, iCurrentDur, 1000L*iCurrentPos));
			
			// Reschedules every second only while the position moves; a paused or stalled player
			// ends the loop until showControl starts it again.
			if(m_currentMovieTm != iCurrentPos ) {
	    		// The duration must be positive for the ratio; otherwise only the remembered
	    		// position is updated.
	    		if(iCurrentDur > 0) {
	    			// Long arithmetic keeps the product from overflowing int: at 2,500,000 ms,
	    			// 1000 times the position exceeds the int range. Example: 1,500,000 of
	    			// 6,000,000 ms gives progress 250.
	    			long pos = 1000L * iCurrentPos / iCurrentDur;
	    			updateSeekBar((int)pos);
	    			updateCurrentTm(iCurrentPos);
	    		}
	    		m_currentMovieTm = iCurrentPos;
    			exoPlayerControllerHandler.postDelayed(m_updateUIRunnable, 1000);
			}
		}
	};
		
    private Handler m_posterHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (m_posterHandler != null && !m_strPosterUrl.equalsIgnoreCase("")) {
				m_ivPoster.setImageBitmap(null);
				m_ivPoster.setImageUrl(m_strPosterUrl);
			}
			super.dispatchMessage(msg);
		}
    };
    
	/**
	 * 썸넬 설정
	 * @param strPosterUrl
	 */
	public void setPosterUrl(String strPosterUrl) {
		// A non-empty URL is only stored, not loaded into the view; an empty one hides the poster
		// if it is showing.
		if(!strPosterUrl.equalsIgnoreCase(""))
			this.m_strPosterUrl = strPosterUrl;
	    else if(m_ivPoster != null && m_ivPoster.getVisibility() == View.VISIBLE) {
    		m_ivPoster.setVisibility(View.GONE);
	    }
	}
		
	/**
	 * 재생 종료 처리
	 * 
	 * @param strMsg
	 * @param bToastMsg
	 */
	private void playingMovieEnd(String strMsg, int nDuration, boolean bToastMsg) {
		// 재생 상태 업데이트
		if( bToastMsg )
			AndroidUtils.showToast(getBaseContext(), strMsg, nDuration);
		// Marks playback over before the report so nothing more is queued after it. For the movie
		// type it sends ST_PLAY 30 with the end time.
		m_bMovieEnd = true;
		m_strPlaySt = PLAYSTATUS_PLAY_END;
		// VOD 일 경우 재생 정보 전송
		if(m_iPlayerType == Constants.PLAYER_TYPE_MOVIE ) {
			m_strMovieEndTm = DateUtil.getCurrentDate();
			requestToServer(R.string.if_id_sendmovieplaystatus);
		}
		
	}
	
	/**
	 * Sends one report off the main thread. doInBackground returns true only when the reply parses
	 * to a map whose CODE equals the success code. An empty reply, a non-numeric CODE,
	 * cancellation or any exception gives false. onPostExecute runs on the main thread.
	 */
	private class ReqMovieStatusTask extends AsyncTask<String, Void, Boolean> {

		private Map<String, Object>	m_cResMap;

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				String strResXmlData = JSONUtils.getJSonHttp(urls[0], m_iPlayerType);
				
				if(strResXmlData != null && !strResXmlData.equalsIgnoreCase("") ) {
					
					m_cResMap = XmlUtil.resDataParseToMap(strResXmlData);
					if (m_cResMap != null && !isCancelled()) {
						AndroidUtils.showLogEx(Constants.LOG_D, "sbDeug", m_cResMap.get("MESSAGE") + "" + m_cResMap.get("CODE"));
						if(Integer.parseInt((String)m_cResMap.get("CODE")) == ErrorDefine.ERROR_CODE_SUCCESS) return true;
					} 	
				}
			} catch (Exception e) {
				return false;
			}
			return false;
		}

		protected void onPostExecute(Boolean result) {
			if (result == false) {
				// After the exit path has cleared m_Handler, a failed final report is dropped
				// instead of exiting again.
				if (m_Handler == null) return;
				String strCdMsg = null;
				// The exit message includes the server's MESSAGE and CODE when a reply was parsed.
				if (m_cResMap != null) strCdMsg = getString(R.string.msg_movieplaying_error) + "Message = " + m_cResMap.get("MESSAGE") + "Error Code = "
						+ m_cResMap.get("CODE");
				else strCdMsg = getString(R.string.msg_movieplaying_error);

				onPlayerViewExit(strCdMsg);
			} else {
				SetResultData(m_iCurrentCmd, m_cResMap);
			}

		}
	}
	

	/**
	 * Movie Stop 버튼
	 */
	public void onMovieStop() 
	{
		// Acts only on the first stop press and leaves through the normal exit path with the
		// end-of-play message.
		if(exoPlayer != null && !m_bisStopKeyDown) {
			m_bisStopKeyDown = true;
            AndroidUtils.showLogEx(Constants.LOG_D, "onMovieStop", "");
    		onPlayerViewExit(getString(m_iPlayerType == Constants.PLAYER_TYPE_MOVIE ? R.string.msg_movie_play_end : R.string.msg_tv_play_end));
		}
	}
	
	/**
	 * 현재 액티비티 종료 핸들러
	 */
	public void onExitKeyDown()
	{
		// Broadcasts the finish action instead of calling onPlayerViewExit, so no final report is
		// sent from here.
		if(exoPlayer != null && !m_bisStopKeyDown) {
			m_bisStopKeyDown = true;
            AndroidUtils.showLogEx(Constants.LOG_D, "onExitKeyDown()", "");
			sendBroadcast( new Intent("kr.alsadex.serpentApp.finish"));
		}
	}

	/**
	 * 키 다운 제어
	 */
	public void onSeekForward() {
		  AndroidUtils.showLogEx(Constants.LOG_D, "onSeekForward", "");
		  if(exoPlayer != null ) {
			  // Adds 20000 ms to the current position and shows the target time at once, before
			  // the seek completes.
			  long pos = exoPlayer.getCurrentPosition() + MOVIEPLAYER_SEEK_INTERVAL;
			  exoPlayer.seekTo( pos );
			  updateCurrentTm((int)pos);
		  }
      }
	
	/**
	 * 키 다운 제어
	 */
	public void onSeekBackward() {
		  AndroidUtils.showLogEx(Constants.LOG_D, "onSeekBackward", "");
		  if(exoPlayer != null ) {
			  // Steps back 20000 ms, or to 0 when less than that has played: 15000 ms goes to 0,
			  // 50000 ms goes to 30000 ms.
			  long pos = MOVIEPLAYER_SEEK_INTERVAL < exoPlayer.getCurrentPosition() ? exoPlayer.getCurrentPosition() - MOVIEPLAYER_SEEK_INTERVAL : 0;
			  exoPlayer.seekTo( pos );
			  updateCurrentTm((int)pos);
		  }
	}
	
	/**
	 * 미디어 에러 코드를 문자열로 변환
	 * @param what
	 * @param extra
	 * @return
	 */
	private String getErrorToString( int what, int extra) {
		StringBuffer sb = new StringBuffer();
		sb.append("what : ");
		switch(what) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN :
				sb.append("MEDIA_ERROR_UNKNOWN");
				break;
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED :
				sb.append("MEDIA_ERROR_SERVER_DIED");
				
				break;
		}
		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			sb.append(", Extra : ");
			switch(extra) {
				case MediaPlayer.MEDIA_ERROR_IO :
					sb.append("MEDIA_ERROR_IO");
				case MediaPlayer.MEDIA_ERROR_MALFORMED	:
					sb.append("MEDIA_ERROR_MALFORMED");
				case MediaPlayer.MEDIA_ERROR_TIMED_OUT :
					sb.append("MEDIA_ERROR_TIMED_OUT");
				case MediaPlayer.MEDIA_ERROR_UNSUPPORTED :
					sb.append("MEDIA_ERROR_UNSUPPORTED");
			}
		}
		return sb.toString();
	}
	
    /**
     * 플레이어 종료 처리
     * @param strCdMsg
     */
	private void onPlayerViewExit(String strCdMsg) {
		// Runs the end handling, then leaves through the EXIT message so onBackPressed runs from
		// the handler. With m_Handler already cleared, it calls onBackPressed directly. Because
		// m_bMovieEnd is set first, onBackPressed then leaves instead of coming back here.
		playingMovieEnd(strCdMsg, 0, true);
		
		if(m_Handler != null)
			m_Handler.sendMessage(m_Handler.obtainMessage(HANDLE_MSG_MOVIESTATUS_EXIT));
		else
			onBackPressed();
			
	}    
	
    /**
     * Main-thread handler for the report loop and the exit step. onBackPressed and onDestroy clear
     * and null it, and the null checks elsewhere treat that as the screen having left.
     */
    Handler m_Handler = new Handler() {
    	@Override
    	public void handleMessage(android.os.Message msg) 
		{
      	
    		if(m_Handler == null) return;
    		
			switch(msg.what)
			{
		    	case HANDLE_MSG_MOVIESTATUS:
					// The end flag stops the loop: a report queued before playback ended sends
					// nothing.
					if(m_Handler == null || m_bMovieEnd) break;
					AndroidUtils.showLogEx(Constants.LOG_D, "HANDLE_MSG_MOVIESTATUS", "");
					m_iCurrentCmd = R.string.if_id_sendmovieplaystatus;
					requestToServer(m_iCurrentCmd);
					break;
		    	case HANDLE_MSG_MOVIESTATUS_SUCCESS:
		    		if(m_Handler == null ||  m_bMovieEnd) break;
    				AndroidUtils.showLogEx(Constants.LOG_D, "HANDLE_MSG_MOVIESTATUS_SUCCESS", "");
		    		m_strPlaySt = PLAYSTATUS_PLAYING;
					// Reports continue only while each one succeeds, since the next is queued here
					// after a success.
					sendMessageDelayed(obtainMessage(HANDLE_MSG_MOVIESTATUS), MOVIESTATUS_CHECK_INTERVAL);
					break;
				case HANDLE_MSG_MOVIESTATUS_EXIT:
		    		if(m_Handler != null) {
						AndroidUtils.showLogEx(Constants.LOG_D, "HANDLE_MSG_MOVIESTATUS_EXIT", "");
						onBackPressed();
		    		}
					break;
			}
		}
	};
	
	// 여기서 부터는 메소드 오버라이딩
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the same four values that getIntentData reads, so recreation restores the server
		// fields along with the movie.
		if (outState != null) {
			outState.putSerializable(INTENT_KEY_MOVIEINFO, m_MovieInfo);
			outState.putString(INTENT_KEY_CUSTID, m_strCustId);
			outState.putString(INTENT_KEY_MACADDR, m_strMacAddr);
			outState.putString(INTENT_KEY_SERVERURL, m_strConnUrl);
		}
	}
			
	/**
	 * 뒤로 가기
	 */
	@Override
	public void onBackPressed() {
        // The first back press while playing only runs the exit path, which reports the end and
        // comes back here through the EXIT message. Once m_bMovieEnd is set, pending handler work
        // is dropped, m_Handler is nulled and the activity leaves.
        AndroidUtils.showLogEx(Constants.LOG_D, "onBackPressed", "");
		// video 중지
        if (exoPlayer != null)
        	exoPlayer.stop();
        //영화 정지 했을 경우!!
		if(m_bMovieEnd) {
			if(m_Handler != null){
				// Dropping queued messages also cancels any pending periodic report.
				m_Handler.removeCallbacksAndMessages(null);
				m_Handler = null;
			}
			if(exoPlayerControllerHandler != null)
				exoPlayerControllerHandler.removeMessages(0);
			super.onBackPressed();
			}
		else
			onPlayerViewExit(getString(m_iPlayerType == Constants.PLAYER_TYPE_MOVIE ? R.string.msg_movie_play_end : R.string.msg_tv_play_end));
	}

	
    @Override
    protected void onDestroy() {
        AndroidUtils.showLogEx(Constants.LOG_D, "onDestroy", "");
        // Releases the player for good, unlike onStop, and clears m_Handler so queued reports and
        // late task results do nothing.
        if (exoPlayer != null)
        	exoPlayer.release();
        if(m_Handler != null){
			m_Handler.removeCallbacksAndMessages(null);
			m_Handler = null;
		}
        super.onDestroy();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down events run the actions in the first switch. The second switch runs for both
        // down and up: it sets the seek buttons' pressed look and handles the TV and stop keys.
        // Keys named in the second switch are consumed; all others, including Enter and
        // play/pause, also go to the default dispatch.
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                	// Enter first shows the controller; only when it is already visible does it
                	// toggle play/pause.
                	if(pvExoPlayerView.isControllerVisible()) {
	                	onPlayPause();
                	} else {
                		pvExoPlayerView.showController();
                	}
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                	onPlayPause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                	pvExoPlayerView.showController();
                	onSeekBackward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                	pvExoPlayerView.showController();
                	onSeekForward();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                	pvExoPlayerView.showController();
                    break;
            }
            // Recorded after the actions, so the second switch and the seek buttons' click
            // listeners see the current key state.
            m_isKeyDown = true;
        } else if (action == KeyEvent.ACTION_UP) {
        	m_isKeyDown = false;
        }
        
        // 버튼 눌림 표시 및 정지/종료 키 처리
        
        switch (keyCode) {
	        case KeyEvent.KEYCODE_MEDIA_REWIND:
	        case KeyEvent.KEYCODE_DPAD_LEFT:
	        	m_btnBackward.setPressed(m_isKeyDown);
	        	break;
	        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	        	m_btnForward.setPressed(m_isKeyDown);
	        	break;
	        case KeyEvent.KEYCODE_TV:
	        	onExitKeyDown();
				break;
	        case KeyEvent.KEYCODE_MEDIA_STOP:
	        	onMovieStop();
	        	break;
	        case KeyEvent.KEYCODE_DPAD_DOWN:
	        	break;
	        default:
	        	return super.dispatchKeyEvent(event);
        }
        
        return true;

    }

}
