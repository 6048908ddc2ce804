/*
 * Serializable value holder for one movie's playback and display data: title, main and
 * advertisement URLs, play time, file size, display, video and screen-ratio codes, id, player type
 * and poster URL. The 11-argument constructor sets every field, while the no-argument one leaves
 * the strings null and the player type 0 so callers fill them through the setters. copyToData
 * overwrites an existing instance from another one in place, and toString dumps the fields for
 * logging.
 */
package kr.alsadex.cinehotellgu.data;

import java.io.Serializable;

/**
 * Every field is a String or an int, so default Java serialization can write the whole object with
 * no custom hooks.
 */
public class MovieInfo implements Serializable{   
	
		private String m_strMovieTitle; 
		private String m_strMovieUrl;
		/**
		 * Kept apart from m_strMovieUrl, so an instance can carry two playable URLs at once.
		 */
		private String m_strAdvMovieUrl;
		private String m_strTmPlay;
		private String m_strSzFile;
		private String m_strCdDisplayProfile;
		private String m_strCdVideoProfile;
		private String m_strCdScreenRatio;
		private String m_strMovieId;
		/**
		 * Stays 0 on the default constructor; no setter exists, so only the full constructor or
		 * copyToData changes it.
		 */
		private int m_iPlayerType;

		/**
		 * Only the 11-argument constructor assigns this; copyToData skips it and no setter exists.
		 */
		private String m_strUrlPoster; 
		
		   
	    
		/**     
		 * Default Constructor
		 */
		public MovieInfo() {
		}
		
		
		/**
		 * Constructor
		 */	
		public MovieInfo(String adv_movie_title, String movie_url, String adv_movie_Url, String movie_play_time,
				String sSzFile, String cd_display_profile, String cd_video_profile, String cd_screen_ratio,String movie_id
				,int player_type,String sUrlPoster) {
			
			this.m_strMovieTitle = adv_movie_title;
			this.m_strMovieUrl = movie_url;
			this.m_strAdvMovieUrl = adv_movie_Url; 
			this.m_strTmPlay = movie_play_time;
			this.m_strSzFile = sSzFile;
			
			this.m_strCdDisplayProfile = cd_display_profile;
			this.m_strCdVideoProfile = cd_video_profile;
			this.m_strCdScreenRatio = cd_screen_ratio;
			
			this.m_strMovieId = movie_id;
			this.m_iPlayerType = player_type;
			this.m_strUrlPoster = sUrlPoster;

		}  
		  

		/**
		 * Copies the fields of another instance, except the poster URL
		 */
		public void copyToData(MovieInfo oCopyFrom) {
			 
			// Reads the source's private fields directly, which Java allows within the same class;
			// a null source throws NullPointerException here, before anything is written.
			this.m_strMovieTitle = oCopyFrom.m_strMovieTitle;
			this.m_strMovieUrl = oCopyFrom.m_strMovieUrl;
			this.m_strAdvMovieUrl = oCopyFrom.m_strAdvMovieUrl;            
			this.m_strTmPlay = oCopyFrom.m_strTmPlay;
			this.m_strSzFile = oCopyFrom.m_strSzFile;
			this.m_strCdDisplayProfile = oCopyFrom.m_strCdDisplayProfile;
			this.m_strCdVideoProfile = oCopyFrom.m_strCdVideoProfile;
			this.m_strCdScreenRatio = oCopyFrom.m_strCdScreenRatio; 
			this.m_strMovieId = oCopyFrom.m_strMovieId;
			// The copy ends here, so the target keeps its own m_strUrlPoster; copying a
			// default-constructed instance's data leaves its poster null.
			this.m_iPlayerType = oCopyFrom.m_iPlayerType; 
			
		}
		
		/**
		 * Returns 0 for an instance built with the no-argument constructor that was never the
		 * target of copyToData.
		 */
		public int getPlayerType() {
			return m_iPlayerType;
		}


		/**
		 * General Init Method
		 */
		public void init() {
			
		}
		 

		 
		/**
		 * @return the m_strMovieTitle
		 */
		public String getMovieTitle() { 
			return m_strMovieTitle;
		}

		/**
		 * @param m_strMovieTitle the m_strMovieTitle to set
		 */
		public void setMovieTitle(String m_strMovieTitle) {
			this.m_strMovieTitle = m_strMovieTitle;
		} 

		/**
		 * @return the m_strMovieId
		 */
		public String getMovieId() {
			return m_strMovieId;
		}

