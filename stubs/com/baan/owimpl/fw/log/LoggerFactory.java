/*
 * Stand-in for the logging framework's logger factory. Each line goes, with the application
 * name, the level and the class, to <application name>.log in the working folder.
 */
package com.baan.owimpl.fw.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LoggerFactory {
	private static String s_applicationName = "Application";

	public static void setApplicationName(String name) {
		s_applicationName = name;
	}

	public static ILogger createLogger(final Class cls) {
		return new ILogger() {
			public void message(String text) {
				write("INFO", cls, text);
			}

			public void errorMessage(String text) {
				write("ERROR", cls, text);
			}
		};
	}

	private static synchronized void write(String level, Class cls, String text) {
		try (PrintWriter out = new PrintWriter(new FileWriter(s_applicationName + ".log", true))) {
			out.println(s_applicationName + " " + level + " " + cls.getName() + ": " + text);
		} catch (IOException e) {
			System.err.println(e);
		}
	}
}
