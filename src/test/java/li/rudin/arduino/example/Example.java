/*
 * Starts a Weld container, takes its Device bean, writes and reads the temperature, calls doReset,
 * prints the device's "reset" value and shuts the container down.
 */
package li.rudin.arduino.example;

import li.rudin.arduino.api.ethernet.ArduinoEthernet;
import li.rudin.arduino.api.ethernet.Connection;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

public class Example
{
	/**
	 * Port 8888 matches StandIn.PORT, which is what ManagedExtensionTest relies on.
	 */
	@Connection(host = "localhost", port = 8888)
	public static abstract class Device implements ArduinoEthernet
	{
		public abstract int getTemperature();
		public abstract void setTemperature(int temperature);
		public abstract void doReset();
	}

	public static void main(String[] args)
	{
		WeldContainer container = new Weld().initialize();
		Device device = container.select(Device.class).get();
		device.setTemperature(21);
		System.out.println("Temperature: " + device.getTemperature());
		device.doReset();
		// The quotes make an empty value visible.
		System.out.println("Reset: '" + device.get("reset") + "'");
		container.shutdown();
	}
}