		/**
		 * @param m_strMovieId the m_strMovieId to set
		 */
		public void setMovieId(String m_strMovieId) {
			this.m_strMovieId = m_strMovieId;
		}

		/**
		 * @return the m_strCdVideoProfile
		 */
		public String getCdVideoProfile() { 
			return m_strCdVideoProfile;
		}

		/**
		 * @param m_strCdVideoProfile the m_strCdVideoProfile to set
		 */
		public void setCdVideoProfile(String m_strCdVideoProfile) {
			this.m_strCdVideoProfile = m_strCdVideoProfile;
		}

		/**
		 * @return the m_strMovieUrl
		 */
		public String getMovieUrl() { 
			return m_strMovieUrl;
		}

		/**
		 * @param m_strMovieUrl the m_strMovieUrl to set
		 */
		public void setMovieUrl(String m_strMovieUrl) {
			this.m_strMovieUrl = m_strMovieUrl;
		}

		/**
		 * @return the m_strAdvMovieUrl
		 */
		public String getAdvMovieUrl() { 
			return m_strAdvMovieUrl;
		}

		/**
		 * @param m_strAdvMovieUrl the m_strAdvMovieUrl to set
		 */
		public void setAdvMovieUrl(String m_strAdvMovieUrl) {
			this.m_strAdvMovieUrl = m_strAdvMovieUrl;
		}

		/**
		 * @return the m_strTmPlay
		 */
		public String getTmPlay() { 
			return m_strTmPlay;
		}

		/**
		 * @param m_strTmPlay the m_strTmPlay to set
		 */
		public void setTmPlay(String m_strTmPlay) {
			this.m_strTmPlay = m_strTmPlay;
		}

		/**
		 * @return the m_strSzFile
		 */
		public String getSzFile() { 
			return m_strSzFile;
		}

		/**
		 * @param m_strSzFile the m_strSzFile to set
		 */
		public void setSzFile(String m_strSzFile) {
			this.m_strSzFile = m_strSzFile;
		}

		/**
		 * @return the m_strCdDisplayProfile
		 */
		public String getCdDisplayProfile() { 
			return m_strCdDisplayProfile;
		}

		/**
		 * @param m_strCdDisplayProfile the m_strCdDisplayProfile to set
		 */
		public void setCdDisplayProfile(String m_strCdDisplayProfile) {
			this.m_strCdDisplayProfile = m_strCdDisplayProfile;
		}

		/**
		 * @return the m_strCdScreenRatio
		 */
		public String getCdScreenRatio() {
			return m_strCdScreenRatio;
		}

		/**
		 * @param m_strCdScreenRatio the m_strCdScreenRatio to set
		 */
		public void setCdScreenRatio(String m_strCdScreenRatio) {
			this.m_strCdScreenRatio = m_strCdScreenRatio;
		}
		
		/**
		 * @return the URL_POSTER
		 */
		public String getPosterUrl() { 
			// Null unless the instance came from the 11-argument constructor.
			return m_strUrlPoster;
		} 
		
		public String toString() {
			
			// Field values go through String.format, so null fields print as the text "null"
			// rather than failing.
			StringBuffer sb = new StringBuffer();
			
			// No line breaks are appended, so the banners and comma-ended entries form one long
			// line; m_iPlayerType is not printed.
			sb.append( "=============================MovieInfo============================" );			
			sb.append( String.format("m_strAdvMovieTitle = %s,", m_strMovieTitle) );
			sb.append( String.format("m_strAdvMovieUrl = %s,", m_strAdvMovieUrl) );
			sb.append( String.format("m_strCdDisplayProfile = %s,", m_strCdDisplayProfile) );
			sb.append( String.format("m_strCdScreenRatio = %s,", m_strCdScreenRatio) );
			sb.append( String.format("m_strCdVideoProfile = %s,", m_strCdVideoProfile) );
			sb.append( String.format("m_strMovieId = %s,", m_strMovieId) );
			sb.append( String.format("m_strMovieUrl = %s,", m_strMovieUrl) );
			sb.append( String.format("m_strSzFile = %s,", m_strSzFile) );
			sb.append( String.format("m_strTmPlay = %s,", m_strTmPlay) );
			sb.append( String.format("m_strUrlPoster = %s,", m_strUrlPoster) );			
			sb.append( "=============================MovieInfo============================" );
			
			return sb.toString();
		}



}
