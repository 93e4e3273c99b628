package com.peltanor.xreportdes.sql;

import java.util.List;

/**
 * Users are keyed by id; saveUser picks insertUser or updateUser by whether selectUser returns
 * null.
 */
public interface IUserMapper {
	/**Select a user with the id passed in
	 * 
	 * @param id	User id
	 * @return		User
	 */
	public User selectUser(String id);
	
	
	/** Select all
	 * Select all users in the data base
	 * @return	List of users in the database
	 */
	public List selectAll();
	
	/**Insert a new user
	 * @param user	User to be inserted
	 */
	public void insertUser(User user);
	
	
	/**Update a user
	 * @param user	User updates
	 */
	public void updateUser(User user);
	
	/**Delete
	 * Delete the user with the id 
	 * 
	 * @param id	User id
	 */
	public void deleteUser(String id);
}
