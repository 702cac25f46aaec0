package com.cisco.contact.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAdapter;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.ContactEvent;
import com.cisco.resource.Resource;
import com.cisco.session.Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Contacts, their channels from a group and their sessions through the managers of the
 * application subsystem, built and joined as the subsystem does it.
 */
public class ContactSessionLifeCycleTest {

    public static class TestContact extends Contact {
        TestContact(Object implId) {
            super("test", implId, (com.cisco.app.Application)null);
        }
        TestContact(Object implId, ApplicationTask task) {
            super("test", implId, task);
        }
        void set(Contact.State state) {
            setState(state);
        }
    }

    public static class TestChannel extends ContactControlChannel {
        public void accept() { }
        public void accept(long timeout) { }
        public void connect(Resource resource, long option, int timeout) { }
        public void reject() { }
        public void terminate() { }
    }

    public static class TestGroup extends ContactControlGroup {
        TestGroup(int id) {
            super(TestContact.class, TestChannel.class, "test", id);
        }
        private int outbound = 0;
        protected Contact createContactObject() {
            return new TestContact("out-" + (++outbound), (ApplicationTask)null);
        }
        Channel addIdleChannel() {
            Channel ch = new TestChannel();
            add(ch);
            setState(Channel.IDLE);
            return ch;
        }
    }

    /** Records the event ids of one contact. */
    static class Recorder extends ContactAdapter {
        final Contact contact;
        final List ids = new ArrayList();
        Recorder(Contact contact) { this.contact = contact; }
        private synchronized void add(ContactEvent e) {
            if (e.getContact() == contact) {
                ids.add(ContactEvent.idToString(e.getID()));
                notifyAll();
            }
        }
        public void contactReceived(ContactEvent e) { add(e); }
        public void contactChannelsAdded(ContactEvent e) { add(e); }
        public void contactSessionChanged(ContactEvent e) { add(e); }
        public void contactTerminated(ContactEvent e) { add(e); }
        synchronized List await(int n) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (ids.size() < n && System.currentTimeMillis() < end)
                wait(100);
            return ids;
        }
    }

    @BeforeClass
    public static void managers() throws Exception {
        AppSubsystemManagers.build();
    }

    private static void awaitInactive(Session s) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (s.isActive() && System.currentTimeMillis() < end)
            Thread.sleep(20);
    }

    @Test
    public void contactGetsChannelAndSessionAndGivesThemBackWhenTerminated() throws Exception {
        TestGroup group = new TestGroup(101);
        Channel ch = group.addIdleChannel();
        assertSame(group, Group.getGroup(TestChannel.class, 101));
        assertSame(Group.IN_SERVICE, group.getState());

        TestContact c = new TestContact("call-1");
        Recorder rec = new Recorder(c);
        Contact.addAllContactListener(rec);
        c.set(Contact.RECEIVED);
        assertSame(c, Contact.getContact("test", "call-1"));

        Channel[] chs = Group.getIdleChannels(c, new Group[] {group}, 1000);
        assertSame(ch, chs[0]);
        assertSame(c, ch.getContact());
        assertSame(ch, c.getChannel(ContactControlChannel.class));

        Session s = Session.getSession("map-1", 100L, c);
        assertSame(s, c.getSession());
        assertEquals(1, c.getSeqNum());
        Thread.sleep(300);
        assertTrue("a session in use does not expire", s.getState() instanceof Session.InUse);

        AppSubsystemManagers.contactMgr.getContactBridge().terminate(c, null);
        assertTrue(c.getState() instanceof Contact.Terminated);
        assertNull(Contact.getContact(c.getId()));
        assertFalse(ch.isActive());
        assertNull(ch.getContact());
        assertEquals("[CONTACT_RECEIVED, CONTACT_CHANNELS_ADDED, CONTACT_SESSION_CHANGED, CONTACT_TERMINATED]",
            rec.await(4).toString());
        Contact.removeAllContactListener(rec);

        awaitInactive(s);
        assertTrue(s.getState() instanceof Session.Disposed);
        assertNull(Session.getSession("map-1", false));
    }

    @Test
    public void contactWaitingForAChannelGetsTheOneReleasedByAnEndingContact() throws Exception {
        TestGroup group = new TestGroup(102);
        Channel ch = group.addIdleChannel();
        TestContact first = new TestContact("call-2");
        first.set(Contact.RECEIVED);
        assertSame(ch, group.getIdleChannel(first, 0));

        final TestContact second = new TestContact("call-3");
        second.set(Contact.RECEIVED);
        final Object[] got = new Object[1];
        Thread waiting = new Thread() {
            public void run() {
                try {
                    got[0] = Group.getIdleChannels(second, new Group[] {group}, 5000)[0];
                } catch (Exception e) {
                    got[0] = e;
                }
            }
        };
        waiting.start();
        Thread.sleep(200);
        first.set(new Contact.TerminatedImpl(true));
        waiting.join(5000);

        assertSame(ch, got[0]);
        assertSame(second, ch.getContact());
    }

    @Test
    public void outboundContactIsCreatedWithAChannelOfItsGroupOrAbortedWithoutOne() throws Exception {
        TestGroup group = new TestGroup(103);
        Channel ch = group.addIdleChannel();
        Contact c = group.createContact();
        assertFalse(c.isInbound());
        assertSame(c, ch.getContact());

        try {
            group.createContact(100L);
            fail("no idle channel left");
        } catch (MissingChannelException e) {
        }
        for (Iterator i = Contact.getContacts(); i.hasNext();)
            assertFalse("the failed contact left the manager", "out-2".equals(((Contact)i.next()).getImplId()));
    }

    @Test
    public void sessionIsFoundByItsMappingsUntilItExpires() throws Exception {
        Session s = Session.getSession(new Object[] {"map-2", "map-3"}, 200L);
        assertSame(s, Session.getSession("map-3", false));
        assertSame(s, Session.getSession(new Object[] {"map-4", "map-2"}));
        assertSame(s, Session.getSession(s.getId()));
        assertNull(Session.getSession("map-5", false));
        assertTrue(s.getState() instanceof Session.Created);

        awaitInactive(s);
        assertTrue(s.getState() instanceof Session.Disposed);
        assertNull(Session.getSession("map-2", false));
        assertNull(Session.getSession(s.getId()));
    }
}
