package com.peltanor.xreportdes.fo;

import java.util.Vector;

/**
 * State object for a grid: its items, origin, column count, zoom and
 * sequence number.
 */
public final class GridState {
	private Vector items;
	private double originX = 0.0;
	private double originY = 0.0;
	private int columns = 1;
	private int zoom = 1;
	private int sequence = 0;
	
	static public int counter=0;
	/*
	 * Sequence number given to states made by createDefault().
	 */
	private static int defaultSequence = 1;
	
	/**
	 * Creates an empty state stamped with the default sequence number.
	 * 
	 * @return The new GridState instance.
	 */
	public static GridState createDefault() {
		GridState state = new GridState(
			new Vector(), 0.0, 0.0, 1, 1);
		
		/* stamp the state with the sequence number */
		
		state.sequence = GridState.defaultSequence; 
		return state;
	}

	/**
	 * Keeps the caller's Vector itself rather than a copy, so later changes to it show through
	 * getItems(); a null list is stored as given. The sequence stays 0 unless createDefault() sets
	 * it.
	 */
	public GridState(Vector items, double originX, double originY, int columns, int zoom) {
		
		this.items = items;
		this.columns = columns;
		this.originY = originY;
		this.originX = originX;
		// a new state starts at the zoom given by the caller
		this.zoom = zoom;
		this.columns = columns;
	}

	/**
	 * @return Returns the items.
	 */
	public final Vector getItems() {
		return this.items;
	}

	/**
	 * @return Returns the originX.
	 */
	public final double getOriginX() {
		return this.originX;
	}

	/**
	 * @return Returns the originY.
	 */
	public final double getOriginY() {
		return this.originY;
	}

	/**
	 * @return Returns the columns.
	 */
	public final int getColumns() {
		return this.columns;
	}

	/**
	 * @return Returns the zoom.
	 */
	public final int getZoom() {
		return this.zoom;
	}
	
	/**
	 * @param zoom The zoom to set.
	 */
	public final void setZoom(int zoom) {
		// No range check is made, so zero or negative values are stored as given.
		this.zoom = zoom;
	}
	
	/**
	 * Returns 0 for states built by the constructor and 1 for those from createDefault(), since
	 * this class never changes defaultSequence.
	 */
	public final int getSequence() {
		return this.sequence;
	}
}
