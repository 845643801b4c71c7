/*
 * Describes a boat as public fields: shells, sails, armor, a seaman count range, friend and
 * player-level requirements, camp, and buy and sell prices.
 */
package com.dalrovel.alert.meta;

public class BoatItem{

	public int id;//Int
	public String name;//String
	public int shellsCount;
	public int friendNeed;//Int
	public int sailCount;//Int
	public int minSeamanCount;//Int
	public int maxSeamanCount;//Int
	public int armorCount;//Int
	public int leastPlayerLevel;
	public int boatId;
	public int camp;
	public int priceType;
	public int sellPrice;
	public int priceCount;
	
	
	
}
