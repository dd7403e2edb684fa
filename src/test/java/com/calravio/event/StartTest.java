/*
 * Starts EventDispatcher's main in a separate JVM and checks what it prints as it starts and
 * stops. Each run can put an eventdispatcher.properties file first on the child's classpath.
 * Standard input is closed at once, the exit code must be 0 and the captured output is returned
 * for the assertions.
 */
package com.calravio.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	// Runs EventDispatcher.main as its own process, with a folder holding these properties, if any,
	// first on its classpath.
	private String run(String properties) throws Exception {
		// Each run gets a fresh folder, so the second run in a test never sees the first run's
		// properties file.
		File conf = m_folder.newFolder();
		if (properties != null) {
			try (FileWriter writer = new FileWriter(new File(conf, "eventdispatcher.properties"))) {
				writer.write(properties);
			}
		}
		File out = m_folder.newFile();
		// The folder comes ahead of the test classpath, so its properties file is found before any
		// other copy.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				conf + File.pathSeparator + System.getProperty("java.class.path"),
				"com.calravio.event.EventDispatcher").directory(m_folder.getRoot()).redirectOutput(out).start();
		// Gives the child end of input at once, so a wait for a key press cannot block waitFor.
		process.getOutputStream().close();
		assertEquals(0, process.waitFor());
		return new String(Files.readAllBytes(out.toPath()));
	}

	@Test
	public void startPrintsSetUpAndStopsOnLicenceRefusal() throws Exception {
		String out = run(null);
		assertTrue(out, out.startsWith("Starting Event Dispatcher..."));
		assertTrue(out, out.contains("BuscomponentId: ConsumerA\nBuscomponentId: ConsumerB\n"));
		assertTrue(out, out.contains("BuscomponentId: EventPublisher\n"));
		// The receiver refuses every licence, so start-up always ends with this error in these
		// runs.
		assertTrue(out, out.contains("Error: Licence -795243658"
				+ " refused by licence server 'S3JavaEventHandler'\nReason, "));
	}

	@Test
	public void configurationErrorsStopTheDispatcher() throws Exception {
		String out = run("publisher.buscomponent=\nconsumer.buscomponents=A;B\n");
		assertTrue(out, out.contains("PublisherBusComponent name not defined in the configuration file"));
		assertTrue(out, out.contains("Stopping Event Dispatcher..."));
		// A value of only a space also counts as not defined.
		out = run("publisher.buscomponent=P\nconsumer.buscomponents= \n");
		assertTrue(out, out.contains("ConsumerBusComponent name(s) not defined in the configuration file"));
		assertTrue(out, out.contains("Stopping Event Dispatcher..."));
	}
}
