package com.cisco.wf.steps.ivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wf.subsystems.edbs.EDBSConnection;
import com.cisco.wf.subsystems.edbs.FieldNameInfo;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wf.subsystems.edbs.SubsystemEDBS;
import com.cisco.wf.subsystems.edbs.TableInfo;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskAdapter;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.obj.WFWorkflowTask;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.steps.core.StepAssign;
import com.cisco.wfframework.steps.core.StepAssignBeanInfo;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;
import com.cisco.wfframework.subsystems.generic.WorkflowStart;
import com.cisco.wfframework.system.WFEngineServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DB steps in scripts run by the engine against the local PostgreSQL database that
 * .ci/db-setup.sh prepares (data source "edbs" of conf/SubsystemEDBS.properties, plus a data
 * source "bad" whose server does not exist). The licence refuses the database subsystem; the
 * tests start it behind that check as SubsystemManager would, with the engine's container.
 * Without the database the tests are skipped.
 */
public class DBStepsTest
{
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	private static Properties ds = new Properties();
	private static int port;
	private static RemoteWorkflowEngine remote;
	private static SubsystemEDBS edbs;
	private static final LinkedBlockingQueue<WFTaskEvent> done = new LinkedBlockingQueue<WFTaskEvent>();

	@BeforeClass
	public static void start() throws Exception
	{
		FileInputStream in = new FileInputStream("conf/SubsystemEDBS.properties");
		ds.load(in);
		in.close();
		try
		{
			db().close();
		}
		catch (SQLException e)
		{
			Assume.assumeNoException("no database (run .ci/db-setup.sh)", e);
		}

		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		Properties props = new Properties();
		props.setProperty(Settings.HOSTNAME, "127.0.0.1");
		props.setProperty(Settings.RMI_PORT, String.valueOf(port));
		props.setProperty(Settings.SUBSYSTEMS, SubsystemEDBS.class.getName());
		WFEngine.start(new Settings(props));
		assertEquals("NOT_LICENSED", SubsystemManager.instance().getSubsystemStates().get(SubsystemEDBS.class.getName()));
		WFEngineServices.instance().getSystemService().getEventQueue().addEventListener(new WFTaskAdapter() {
			public void taskEnded(WFTaskEvent e) { done.add(e); }
			public void taskAborted(WFTaskAbortedEvent e) { done.add(e); }
		}, WFTaskEvent.class);
		remote = (RemoteWorkflowEngine)LocateRegistry.getRegistry("127.0.0.1", port).lookup(RemoteWorkflowEngine.SERVICE_NAME);

		// past the licence: the shipped data sources and one whose server does not exist
		Properties config = new Properties();
		config.putAll(ds);
		config.setProperty("datasources", "edbs, bad");
		config.setProperty("bad.url", "jdbc:postgresql://127.0.0.1:1/edbs");
		File file = new File(dir.getRoot(), "SubsystemEDBS.properties");
		FileOutputStream out = new FileOutputStream(file);
		config.store(out, null);
		out.close();
		Properties params = new Properties();
		params.setProperty("CONFIG_FILE", file.getPath());
		edbs = new SubsystemEDBS();
		edbs.init(AppSubsystemManagers.config(params));
		assertSame(edbs, SubsystemEDBS.instance());
	}

	@AfterClass
	public static void stop() throws Exception
	{
		if (edbs != null)
			edbs.destroy();
		WFEngine.shutdownEngine();
	}

	private static Connection db() throws SQLException
	{
		return DriverManager.getConnection(ds.getProperty("edbs.url"), ds.getProperty("edbs.user"), ds.getProperty("edbs.password"));
	}

	private static BigDecimal balance(int id) throws SQLException
	{
		Connection c = db();
		try
		{
			PreparedStatement ps = c.prepareStatement("SELECT balance FROM account WHERE id = ?");
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getBigDecimal(1);
		}
		finally
		{
			c.close();
		}
	}

	private static void setBalance(int id, String value) throws SQLException
	{
		Connection c = db();
		try
		{
			PreparedStatement ps = c.prepareStatement("UPDATE account SET balance = ? WHERE id = ?");
			ps.setBigDecimal(1, new BigDecimal(value));
			ps.setInt(2, id);
			ps.executeUpdate();
		}
		finally
		{
			c.close();
		}
	}

