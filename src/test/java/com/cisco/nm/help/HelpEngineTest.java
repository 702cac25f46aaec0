package com.cisco.nm.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The help engine against a help folder made for the test: a tag of a mapping file opens its page
 * in the start file of the page's folder.
 */
public class HelpEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The parent folders are made first, because the help tree is built file by file in an empty
     * temporary folder.
     */
    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        FileWriter out = new FileWriter(f);
        out.write(text);
        out.close();
    }

    @Test
    public void findsATagOfTheMappingFiles() throws Exception {
        File help = new File(tmp.getRoot(), "help");
        // This is a frameset start page. The engine writes tindex.html from the start file of the
        // page's folder, with the right frame pointing to the tag's page.
        String start = "<html><head><title>Help</title></head>\n<frameset cols=\"30%,70%\">\n"
            + "<frame src=\"toc.html\" name=\"left\">\n<frame src=\"welcome.html\" name=\"right\">\n</frameset></html>\n";
        write(new File(help, "index.html"), start);
        write(new File(help, "ivr/index.html"), start);
        write(new File(help, "ivr/menu.html"), "<html>menu</html>\n");
        write(new File(help, "mappingfiles/ivr.hlp"),
            "IVR_HELP_TAG\t/ivr/menu.html\nDROPIN \"IVR\" \"Menu\" /ivr/menu.html\n");

        // The engine gets the parent of the help folder. update runs before findTag.
        ClientHelpEngine engine = new ClientHelpEngine(tmp.getRoot().getPath());
        engine.update();
        assertTrue(engine.findTag("IVR_HELP_TAG"));
        // dir is the page's folder relative to the root, with a trailing slash.
        assertEquals("help/ivr/", engine.dir);
        String page = new String(Files.readAllBytes(new File(help, "ivr/tindex.html").toPath()));
        assertTrue(page, page.indexOf("<frame src=\"menu.html\" name=\"right\">") >= 0);
        // The written page must carry an Expires meta tag as well as the new frame.
        assertTrue(page, page.indexOf("HTTP-EQUIV=\"Expires\"") >= 0);

        // a tag only prefixing a mapped tag is not found
        assertFalse(engine.findTag("IVR_HELP"));
    }

    @Test
    public void searchNamesThePackageOfEachOfItsFiles() throws Exception {
        File help = new File(tmp.getRoot(), "help");
        write(new File(help, "ivr/index.html"), "<html>IVR</html>\n");
        // One SEARCH line names the package and its .sch files, which are read from help/search.
        write(new File(help, "mappingfiles/ivr.hlp"), "SEARCH \"IVR\" \"play.sch\" \"menu.sch\"\n");
        write(new File(help, "search/play.sch"), "PATH=/ivr/play.html TITLE=Play Prompt TEXT=plays a prompt\n");
        write(new File(help, "search/menu.sch"), "PATH=/ivr/menu.html TITLE=Menu TEXT=plays a prompt, takes a digit\n");

        ServerSearchEngine engine = new ServerSearchEngine(tmp.getRoot().getPath());
        engine.getSearchPackages();
        engine.findAll("prompt", "IVR");
        java.io.StringWriter page = new java.io.StringWriter();
        engine.printResults(new java.io.PrintWriter(page, true));
        assertEquals(2, engine.results.size());
        // Every result must name the IVR package, never Unknown.
        assertTrue(page.toString(), page.toString().indexOf("Unknown") < 0);
        assertTrue(page.toString(), page.toString().indexOf("PostSearch?PATH=/ivr/menu.html\">Menu") >= 0);
    }
}
