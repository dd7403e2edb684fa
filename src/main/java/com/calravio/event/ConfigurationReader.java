/*
 * Loads the classpath resource eventdispatcher.properties and reads from it one publisher bus
 * component name and a semicolon-separated list of consumer names. readPropertiesFile must run
 * first, and until it succeeds both getters return null. A missing resource or a blank value is
 * logged and raised as a plain Exception.
 */
package com.calravio.event;

import com.baan.owimpl.fw.log.ILogger;
import com.baan.owimpl.fw.log.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

public class ConfigurationReader {
	
	private static final ILogger s_logger = LoggerFactory.createLogger(ConfigurationReader.class);
	private static final String CONFIG_FILENAME = "/eventdispatcher.properties";
	private String m_publisherBuscomponent = null;
	/**
	 * Sized exactly to the token count, with one entry per segment between semicolons.
	 */
	private String[] m_consumerBuscomponents = null;

	
	public void readPropertiesFile() throws IOException, Exception{
		InputStream in = ConfigurationReader.class.getResourceAsStream(CONFIG_FILENAME);
		
		if (in == null){
			s_logger.errorMessage("Could not find the configationFile: eventdispatcher.properties"); 
			throw new Exception("Error: Could not find the configationFile: eventdispatcher.properties");
		}
			
		Properties prop = new Properties();
		prop.load(in);
		
		m_publisherBuscomponent = prop.getProperty("publisher.buscomponent");
		String consumerNamesString = prop.getProperty("consumer.buscomponents");
		
		// A value of only whitespace counts as missing, yet a valid name is stored untrimmed.
		if (m_publisherBuscomponent == null || m_publisherBuscomponent.trim().length() == 0){
			s_logger.errorMessage("PublisherBusComponent name not defined in the configuration file"); 
			throw new Exception("Error: PublisherBusComponent name not defined in the configuration file");
		}
		
		if (consumerNamesString == null || consumerNamesString.trim().length() == 0){
			s_logger.errorMessage("ConsumerBusComponent name(s) not defined in the configuration file"); 
			throw new Exception("Error: ConsumerBusComponent name(s) not defined in the configuration file");
		}

		// Empty segments are skipped, so "a;;b" gives two names, while "a; ;b" gives three with an
		// empty middle one; ";" alone passes the check above and yields an empty array.
		StringTokenizer tokenizer = new StringTokenizer(consumerNamesString, ";");
		
		int count = tokenizer.countTokens();
		int i = 0;
		
		m_consumerBuscomponents = new String[count];
		
		while (tokenizer.hasMoreTokens()){
			m_consumerBuscomponents[i++] = tokenizer.nextToken().trim();
		}
			
	}
	
	public String getPublisherBusComponent(){
		return m_publisherBuscomponent;
	}
	
	public String[] getConsumerBusComponents(){
		return m_consumerBuscomponents;
	}
	
	
}
