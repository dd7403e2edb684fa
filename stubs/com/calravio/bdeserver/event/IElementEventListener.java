/*
 * Stand-in for the BDE server's element event listener interface.
 */
package com.calravio.bdeserver.event;

import com.calravio.bdeimpl.generic.BdeImplResultException;
import com.calravio.bdeimpl.xml.IElementEvent;

public interface IElementEventListener {
	void onEvent(IElementEvent event) throws BdeImplResultException;
}
