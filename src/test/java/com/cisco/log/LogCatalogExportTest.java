package com.cisco.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * LogCatalog's main writes one XML file per catalog named, in the working directory.
 */
public class LogCatalogExportTest {

    @Test
    public void mainWritesEveryAlarmOfEachCatalog() throws Exception {
        String[] names = { "MIVR_APP_MGR", "MIVR_SS_APP" };
        try {
            // Writes <name>.xml into the working directory for each name. The finally block
            // deletes them even if an assert fails.
            LogCatalog.main(names);
            for (int n = 0; n < names.length; n++) {
                // Each catalog name is also a class name in the default package, so the same
                // catalog can be loaded to compare against.
                LogCatalog catalog = (LogCatalog) Class.forName(names[n]).newInstance();
                Set expected = new HashSet();
                for (Enumeration e = catalog.getKeys(); e.hasMoreElements();) {
                    LogDefinition d = catalog.getDefinition((String) e.nextElement());
                    // debug messages are traces, not alarms
                    if (d.getLevel().intValue() < LogLevels.DEBUG.intValue())
                        expected.add(d.getMnemonic());
                }
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(names[n] + ".xml")).getDocumentElement();
                assertEquals("AlarmDefinitionList", root.getTagName());
                Element list = (Element) root.getElementsByTagName("CatalogList").item(0);
                assertEquals("MIVR-" + catalog.getSubFacility(), list.getAttribute("Catalog"));
                NodeList alarms = list.getElementsByTagName("AlarmDefinition");
                Set written = new HashSet();
                for (int i = 0; i < alarms.getLength(); i++)
                    written.add(((Element) alarms.item(i)).getAttribute("Name"));
                // Equal counts rule out two alarms written under the same name.
                assertEquals(alarms.getLength(), written.size());
                assertEquals(expected, written);
                // Guards against both sets being empty, which would make the equality pass
                // trivially.
                assertTrue(expected.size() > 20);
            }
        }
        finally {
            for (int n = 0; n < names.length; n++)
                new File(names[n] + ".xml").delete();
        }
    }

    @Test
    public void exportedCatalogLoadsBackWithItsTexts() throws Exception {
        try {
            LogCatalog.main(new String[] { "MIVR_APP_MGR" });
            // With a null parent, this loader sees only the working directory, so the catalog has
            // to come from the exported file.
            ClassLoader dir = new URLClassLoader(new URL[] { new File(".").toURI().toURL() }, null);
            LogCatalog loaded = (LogCatalog) new XMLLogCatalog.Loader().load("MIVR_APP_MGR", "", dir);
            LogCatalog catalog = (LogCatalog) Class.forName("MIVR_APP_MGR").newInstance();
            for (Enumeration e = catalog.getKeys(); e.hasMoreElements();) {
                LogDefinition d = catalog.getDefinition((String) e.nextElement());
                if (d.getLevel().intValue() >= LogLevels.DEBUG.intValue())
                    continue;
                LogDefinition x = loaded.getDefinition(d.getMnemonic());
                // The loaded texts match the originals only after trimming, so surrounding
                // whitespace is not carried into the export.
                assertEquals(d.getDescription().trim(), x.getDescription());
                assertEquals(d.getExplanation().trim(), x.getExplanation());
                assertEquals(d.getAction().trim(), x.getAction());
            }
        }
        finally {
            new File("MIVR_APP_MGR.xml").delete();
        }
    }
}
