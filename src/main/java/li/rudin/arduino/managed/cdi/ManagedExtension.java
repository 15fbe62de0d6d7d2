/*
 * Registers a CDI bean for each class annotated with Connection. During type processing the
 * matching classes are collected in deviceList. After bean discovery each collected class gets its
 * own ArduinoEthernetImpl for the annotation's host and port, with a TimedKeyValueCache, wrapped
 * in a ManagedDeviceBean. An exception while building these is passed to the container as a
 * definition error.
 */
package li.rudin.arduino.managed.cdi;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.spi.AfterBeanDiscovery;
import javax.enterprise.inject.spi.AnnotatedType;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.Extension;
import javax.enterprise.inject.spi.ProcessAnnotatedType;

import li.rudin.arduino.api.ethernet.Connection;
import li.rudin.arduino.core.cache.TimedKeyValueCache;
import li.rudin.arduino.core.ethernet.ArduinoEthernetImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagedExtension implements Extension
{
	private static final Logger logger = LoggerFactory.getLogger(ManagedExtension.class);
	
	<X> void processAnnotatedType(@Observes ProcessAnnotatedType<X> pat)
	{
		AnnotatedType<X> type = pat.getAnnotatedType();
		// Anything that is annotated as 'Connection' is a class we want to manage
		if (type.getAnnotation(Connection.class) != null)
		{
			logger.info("Found managed device class: '{}'", type.getJavaClass().getName());
			deviceList.add(type.getJavaClass());
		}
	}
	
	/**
	 * Filled by processAnnotatedType and read by afterBeanDiscovery. The container fires the type
	 * events before AfterBeanDiscovery, so the list is complete when it is read.
	 */
	private final List<Class<?>> deviceList = new ArrayList<>();
	
	void afterBeanDiscovery(@Observes AfterBeanDiscovery abd, BeanManager beanManager)
	{
		try
		{
			logger.info("Searching for managable devices");
			for (Class<?> type : deviceList)
			{
				final Connection connection = type.getAnnotation(Connection.class);
				if (connection != null)
				{
					logger.info("Creating device instance for type '{}', host: '{}' and port: '{}'", type.getName(), connection.host(), connection.port());
					ArduinoEthernetImpl arduino = new ArduinoEthernetImpl(connection.host(), connection.port());
					arduino.setCache(new TimedKeyValueCache());
					abd.addBean(new ManagedDeviceBean(type, arduino));
				}
			}
		}
		catch (Exception e)
		{
			// An exception leaves the loop, so the classes after the failing one get no bean, and
			// the container receives the error instead of it being thrown.
			abd.addDefinitionError(e);
		}
		
	}
}
