/*
 * Holds the data shown for one row of the games menu: id, name, description, status text and icon
 * resource. Its fields are set only in the constructor and are read through getters.
 */
package com.britevo.solitairechampion;

public class GamesListItem {
	private String gameId;
	private String gameName;
	private String gameDescription;
	private String installStatus;
	private int iconId;

	/**
	 * installStatus receives the details text, which for the current game may hold a personal
	 * best.
	 */
	public GamesListItem(String gameId, String gameName, String gameDescription, String installStatus, int iconId) {
		this.gameId = gameId;
		this.gameName = gameName;
		this.gameDescription = gameDescription;
		this.installStatus = installStatus;
		this.iconId = iconId;
	}

	public String gameId() {
		return gameId;
	}

	public String gameName() {
		return gameName;
	}

	public String gameDescription() {
		return gameDescription;
	}

	public String installStatus() {
		return installStatus;
	}
	
	public int iconId() {
		return iconId;
	}
}
