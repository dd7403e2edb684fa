/*
 * Checks how EventDispatcher's Listener passes one received event on to each consumer bus
 * component, and how the dispatcher caches, drops and closes one manager per component. Before
 * each test the bus is pointed at a temporary folder that holds sub-folders A and B but not C. The
 * dispatcher's static consumer list is set to A, B and C by reflection, its static manager table
 * is emptied and standard output is captured. The tests then assert on the printed per-consumer
 * lines, on the live manager table and on the XML files written into each folder.
 */
package com.calravio.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calravio.bdeimpl.xml.ElementEvent;
import com.calravio.bdeimpl.xml.ElementEventManager;
import com.calravio.bdeserver.event.IElementEventListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.AccessibleObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The receiver never starts (its licence is refused), so these tests call the dispatcher's
// Listener and stopManagers as the receiver and the Enter key would.
public class RepublishTest {
	/**
	 * Its root serves as the bus folder and is deleted after each test, so files published in one
	 * test never show up in the next.
	 */
	@Rule
	public TemporaryFolder m_bus = new TemporaryFolder();
	/**
	 * Collects everything the dispatcher prints; the PrintStream made in setUp flushes on each
	 * line, so toString sees the output at once.
	 */
	private ByteArrayOutputStream m_out = new ByteArrayOutputStream();
	/**
	 * Keeps the real standard output, taken when the test object is built, so tearDown can put it
	 * back.
	 */
	private PrintStream m_console = System.out;
	/**
	 * The dispatcher's own static table, fetched by reflection, so the assertions see the live
	 * cache keyed by bus component name.
	 */
	private Hashtable m_managers;
	private IElementEventListener m_listener;

	/**
	 * Makes a private field, method or constructor usable through reflection and returns it, so
	 * each call can be chained.
	 */
	private static <T extends AccessibleObject> T open(T member) {
		member.setAccessible(true);
		return member;
	}

	@Before
	public void setUp() throws Exception {
		// Set before any ElementEventManager is built, because the manager reads this property in
		// its constructor to find its folder.
		System.setProperty("bde.bus.dir", m_bus.getRoot().getPath());
		// C gets no folder, so consumer C is unreachable in every test.
		m_bus.newFolder("A");
		m_bus.newFolder("B");
		// The field is static, so the target passed to set is null.
		open(EventDispatcher.class.getDeclaredField("m_ConsumerBusComponents")).set(null, new String[] { "A", "B", "C" });
		m_managers = (Hashtable) open(EventDispatcher.class.getDeclaredField("m_eventManagers")).get(null);
		// The table is static and outlives each test in the same JVM, so without clearing it a
		// manager cached for an older temporary folder could carry over.
		m_managers.clear();
		m_listener = (IElementEventListener) open(
				Class.forName("com.calravio.event.EventDispatcher$Listener").getDeclaredConstructor()).newInstance();
		System.setOut(new PrintStream(m_out, true));
	}

	@After
	public void tearDown() {
		System.setOut(m_console);
	}

	/**
	 * Gives every field a distinct value so that the comparison in the first test can check each
	 * one was copied into the published file.
	 */
	private void receive() throws Exception {
		ElementEvent event = new ElementEvent("Order", "Create");
		event.setConsumer("Shop");
		event.setHasMoreBatches(true);
		event.setPriority(3);
		event.setRequestID("R1");
		event.setSupplier("Erp");
		event.setTimeStamp("T");
		event.setTimeStampSequenceNr(7);
		event.setData("<order/>");
		m_listener.onEvent(event);
	}

	/**
	 * File.listFiles gives null for a folder that does not exist, so this is only called for
	 * folders known to exist.
	 */
	private File[] published(String bc) {
		return new File(m_bus.getRoot(), bc).listFiles();
	}

	@Test
	public void republishesToReachableConsumersOnly() throws Exception {
		receive();
		String out = m_out.toString();
		assertTrue(out, out.contains("'A' ... OK\n"));
		assertTrue(out, out.contains("'B' ... OK\n"));
		assertTrue(out, out.contains("'C' ... event not published, cannot reach backend\n"));
		// C's folder is missing, so no manager for it is kept.
		assertFalse(m_managers.containsKey("C"));
		for (String bc : new String[] { "A", "B" }) {
			assertEquals(1, published(bc).length);
			Properties fields = new Properties();
			fields.loadFromXML(new FileInputStream(published(bc)[0]));
			// Properties has no fixed iteration order, so it is copied into a TreeMap to get keys
			// in sorted order and a stable string.
			assertEquals("{action=Create, consumer=Shop, data=<order/>, entity=Order, hasMoreBatches=true, priority=3,"
					+ " requestID=R1, supplier=Erp, timeStamp=T, timeStampSequenceNr=7}", new TreeMap(fields).toString());
		}
		// A second event must reuse the cached manager object; createTempFile picks a new name
		// each time, so the count grows to 2.
		Object managerA = m_managers.get("A");
		receive();
		assertSame(managerA, m_managers.get("A"));
		assertEquals(2, published("A").length);
		assertEquals(2, published("B").length);
	}

	@Test
	public void stopClosesEveryCachedManager() throws Exception {
		receive();
		ElementEventManager managerA = (ElementEventManager) m_managers.get("A");
		// The method is private and static, so it is opened and invoked with a null target.
		open(EventDispatcher.class.getDeclaredMethod("stopManagers")).invoke(null);
		String out = m_out.toString();
		assertTrue(out, out.contains("Closing ElementEventManager for BusComponent 'A'\n"));
		assertTrue(out, out.contains("Closing ElementEventManager for BusComponent 'B'\n"));
		// The folder A still exists, so ping is false only because close marked the manager as
		// closed.
		assertFalse(managerA.ping());
	}

	@Test
	public void dropsCachedManagerWhoseBusComponentHasGone() throws Exception {
		receive();
		// A stops being reachable while its manager is still cached; the first event's file moves
		// along with the folder.
		new File(m_bus.getRoot(), "A").renameTo(new File(m_bus.getRoot(), "gone"));
		receive();
		assertTrue(m_out.toString(), m_out.toString().contains("'A' ... event not published, cannot reach backend\n"));
		assertFalse(m_managers.containsKey("A"));
		// Only the first event is in the renamed folder, so the second event was not written
		// there.
		assertEquals(1, published("gone").length);
	}

	@Test
	public void failedPublishSkipsOnlyThatConsumer() throws Exception {
		// Planted under key A so no real manager is created for it; folder A exists, so publishing
		// is reached and then throws.
		m_managers.put("A", new ElementEventManager("A") {
			public void publishEvent(ElementEvent event) {
				throw new IllegalStateException("down");
			}
		});
		receive();
		// The printed reason is the exception's toString.
		assertTrue(m_out.toString(), m_out.toString().contains("'A' ... java.lang.IllegalStateException: down\n"));
		// B still receives the event although A failed.
		assertEquals(1, published("B").length);
	}
}
