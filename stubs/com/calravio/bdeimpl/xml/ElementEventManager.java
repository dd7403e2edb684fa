/*
 * Stand-in for the BDE element event manager. The bus is the folder named by the system property
 * bde.bus.dir (default: bus in the working folder); a bus component is reachable while a sub-folder
 * of its name exists there, and each published event is a new XML file in that sub-folder.
 */
package com.calravio.bdeimpl.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class ElementEventManager {
	private File m_folder;
	private boolean m_open = true;

	public ElementEventManager(String busComponentId) {
		m_folder = new File(System.getProperty("bde.bus.dir", "bus"), busComponentId);
	}

	public boolean ping() {
		return m_open && m_folder.isDirectory();
	}

	public void publishEvent(ElementEvent event) {
		Properties fields = new Properties();
		put(fields, "entity", event.getEntity());
		put(fields, "action", event.getAction());
		put(fields, "consumer", event.getConsumer());
		put(fields, "hasMoreBatches", String.valueOf(event.getHasMoreBatches()));
		put(fields, "priority", String.valueOf(event.getPriority()));
		put(fields, "requestID", event.getRequestID());
		put(fields, "supplier", event.getSupplier());
		put(fields, "timeStamp", event.getTimeStamp());
		put(fields, "timeStampSequenceNr", String.valueOf(event.getTimeStampSequenceNr()));
		put(fields, "data", event.getData());
		try (OutputStream out = new FileOutputStream(File.createTempFile("event", ".xml", m_folder))) {
			fields.storeToXML(out, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void put(Properties fields, String name, String value) {
		if (value != null) {
			fields.setProperty(name, value);
		}
	}

	public void close() {
		m_open = false;
	}
}
