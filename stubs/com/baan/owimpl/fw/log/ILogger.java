/*
 * Stand-in for the logging framework's logger interface.
 */
package com.baan.owimpl.fw.log;

public interface ILogger {
	void message(String text);

	void errorMessage(String text);
}
