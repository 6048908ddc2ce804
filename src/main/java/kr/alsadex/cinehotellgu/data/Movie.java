/*
 * Serializable bean for one catalogue movie. All seven fields are Strings with plain getters and
 * setters and no checks. SerpentRowsFragment can therefore put a whole Movie into an Intent extra,
 * and the details screen can read it back.
 */
package kr.alsadex.cinehotellgu.data;

import java.io.Serializable;

/**
 * One movie of the catalogue, as VideoProvider reads it; passed to the details screen under
 * "Movie".
 */
public class Movie implements Serializable {

	private String m_strTitle;
	private String m_strDescription;
	private String m_strStudio;
	private String m_strCardImageUrl;
	private String m_strBackgroundImageUrl;
	/**
	 * Content id such as "M201"; the tests compare it with the player's movie id and with the
	 * clicked card.
	 */
	private String m_strId;
	/**
	 * Category name of the row the movie sits in; tests expect it to match that row's header text.
	 */
	private String m_strCategory;

	public String getTitle() {
		return m_strTitle;
	}

	public void setTitle(String title) {
		this.m_strTitle = title;
	}

	public String getDescription() {
		return m_strDescription;
	}

	public void setDescription(String description) {
		this.m_strDescription = description;
	}

	public String getStudio() {
		return m_strStudio;
	}

	public void setStudio(String studio) {
		this.m_strStudio = studio;
	}

	public String getCardImageUrl() {
		return m_strCardImageUrl;
	}

	public void setCardImageUrl(String cardImageUrl) {
		this.m_strCardImageUrl = cardImageUrl;
	}

	public String getBackgroundImageUrl() {
		return m_strBackgroundImageUrl;
	}

	public void setBackgroundImageUrl(String backgroundImageUrl) {
		this.m_strBackgroundImageUrl = backgroundImageUrl;
	}

	public String getId() {
		return m_strId;
	}

	public void setId(String id) {
		this.m_strId = id;
	}

	public String getCategory() {
		return m_strCategory;
	}

	public void setCategory(String category) {
		this.m_strCategory = category;
	}
}
