package com.taldavan.games.threewayfree;

public abstract class BaseStack implements Stack {
	public int index;
	public MainApplication app;
	public boolean hasLost;
	public boolean isDisabled;
	
	/**
	 * Every stack starts out in the match and enabled.
	 */
	public BaseStack(int index, MainApplication app) {
		this.app = app;
		this.index = index;
		hasLost = false;
		isDisabled = false;
	}
}
