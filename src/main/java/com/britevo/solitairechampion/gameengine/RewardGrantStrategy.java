/*
 * Grants a reward each time a player's points cross one of four per-game thresholds. levelUp
 * compares the new points with those from its previous call and sets a pending reward id, and
 * claimReward clears that id until the next crossing.
 */
package com.britevo.solitairechampion.gameengine;

public class RewardGrantStrategy {
	private static final int NUM_OF_LEVELS = 4;
	
	private int rewardAmount = 0;
	private String rewardId = null;
	/**
	 * Starts at the largest int, so the first levelUp only records a baseline and grants nothing.
	 */
	private int totalPoints = Integer.MAX_VALUE;
	private String[] rewardLevelNames;
	private int[] rewardLevels;
	
	private RewardGrantStrategy() {}

	/**
	 * Thresholds are set only for the three listed codes. Any other code leaves them at 0 with
	 * null names, and a null code throws.
	 */
	private RewardGrantStrategy(String appCode) {
		rewardLevelNames = new String[NUM_OF_LEVELS];
		rewardLevels = new int[NUM_OF_LEVELS];
		if (appCode.equals("klondikehd")) {
			rewardLevelNames[0] = "earn_500_points";
			rewardLevelNames[1] = "earn_1,000_points";
			rewardLevelNames[2] = "earn_1,500_points";
			rewardLevelNames[3] = "earn_4,000_points";
			rewardLevels[0] = 500;
			rewardLevels[1] = 1000;
			rewardLevels[2] = 1500;
			rewardLevels[3] = 4000;
		} else if (appCode.equals("yukonhd")) {
			rewardLevelNames[0] = "earn_500_points";
			rewardLevelNames[1] = "earn_1,000_points";
			rewardLevelNames[2] = "earn_1,500_points";
			rewardLevelNames[3] = "earn_2,500_points";
			rewardLevels[0] = 500;
			rewardLevels[1] = 1000;
			rewardLevels[2] = 1500;
			rewardLevels[3] = 2500;
		} else if (appCode.equals("freecellhd")) {
			rewardLevelNames[0] = "earn_200_points";
			rewardLevelNames[1] = "earn_400_points";
			rewardLevelNames[2] = "earn_600_points";
			rewardLevelNames[3] = "earn_2,000_points";
			rewardLevels[0] = 200;
			rewardLevels[1] = 400;
			rewardLevels[2] = 600;
			rewardLevels[3] = 2000;
		}

	}
	
	public boolean hasReward() {
		return rewardId != null;
	}
	
	public void claimReward() {
		rewardId = null;
	}

	public void checkReward(int points, int threshold, String reward) {
		if (points >= threshold && totalPoints < threshold) {
		    rewardAmount = 1;
		    rewardId = reward;
		}
	}

	/**
	 * Thresholds are checked in rising order, so when one call crosses several the highest wins.
	 * For klondikehd, going from 900 to 1600 gives earn_1,500_points.
	 */
	public void levelUp(int points) {
		for(int i = 0; i < NUM_OF_LEVELS; ++i) {
			checkReward(points, rewardLevels[i], rewardLevelNames[i]);
		}
		totalPoints = points;
	}

	public String rewardId() {
		return rewardId;
	}
	
	public int rewardAmount() {
		return rewardAmount;
	}

	public static RewardGrantStrategy create(String appCode) {
		return new RewardGrantStrategy(appCode);
	}
}
