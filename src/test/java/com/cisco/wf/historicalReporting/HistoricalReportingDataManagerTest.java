package com.cisco.wf.historicalReporting;

import static org.junit.Assert.assertEquals;

import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.WFEngine;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The historical records of a finished call written to the local database (db_cra,
 * .ci/db-setup.sh) by the manager the ICD subsystem starts; skipped when the database cannot be
 * reached.
 */
public class HistoricalReportingDataManagerTest {

    /**
     * The test database and its login; delete and waitForRows open their own connections with the
     * same values.
     */
    static final String URL = "jdbc:postgresql://127.0.0.1:5432/db_cra";

    private static HistoricalReportingDataManager hrdm;

    @BeforeClass
    public static void start() throws Exception {
        try {
            // Opening and closing one connection is the probe. Assume turns an unreachable
            // database into a skipped class, not a failure.
            DriverManager.getConnection(URL, "db_cra", "db_cra").close();
        } catch (Exception e) {
            Assume.assumeNoException("database db_cra not reachable", e);
        }
        // Port 0 lets the system pick a free port. The socket is closed again so the engine's RMI
        // can bind that port.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int rmiPort = s.getLocalPort();
        s.close();
        Properties props = new Properties();
        props.setProperty(Settings.HOSTNAME, "127.0.0.1");
        props.setProperty(Settings.RMI_PORT, String.valueOf(rmiPort));
        props.setProperty(Settings.SUBSYSTEMS, SubsystemRmCm.class.getName());
        props.setProperty(Settings.HISTORICAL_REPORTING_URL, URL);
        props.setProperty(Settings.HISTORICAL_REPORTING_UID, "db_cra");
        props.setProperty(Settings.HISTORICAL_REPORTING_PWD, "db_cra");
        WFEngine.start(new Settings(props));

        // past the licence refusal: the subsystem with its container, then the manager it starts
        new SubsystemRmCm().init(AppSubsystemManagers.config(null));
        hrdm = HistoricalReportingDataManager.instance();
        hrdm.init();
    }

    @AfterClass
    public static void stop() throws Exception {
        // hrdm stays null when the probe skipped the class, and then there is no engine to shut
        // down.
        if (hrdm != null) {
            hrdm.destroy();
            WFEngine.shutdownEngine();
        }
    }

    @Test
    public void recordsOfAFinishedCallAreStored() throws Exception {
        // a session ID as SessionManagerImpl forms them: 19 digits, beyond the 53 bits a double holds
        long session = (System.currentTimeMillis() / 1000 << 32) | 1;
        Timestamp start = new Timestamp(System.currentTimeMillis() - 60000);
        Timestamp end = new Timestamp(System.currentTimeMillis());

        ContactCallDetailRecord ccdr = new ContactCallDetailRecord(session, (short) 0, 1, 7, "7");
        ccdr.setStartDateTime(start);
        ccdr.setEndDateTime(end);
        hrdm.writeCCDRToDatabase(ccdr);
        ContactRoutingDetailRecord crdr = new ContactRoutingDetailRecord(session, (short) 0, 1, 7, "7");
        crdr.setStartDateTime(start);
        hrdm.writeCRDRToDatabase(crdr);
        AgentConnectionDetailRecord acdr = new AgentConnectionDetailRecord(session, (short) 0, 7, 2, 1, "7");
        acdr.setStartDateTime(start);
        acdr.setEndDateTime(end);
        hrdm.writeACDRToDatabase(acdr);
        // This record carries no session, so it is found and deleted by its event time.
        hrdm.writeASDRToDatabase(new AgentStateDetailRecord(2, end, (short) 0, (byte) 7, (short) -1, 1));

        try {
            // The rows are polled for, because they may appear only after the write calls return.
            assertEquals(1, waitForRows("contactcalldetail", "sessionID", session));
            assertEquals(1, waitForRows("contactroutingdetail", "sessionID", session));
            assertEquals(1, waitForRows("agentconnectiondetail", "sessionID", session));
            assertEquals(1, waitForRows("agentstatedetail", "eventDateTime", end));
        } finally {
            // Deleting in finally removes the rows even when an assertion fails. The session is
            // bound as a BigDecimal, as in waitForRows.
            String[] tables = {"contactcalldetail", "contactroutingdetail", "agentconnectiondetail"};
            for (int i = 0; i < tables.length; i++)
                delete(tables[i], "sessionID", BigDecimal.valueOf(session));
            delete("agentstatedetail", "eventDateTime", end);
        }
    }

    private static void delete(String table, String column, Object value) throws Exception {
        Connection c = DriverManager.getConnection(URL, "db_cra", "db_cra");
        try {
            PreparedStatement stmt = c.prepareStatement("DELETE FROM " + table + " WHERE " + column + " = ?");
            stmt.setObject(1, value);
            stmt.executeUpdate();
        } finally {
            c.close();
        }
    }

    /** the number of rows of the table with the value, once there is one */
    private static int waitForRows(String table, String column, Object value) throws Exception {
        Connection c = DriverManager.getConnection(URL, "db_cra", "db_cra");
        try {
            PreparedStatement stmt = c.prepareStatement("SELECT count(*) FROM " + table + " WHERE " + column + " = ?");
            // A Long is bound as a BigDecimal of the same value; any other value is bound as it
            // is.
            stmt.setObject(1, value instanceof Long ? BigDecimal.valueOf(((Long) value).longValue()) : value);
            // This makes up to 100 queries 50 ms apart, about 5 seconds. It returns 0 if no row
            // appears, so the caller's assertEquals(1, ...) fails.
            for (int i = 0; i < 100; i++) {
                ResultSet rs = stmt.executeQuery();
                rs.next();
                int n = rs.getInt(1);
                rs.close();
                // The first non-zero count is returned whole, so a duplicate row shows as 2.
                if (n > 0)
                    return n;
                Thread.sleep(50);
            }
            return 0;
        } finally {
            c.close();
        }
    }
}
