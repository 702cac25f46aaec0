/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): a program
 * that publishes nodes of a database directory.
 */
package com.cisco.aesop.sysdb;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Publishes nodes of one database directory, which it creates, and hands them to providers.
 */
public class sysdbProducer {

    private final String path;

    /**
     * @exception nativeSysdbException if the directory cannot be created.
     */
    public sysdbProducer(String path) {
        this.path = Store.normalize(path);
        Store.create(this.path, null);
    }

    /**
     * Creates the nodes an attribute list declares, for example
     * <pre>
     * &lt;attrList&gt;&lt;attrDecl type="INT32"&gt;&lt;node&gt;runtime&lt;/node&gt;&lt;attr&gt;shutdown&lt;/attr&gt;&lt;/attrDecl&gt;&lt;/attrList&gt;
     * </pre>
     *
     * @exception nativeSysdbException if the list cannot be read.
     */
    public void node_attach(String xml) {
        NodeList decls;
        try {
            decls = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("attrDecl");
        } catch (Exception e) {
            throw new nativeSysdbException("invalid attribute list: " + e);
        }
        for (int i = 0; i < decls.getLength(); i++) {
            NodeList nodes = ((Element)decls.item(i)).getElementsByTagName("node");
            if (nodes.getLength() == 0) {
                throw new nativeSysdbException("attribute declaration without node");
            }
            Store.create(path, nodes.item(0).getTextContent().trim());
        }
    }

    /**
     * Hands a node to a provider and starts it.
     */
    public void node_handle(String node, sysdbProvider provider, String name) {
        Store.handle(path, node, this, provider, name);
        provider.startup(this);
    }
}
