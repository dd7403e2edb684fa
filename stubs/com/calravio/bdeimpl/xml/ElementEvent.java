/*
 * Stand-in for the BDE element event: an entity, an action and the fields that travel with them.
 */
package com.calravio.bdeimpl.xml;

public class ElementEvent implements IElementEvent {
	private String m_entity;
	private String m_action;
	private String m_consumer;
	private boolean m_hasMoreBatches;
	private int m_priority;
	private String m_requestID;
	private String m_supplier;
	private String m_timeStamp;
	private int m_timeStampSequenceNr;
	private String m_data;

	public ElementEvent(String entity, String action) {
		m_entity = entity;
		m_action = action;
	}

	public String getEntity() {
		return m_entity;
	}

	public String getAction() {
		return m_action;
	}

	public String getConsumer() {
		return m_consumer;
	}

	public void setConsumer(String consumer) {
		m_consumer = consumer;
	}

	public boolean getHasMoreBatches() {
		return m_hasMoreBatches;
	}

	public void setHasMoreBatches(boolean hasMoreBatches) {
		m_hasMoreBatches = hasMoreBatches;
	}

	public int getPriority() {
		return m_priority;
	}

	public void setPriority(int priority) {
		m_priority = priority;
	}

	public String getRequestID() {
		return m_requestID;
	}

	public void setRequestID(String requestID) {
		m_requestID = requestID;
	}

	public String getSupplier() {
		return m_supplier;
	}

	public void setSupplier(String supplier) {
		m_supplier = supplier;
	}

	public String getTimeStamp() {
		return m_timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		m_timeStamp = timeStamp;
	}

	public int getTimeStampSequenceNr() {
		return m_timeStampSequenceNr;
	}

	public void setTimeStampSequenceNr(int timeStampSequenceNr) {
		m_timeStampSequenceNr = timeStampSequenceNr;
	}

	public String getData() {
		return m_data;
	}

	public void setData(String data) {
		m_data = data;
	}
}
