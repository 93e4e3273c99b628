package com.peltanor.xreportdes.sql;

/**
 * selectPref may return null; PersistanceFacade then supplies default Preferences and picks insert
 * or update from that result.
 */
public interface IPrefMapper {
	/**
	 * Select preferences of the user
	 * 
	 * @param id	User id
	 * @return		Preferences of the user
	 */
	public Preferences selectPref(String id);
	
	/**
	 * Save new preferences
	 * @param p	Preferences
	 */
	public void insertPreferences(Preferences p);
	
	
	/**
	 * Update existing preferences
	 * @param p	Preferences
	 */
	public void updatePreferences(Preferences p);
	
	
	/**
	 * Delete preferences of the user
	 * @param id	User id
	 */
	public void deletePreferences(String id);
}
