/*
 * Console program that reads the dispatcher configuration, listens for events on the publisher bus
 * component and forwards a copy of each event to every configured consumer bus component. main
 * fills the static consumer list before starting the receiver, because the Listener reads that
 * list on each event. Managers for consumers are created on first use, cached by name, pinged
 * before every publish and dropped when unreachable, so a later event builds a fresh one. The
 * program runs until Enter is pressed, then stops the receiver and closes the cached managers.
 */
package com.calravio.event;

import com.baan.owimpl.fw.log.ILogger;
import com.baan.owimpl.fw.log.LoggerFactory;
import com.calravio.bdeimpl.generic.BdeImplResultException;
import com.calravio.bdeimpl.xml.ElementEvent;
import com.calravio.bdeimpl.xml.ElementEventManager;
import com.calravio.bdeimpl.xml.IElementEvent;
import com.calravio.bdeserver.event.ElementReceiver;
import com.calravio.bdeserver.event.IElementEventListener;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

/*******************************************************************************************************
 * 
 * Main class for the Event Dispatcher. Registers itself to the event manager
 * and listens for events. Upon receiving an event, re-publishes it to each
 * configured consumer bus component.
 * 
 ***********************************************************************************************************/

public class EventDispatcher {
	private static final ILogger s_logger = LoggerFactory
			.createLogger(EventDispatcher.class);
	private static String[] m_ConsumerBusComponents = null;
	/**
	 * Maps consumer name to its ElementEventManager; filled by getManagerforBC, pruned by
	 * checkManager and closed by stopManagers.
	 */
	private static Hashtable m_eventManagers = new Hashtable();

	static {
		LoggerFactory.setApplicationName("EventDispatcher");
	}

	private static class Listener implements
			IElementEventListener {
		public void onEvent(IElementEvent event)
				throws BdeImplResultException {
			try {
				printLine();
				s_logger.message("Received event");
				System.out.println("Received event");

				// Every field of the received event is copied into one new event, and that same
				// object is published to each consumer.
				ElementEvent newEvent = new ElementEvent(event.getEntity(),
						event.getAction());

				newEvent.setConsumer(event.getConsumer());
				newEvent.setHasMoreBatches(event.getHasMoreBatches());
				newEvent.setPriority(event.getPriority());
				newEvent.setRequestID(event.getRequestID());
				newEvent.setSupplier(event.getSupplier());
				newEvent.setTimeStamp(event.getTimeStamp());
				newEvent.setTimeStampSequenceNr(event.getTimeStampSequenceNr());
				newEvent.setData(event.getData());

				for (int i = 0; i < m_ConsumerBusComponents.length; ++i) {
					System.out.print("Try to re-send Event to BusComponent '"
							+ m_ConsumerBusComponents[i] + "' ... ");
					// Each consumer has its own try, so a failure for one still lets the rest
					// receive the event; the progress text above has no newline and is ended by
					// OK, the failure notice or the printed exception.
					try {
						publishEvent(newEvent, m_ConsumerBusComponents[i]);
					} catch (Exception e) {
						System.out.println(e);
					}
				}
				printLine();
			} catch (Exception e) {
				// Exceptions are printed here and not rethrown to the receiver.
				System.out.println(e);
				printLine();

			}
		}
	}

	public static void main(String[] args) throws IOException {
		boolean noError = true;

		System.out.println("Starting Event Dispatcher...");
		System.out.println("");

		// Read the properties file

		ConfigurationReader reader = new ConfigurationReader();

		System.out
				.println("Reading configuration file (eventdispatcher.properties)...");
		System.out.println("");
		try {
			reader.readPropertiesFile();
		} catch (Exception e) {
			System.out.println();
			System.out.println(e.getMessage());
			System.out.println();
			System.out.println("Stopping Event Dispatcher...");
			System.out.println();
			noError = false;
		}
		if (noError) {
			// Print Set-Up stuff to Screen
			m_ConsumerBusComponents = reader.getConsumerBusComponents();
			String buscompPublisher = reader.getPublisherBusComponent();

			System.out.println("Used Consumers buscomponent names:");
			printLine();
			for (int i = 0; i < m_ConsumerBusComponents.length; i++) {
				System.out.println("BuscomponentId: "
						+ m_ConsumerBusComponents[i]);
			}
			printLine();
			System.out.println("");
			System.out.println("Used Event Publisher buscomponent name:");
			printLine();
			System.out.println("BuscomponentId: " + buscompPublisher);
			printLine();
			// Start the event receiver
			ElementReceiver eventReceiver = null;
			try {
				Listener listener = new Listener();

				eventReceiver = new ElementReceiver(listener,
						buscompPublisher);
				eventReceiver.setLicenseId(-795243658, false);
				eventReceiver.setLicenseServerName("S3JavaEventHandler");
				eventReceiver.start();
			} catch (Exception e) {

				System.out.println();
				System.out.println("Error: " + e.getMessage());
				System.out
						.println("Reason, busComponentId is unavaiable in directory, or BusComponent is already in use.");
				s_logger.errorMessage(e.getMessage());

				System.out.println();
				// Exits the JVM, so past this block eventReceiver is never null.
				System.exit(0);
			}
			System.out.println("");
			System.out.println("Event Dispatcher started");
			System.out.println();
			System.out
					.println("Press the enter key to stop the Event Dispatcher ...");
			// Blocks until input arrives on standard input, such as the Enter key.
			System.in.read();
			System.out.println("Stopping Event Dispatcher");
			eventReceiver.stop();
			stopManagers();
		}
	}

	/**
	 * Closes every cached manager but leaves the entries in the map.
	 */
	private static void stopManagers() {
		Iterator allMan = m_eventManagers.keySet().iterator();
		while (allMan.hasNext()) {
			String bcName = (String) allMan.next();
			System.out
					.println("Closing ElementEventManager for BusComponent '"
							+ bcName + "'");
			((ElementEventManager) m_eventManagers.get(bcName)).close();
		}
	}

	/**
	 * Prints OK, or a notice when no reachable manager exists; exceptions thrown by publishEvent
	 * reach the per-consumer catch in Listener.
	 */
	private static void publishEvent(ElementEvent e, String bc) {
		ElementEventManager em = getManagerforBC(bc);
		if (em != null) {
			em.publishEvent(e);
			System.out.println("OK");
		} else {
			System.out.println("event not published, cannot reach backend");
		}
	}

	/**
	 * Returns the cached manager when it still answers ping, otherwise builds, caches and pings a
	 * new one. Either way a failed ping yields null with the entry removed, so a consumer that was
	 * down for one event gets a new manager tried on the next.
	 */
	private static ElementEventManager getManagerforBC(String bc) {
		s_logger.message("Getting ElementEventManager for bc='" + bc + "'");
		ElementEventManager em = (ElementEventManager) m_eventManagers
				.get(bc);
		if (em != null) {
			return checkManager(em);
		} else {
			em = new ElementEventManager(bc);
			m_eventManagers.put(bc, em);
			return checkManager(em);
		}
	}

	private static ElementEventManager checkManager(ElementEventManager em) {
		// A false ping and a thrown exception are handled alike.
		try {
			if (em.ping()) {
				return em;
			}
		} catch (Exception e) {
		}
		// Entries are keyed by bus component name, so drop the unreachable manager by value
		m_eventManagers.values().remove(em);
		return null;
	}

	private static final void printLine() {
		System.out.println("---------------------------------------------------");
	}

}
