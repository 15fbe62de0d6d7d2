/*
 * Checks that Weld yields a working bean for Example.Device, whose port 8888 is StandIn.PORT, and
 * that shutting the container down closes its connection.
 */
package li.rudin.arduino.managed.cdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import li.rudin.arduino.StandIn;
import li.rudin.arduino.api.Arduino;
import li.rudin.arduino.api.ethernet.Connection;
import li.rudin.arduino.example.Example.Device;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.Test;

public class ManagedExtensionTest
{
	@Connection(host = "localhost", port = 8889)
	public static abstract class Other implements Arduino
	{
	}

	/**
	 * The timeout bounds await, which would block for as long as StandIn runs without printing the
	 * awaited line.
	 */
	@Test(timeout = 30000)
	public void deviceBeanConnectsAndDisconnects() throws Exception
	{
		try (StandIn standIn = new StandIn())
		{
			WeldContainer container = new Weld().initialize();
			Device device = container.select(Device.class).get();
			device.setTemperature(21);
			// Reading the device's own "temperature" value shows that the setter wrote that key.
			assertEquals("21", device.get("temperature"));
			// two devices must not make every Arduino injection point ambiguous
			assertFalse(container.select(Arduino.class).isAmbiguous());
			assertEquals(21, device.getTemperature());
			container.shutdown();
			// Shutdown must close the socket; StandIn reports this once it reads the end of the
			// stream.
			standIn.await("Connection closed");
		}
	}
}
