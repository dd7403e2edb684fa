/*
 * Stand-in for the BDE element event interface.
 */
package com.calravio.bdeimpl.xml;

public interface IElementEvent {
	String getEntity();

	String getAction();

	String getConsumer();

	boolean getHasMoreBatches();

	int getPriority();

	String getRequestID();

	String getSupplier();

	String getTimeStamp();

	int getTimeStampSequenceNr();

	String getData();
}