	// ---- building scripts

	private static WFNameValuePair var(String name, Class type, Object value)
	{
		return new WFNameValuePair(name, type.getName(), value);
	}

	/** A script with the variables id, name, balance, newBalance, outcome and rate; returns its Start node. */
	private static WFTreeWorkflowNode script(WFWorkflow wf, int id) throws Exception
	{
		Vector v = new Vector();
		v.addElement(var("id", Integer.class, new Integer(id)));
		v.addElement(var("name", String.class, null));
		v.addElement(var("balance", BigDecimal.class, null));
		v.addElement(var("newBalance", BigDecimal.class, new BigDecimal("250.75")));
		v.addElement(var("outcome", Integer.class, new Integer(-1)));
		v.addElement(var("rate", Double.class, null));
		wf.setContextDefinition(new WFWorkflowContextDefinition(v));
		WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
		wf.setStartStep(start);
		return new WFTreeWorkflow(wf).getTreeWorkflowNode(start);
	}

	private static WFBeanStep read(String dataSource, String sql) throws Exception
	{
		WFBeanStep s = new WFBeanStep(DBReadStepBeanInfo.class.getName());
		DBReadStep b = (DBReadStep)s.getBean();
		b.setDBResourceName("q");
		b.setDatabaseName(dataSource);
		b.setSQL(sql);
		return s;
	}

	private static WFBeanStep write(String sql) throws Exception
	{
		WFBeanStep s = new WFBeanStep(DBWriteStepBeanInfo.class.getName());
		DBWriteStep b = (DBWriteStep)s.getBean();
		b.setDBResourceName("q");
		b.setDatabaseName("edbs");
		b.setSQL(sql);
		return s;
	}

	private static WFBeanStep get() throws Exception
	{
		return get(new FieldNameTypeVar("name", "java.lang.String", (short)Types.VARCHAR, "name"),
			new FieldNameTypeVar("balance", "java.math.BigDecimal", (short)Types.NUMERIC, "balance"));
	}

	private static WFBeanStep get(FieldNameTypeVar... fields) throws Exception
	{
		WFBeanStep s = new WFBeanStep(DBGetStepBeanInfo.class.getName());
		DBGetStep b = (DBGetStep)s.getBean();
		b.setDBResourceName("q");
		b.setFields(new Vector(Arrays.asList(fields)));
		return s;
	}

	private static WFBeanStep release() throws Exception
	{
		WFBeanStep s = new WFBeanStep(DBReleaseStepBeanInfo.class.getName());
		((DBReleaseStep)s.getBean()).setDBResourceName("q");
		return s;
	}

	/** Sets outcome to the branch number it stands in. */
	private static WFBeanStep outcome(int branch) throws Exception
	{
		WFBeanStep s = new WFBeanStep(StepAssignBeanInfo.class.getName());
		Expression e = new Expression();
		e.setFormula(String.valueOf(branch));
		((StepAssign)s.getBean()).setNameValue("outcome", e);
		return s;
	}

	/** Saves the script as an .aef file, loads it back and runs a task of it to its end. */
	private static WFWorkflowTask run(WFWorkflow wf, String name) throws Exception
	{
		String path = new File(dir.getRoot(), name).getPath();
		WFWorkflow.save(wf, path);
		WFWorkflow loaded = WFWorkflow.load(path);
		remote.startTask(new WorkflowStart(), loaded);
		for (;;)
		{
			WFTaskEvent e = done.poll(10, TimeUnit.SECONDS);
			assertNotNull("task did not finish", e);
			WFWorkflowTask task = (WFWorkflowTask)e.getTask();
			if (!loaded.getName().equals(task.getWorkflowName()))
				continue;
			if (e instanceof WFTaskAbortedEvent)
				throw new AssertionError("task aborted: " + ((WFTaskAbortedEvent)e).getException());
			return task;
		}
	}

