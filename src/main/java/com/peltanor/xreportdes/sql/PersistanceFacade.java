package com.peltanor.xreportdes.sql;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * One SqlSession opened by init is shared by every method, and each write commits at once. Calls
 * before init or after close fail on the null session.
 */
public class PersistanceFacade {

	/** Data base session */
	private SqlSession session = null;
	
	/** Data base session factory */
	private SqlSessionFactory sessionFactory = null;
	
	
	/** Init data base and session
	 * 
	 * @param isStandAlone	Use an embedded derby database if true, else connect to the j4lfopdb database of a derby server
	 * @param alternateDbPath	Location of the embedded database 
	 * @param hostname	Host of the j4lfopdb database 
	 * @param port		Port where the j4lfopdb database is listening
	 */
	public void init(boolean isStandAlone, String alternateDbPath, String hostname, int port) {
		String resource = "com/peltanor/xreportdes/sql/mapconfig.xml";

		InputStream reader;
		try {
			// The configuration is read from the classpath; an IOException is rethrown unchecked.
			reader = Resources.getResourceAsStream(resource);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}

		Properties properties = new Properties();
		
		// Embedded or network derby driver depending if the database is local 
		// or remote
		if (isStandAlone) {
			properties.setProperty("driver", "org.apache.derby.jdbc.EmbeddedDriver");
			properties.setProperty("url", "jdbc:derby:" + alternateDbPath);
		} else {
			properties.setProperty("driver", "org.apache.derby.jdbc.ClientDriver");
			properties.setProperty("url",  "jdbc:derby://" + hostname  + ":" + port + "/j4lfopdb");
		}

		sessionFactory = new SqlSessionFactoryBuilder().build(reader, properties);
		session = sessionFactory.openSession();
	}

	/**
	 * Close data base connection
	 */
	public void close() {
		// Safe to call twice; the session is dropped either way.
		if (session != null) {
			session.close();
		}
		session = null;
	}
	
	
	/**Get list of reports
	 * 
	 * @return	List of reports
	 */
	public List getReportList() {
		IReportMapper m = session.getMapper(IReportMapper.class);
		return m.selectAll();
	}
	
	
	/**
	 * Get all versions of a report
	 * @param id	report id
	 * @return	List of versions
	 */
	public List getAllVersions(String id) {
		IReportMapper m = session.getMapper(IReportMapper.class);
		return m.selectAllVersions(id);
	}
	
	/**
	 * Get the name of a report
	 * 
	 * @param id	Report id
	 * @param version	Report version
	 * @return		Report name
	 */
	public String getReportName(String id, int version) {
		IReportMapper m = session.getMapper(IReportMapper.class);
		Map map = new HashMap();
		map.put("id", id);
		map.put("version", version);
		String name = m.selectReportName(map);
		// A missing report yields an empty name, never null.
		if (name == null) name = "";
		return name;
	}

	/**
	 * Get a report
	 * @param id	Report id
	 * @param version	Report xml version
	 * @return		Report
	 */
	public Report getReport(String id, int version) {
		IReportMapper m = session.getMapper(IReportMapper.class);
		Map map = new HashMap();
		map.put("id", id);
		map.put("version", version);
		Report report =  m.selectReport(map);

		if (report != null) {
			// A loaded report is marked OPEN, apart from NEW objects and SAVED ones.
			report.setSavedStatus(report.SAVE_STATUS_OPEN);
		}
		
		return report;
	
	}

	public int getReportLastVersionNumber(String id) {
		int max = -1;
		// Any failure of the query is swallowed and reported as -1.
		try {
		IReportMapper m = session.getMapper(IReportMapper.class);
		max = m.selectMaxVersion(id); 
		} catch (Exception e) {
		
		}
		return max;
	}

	
	/**
	 * Save a new version of a report
	 * @param r	Report
	 */
	public void saveReportNewVersion(Report r) {
		IReportMapper m = session.getMapper(IReportMapper.class);
		Calendar calendar = Calendar.getInstance();
		// lastChange is stored as day/month/year text, two digits for day and month and four for
		// the year.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		r.setLastChange(sdf.format(calendar.getTime()));
		// An empty id means never stored, so a random UUID is assigned before the version lookup.
		if (r.getId().length() == 0) {
			UUID uuid = UUID.randomUUID();
			r.setId(uuid.toString());
		}
		
		// The new version is the highest stored one plus one, e.g. 3 gives 4.
		r.setVersion( m.selectMaxVersion(r.getId()) + 1);
		m.insertReport(r);
		r.setSavedStatus(r.SAVE_STATUS_SAVED);
		session.commit();
	}
	
	/**
	 * Save report
	 * @param r	Report
	 */
	public void saveReport(Report r) {
		
		// An empty name is stored as "Untitled".
		if (r.getName().length() == 0) {			
			r.setName("Untitled");			
		}
		
		IReportMapper m = session.getMapper(IReportMapper.class);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		r.setLastChange(sdf.format(calendar.getTime()));
		
		Map map = new HashMap();
		map.put("id", r.getId());
		map.put("version", r.getVersion());
		
		String name = m.selectReportName(map);
		// Whether the (id, version) row exists is judged by its name; null or empty means insert.
		if (name == null || name.length()==0) {
			m.insertReport(r);
		}
		else {
			m.updateReport(r);
		}
		r.setSavedStatus(r.SAVE_STATUS_SAVED);
		session.commit();
		
		
	}
	
