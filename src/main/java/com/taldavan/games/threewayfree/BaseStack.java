package com.taldavan.games.threewayfree;

public abstract class BaseStack implements Stack {
	public int index;
	public MainApplication app;
	public boolean isSelected;
	public boolean isDisabled;
	
	/**
	 * Every stack starts out unselected and enabled.
	 */
	public BaseStack(int index, MainApplication app) {
		this.app = app;
		this.index = index;
		isSelected = false;
		isDisabled = false;
	}
}