	private static int inUse(String dataSource) throws Exception
	{
		Vector stats = ((RemoteSubsystemEDBS)LocateRegistry.getRegistry("127.0.0.1", port).lookup(RemoteSubsystemEDBS.SERVICE_NAME)).getDBStatistics();
		for (int i = 0; i < stats.size(); i++)
			if (dataSource.equals(((Hashtable)stats.elementAt(i)).get("DataSource")))
				return ((Integer)((Hashtable)stats.elementAt(i)).get("InUse")).intValue();
		throw new AssertionError("no data source " + dataSource);
	}

	// ---- tests

	@Test
	public void readGetWriteReleaseFillsVariablesAndUpdatesTheRow() throws Exception
	{
		BigDecimal before = balance(1);
		setBalance(1, "100.00");
		try
		{
			readGetWriteRelease();
		}
		finally
		{
			setBalance(1, before.toPlainString());
		}
	}

	private static void readGetWriteRelease() throws Exception
	{
		WFWorkflow wf = new WFWorkflow();
		script(wf, 1).insertAfter(read("edbs", "SELECT name, balance FROM account WHERE id = $id"))
			.insertAfter(get()).insertAfter(write("UPDATE account SET balance = $newBalance WHERE id = $id")).insertAfter(release())
			.insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));

		WFWorkflowTask task = run(wf, "readwrite.aef");

		assertEquals("Alice", task.getContext().getValue("name"));
		assertEquals(0, new BigDecimal("100.00").compareTo((BigDecimal)task.getContext().getValue("balance")));
		assertEquals(0, new BigDecimal("250.75").compareTo(balance(1)));
		assertEquals(0, inUse("edbs"));
	}

	@Test
	public void writeWithAVariableBeforeAParenthesisUpdatesTheRow() throws Exception
	{
		BigDecimal before = balance(1);
		setBalance(1, "100.00");
		try
		{
			WFWorkflow wf = new WFWorkflow();
			script(wf, 1).insertAfter(write("UPDATE account SET balance = $newBalance WHERE id IN ($id)")).insertAfter(release())
				.insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
			run(wf, "writeparen.aef");
			assertEquals(0, new BigDecimal("250.75").compareTo(balance(1)));
		}
		finally
		{
			setBalance(1, before.toPlainString());
		}
	}

	/**
	 * A DB Read of the given data source and SQL, then DB Get and DB Release; the branches set
	 * outcome: DB Read's Connection Not Available 10 and SQL Error 20 (each then ends), DB Get's
	 * Successful 0 and No Data 1.
	 */
	private static WFWorkflowTask readAndGet(String dataSource, String sql, int id, String name) throws Exception
	{
		WFWorkflow wf = new WFWorkflow();
		WFTreeWorkflowNode readNode = script(wf, id).insertAfter(read(dataSource, sql));
		readNode.insertInBranchTop(outcome(10), 1).insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
		readNode.insertInBranchTop(outcome(20), 2).insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
		WFTreeWorkflowNode getNode = readNode.insertAfter(get());
		getNode.insertInBranchTop(outcome(0), 0);
		getNode.insertInBranchTop(outcome(1), 1);
		getNode.insertAfter(release()).insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
		return run(wf, name);
	}

	@Test
	public void readWithNoRowTakesNoData() throws Exception
	{
		WFWorkflowTask task = readAndGet("edbs", "SELECT name, balance FROM account WHERE id = $id", 999, "nodata.aef");
		assertEquals(new Integer(1), task.getContext().getValue("outcome"));
		assertNull(task.getContext().getValue("name"));
	}

	@Test
	public void variableBeforeAParenthesisIsBound() throws Exception
	{
		WFWorkflowTask task = readAndGet("edbs", "SELECT name, balance FROM account WHERE id IN ($id)", 1, "paren.aef");
		assertEquals(new Integer(0), task.getContext().getValue("outcome"));
		assertEquals("Alice", task.getContext().getValue("name"));
	}

	@Test
	public void doubleColumnKeepsItsPrecision() throws Exception
	{
		WFWorkflow wf = new WFWorkflow();
		script(wf, 1).insertAfter(read("edbs", "SELECT CAST(0.1 AS double precision) AS rate FROM account WHERE id = $id"))
			.insertAfter(get(new FieldNameTypeVar("rate", "java.lang.Double", (short)Types.DOUBLE, "rate"))).insertAfter(release()).insertAfter(new WFBeanStep(StepEndBeanInfo.class.getName()));
		assertEquals(new Double(0.1), run(wf, "double.aef").getContext().getValue("rate"));
	}

	@Test
	public void badDataSourceTakesConnectionNotAvailable() throws Exception
	{
		WFWorkflowTask task = readAndGet("bad", "SELECT name, balance FROM account WHERE id = $id", 1, "bad.aef");
		assertEquals(new Integer(10), task.getContext().getValue("outcome"));
	}

	@Test
	public void sqlErrorTakesSQLErrorAndHandsTheConnectionBack() throws Exception
	{
		WFWorkflowTask task = readAndGet("edbs", "SELECT nosuchcolumn FROM account WHERE id = $id", 1, "sqlerror.aef");
		assertEquals(new Integer(20), task.getContext().getValue("outcome"));
		assertEquals(0, inUse("edbs"));
	}

	@Test
	public void adminListsTablesAndFieldsAndTestsSQL() throws Exception
	{
		RemoteSubsystemEDBS r = (RemoteSubsystemEDBS)LocateRegistry.getRegistry("127.0.0.1", port).lookup(RemoteSubsystemEDBS.SERVICE_NAME);
		assertTrue(r.getDataSources().contains("edbs"));

		Vector tables = r.getTables("edbs");
		boolean found = false;
		for (int i = 0; i < tables.size(); i++)
			found |= "account".equals(((TableInfo)tables.elementAt(i)).getTableName()) && "TABLE".equals(((TableInfo)tables.elementAt(i)).getTableType());
		assertTrue(found);

		Vector fields = r.getFieldNames("edbs", "account");
		assertEquals(3, fields.size());
		assertEquals("id", ((FieldNameInfo)fields.elementAt(0)).getFieldName());
		assertEquals(Types.INTEGER, ((FieldNameInfo)fields.elementAt(0)).getDataType());
		assertEquals("balance", ((FieldNameInfo)fields.elementAt(2)).getFieldName());
		assertEquals(Types.NUMERIC, ((FieldNameInfo)fields.elementAt(2)).getDataType());

		assertEquals(2, r.testSQL("edbs", "SELECT * FROM account", 5));
		BigDecimal before = balance(2);
		assertEquals(1, r.testSQLUpdate("edbs", "UPDATE account SET balance = 0 WHERE id = 2"));
		assertEquals(before, balance(2));
	}

	@Test
	public void writeCustomizerTestsItsSQL() throws Exception
	{
		WFBeanStep s = write("UPDATE account SET balance = balance WHERE id = $id");
		script(new WFWorkflow(), 2).insertAfter(s);
		DBWriteStepCustomizer c = new DBWriteStepCustomizer();
		c.setObject(s.getBean());
		assertTrue(c.executeButton.isEnabled());
		c.executeButton_ActionPerformed(null);
		assertEquals("1", c.resultText.getText());
	}

	@Test
	public void readCustomizerTestsItsSQL() throws Exception
	{
		WFBeanStep s = read("edbs", "SELECT * FROM account WHERE id = 2");
		script(new WFWorkflow(), 2).insertAfter(s);
		DBReadStepCustomizer c = new DBReadStepCustomizer();
		c.setObject(s.getBean());
		assertTrue(c.executeButton.isEnabled());
		c.executeButton_ActionPerformed(null);
		assertEquals("1", c.resultText.getText());
	}

	@Test
	public void poolHandsBackReleasedConnectionsAndNoMoreThanItsMaximum() throws Exception
	{
		int max = Integer.parseInt(ds.getProperty("edbs.maxConnections"));
		EDBSConnection first = edbs.checkoutConnection("edbs", 1);
		edbs.checkinConnection(first, 1);
		Vector held = new Vector();
		for (int i = 0; i < max; i++)
			held.addElement(edbs.checkoutConnection("edbs", 1));
		assertSame(first, held.elementAt(0));
		assertNull(edbs.checkoutConnection("edbs", 2));
		edbs.checkinConnection((EDBSConnection)held.elementAt(max - 1), 1);
		assertSame(held.elementAt(max - 1), edbs.checkoutConnection("edbs", 2));
		for (int i = 0; i < max; i++)
			edbs.checkinConnection((EDBSConnection)held.elementAt(i), 1);
	}
}