	/**
	 * Save report schema
	 * @param rs Report schema
	 */
	public void saveSchema(ReportSchema rs) {
		IReportSchemaMapper m = session.getMapper(IReportSchemaMapper.class);
		ReportSchema original = m.selectReportSchema(rs.getReportid());
		if (original == null) m.insertReportSchema(rs);
		else m.updateReportSchema(rs);
		// modified is cleared before the commit.
		rs.setModified(false);
		session.commit();
	}
	
	
	/**
	 * Delete a report with its schema and tests
	 * @param id	Report id
	 */
	public void deleteReport(String id) {
		// Report, schema and tests are removed in one transaction, committed together at the end.
		IReportMapper m = session.getMapper(IReportMapper.class);
		m.deleteReport(id);
		IReportSchemaMapper m2 = session.getMapper(IReportSchemaMapper.class);
		m2.deleteReportSchema(id);
		IReportXMLTestMapper m3 = session.getMapper(IReportXMLTestMapper.class);
		m3.deleteReportAllTests(id);
		session.commit();
	}
	
	
	/**
	 * Delete a test
	 * @param id	Test id
	 */
	public void deleteTest(String id) {
		IReportXMLTestMapper m3 = session.getMapper(IReportXMLTestMapper.class);
		m3.deleteReportXMLTest(id);
		session.commit();
	}
	
	
	/** 
	 * Get a report schema
	 * 
	 * @param id	Report id
	 * @return		Report schema
	 */
	public ReportSchema getSchema(String id) {
		IReportSchemaMapper m = session.getMapper(IReportSchemaMapper.class);
		return m.selectReportSchema(id);
	}
	
	
	/**
	 * Save a test, inserting it if it has no id yet
	 * @param test	Test
	 */
	public void saveTest(ReportXMLTest test) {
		IReportXMLTestMapper m = session.getMapper(IReportXMLTestMapper.class);
		
		// An empty id marks a test never stored; it gets a random UUID and is inserted.
		if (test.getId().length() == 0) {
		UUID uuid = UUID.randomUUID();
		test.setId(uuid.toString());
		m.insertReportXMLTest(test);
		}
		else
		m.updateReportXMLTest(test);
		
		test.setStatus(test.STATUS_INDB);
		session.commit();
	}
	
	
	/**
	 * Select all test for a report
	 * @param id	Report id
	 * @return		List of test of a report
	 */
	public List selectAllTests(String id) {
		IReportXMLTestMapper m = session.getMapper(IReportXMLTestMapper.class);
		return m.selectAll(id);
	}
	
	
	/** 
	 * Select a test
	 * @param id	test Id
	 * @return		Test
	 */
	public ReportXMLTest getTest(String id) {
		IReportXMLTestMapper m = session.getMapper(IReportXMLTestMapper.class);
		ReportXMLTest s = m.selectReportXMLTest(id);
		
		if (s!= null) {
			s.setStatus(s.STATUS_INDB);
		}
		
		return s;
	}
	
	
	/** Select all users
	 * 
	 * @return List of users
	 */
	public List getUsers() {
		IUserMapper m = session.getMapper(IUserMapper.class);
		return m.selectAll();
	}
	
	/** Select a user
	 *  
	 * @param id	User id
	 * @return		User
	 */
	public User getUser(String id) {
		IUserMapper m = session.getMapper(IUserMapper.class);
		return m.selectUser(id);
	}
	
	/**Save a user, inserting it if it does not exist yet
	 * @param user	User
	 */
	public void saveUser(User user) {
		IUserMapper m = session.getMapper(IUserMapper.class);
		User u = m.selectUser(user.getUserid());
		if (u == null) m.insertUser(user);
		else m.updateUser(user);
		session.commit();
	}

	/**Delete a user
	 * @param user	User
	 */
	public void deleteUser(User user) {
		IUserMapper m = session.getMapper(IUserMapper.class);
		m.deleteUser(user.getUserid());		
		session.commit();
	}
	
	
	/** Select user preferences 
	 * 
	 * @param id	User id
	 * @return		User preferences
	 */
	public Preferences getPref(String id) {
		IPrefMapper m = session.getMapper(IPrefMapper.class);
		Preferences p = m.selectPref(id);
		// No stored row yields defaults bound to the user id, not written until savePref.
		if (p == null) {
			p = new Preferences();
			p.setUserid(id);
		}
				
		return p;
	}
	
	/**Save user preferences
	 * @param p	User preferences
	 */
	public void savePref(Preferences p) {
		IPrefMapper m = session.getMapper(IPrefMapper.class);
		// Insert or update depends on whether a row already exists for the user id.
		Preferences pp = m.selectPref(p.getUserid());
		if (pp == null) m.insertPreferences(p);
		else m.updatePreferences(p);

		session.commit();
	}

	/** Rethrows any throwable, checked or not, without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
