/*
 * Runs Managed.create against StandIn. It checks that setX sends key x, that getX asks for x and
 * converts the reply to the return type, and that doX sends x with its argument or an empty value.
 * It also checks that concrete methods run unchanged and that Arduino's own methods reach the
 * given connection.
 */
package li.rudin.arduino.managed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import li.rudin.arduino.StandIn;
import li.rudin.arduino.api.Arduino;
import li.rudin.arduino.api.state.ConnectionState;
import li.rudin.arduino.core.ethernet.ArduinoEthernetImpl;

import org.junit.Test;

public class ManagedTest
{
	public static abstract class Device
	{
		public abstract int getCount();
		public abstract void setCount(int count);
		public abstract void doReset();
		public abstract void doMove(int steps);

		public String describe()
		{
			return "device";
		}
	}

	public interface Sensor
	{
		double getLevel();
	}

	@Test
	public void abstractMethodsTalkToTheDevice() throws Exception
	{
		try (StandIn standIn = new StandIn())
		{
			Arduino arduino = new ArduinoEthernetImpl("localhost", StandIn.PORT);
			arduino.setTargetState(ConnectionState.CONNECTED);
			Device device = Managed.create(Device.class, arduino);
			device.setCount(5);
			assertEquals(5, device.getCount());
			// Arduino's methods reach the connection; the reply is trimmed before conversion
			((Arduino) device).send("count", " 7 ");
			assertEquals(7, device.getCount());
			device.doReset();
			device.doMove(3);
			// doReset has no arguments, so the device stored an empty value under "reset";
			// doMove(3) stored "3".
			assertEquals("", arduino.get("reset"));
			assertEquals("3", arduino.get("move"));
			assertEquals("device", device.describe());
			// Sensor is an interface, so the proxy implements Sensor and Arduino instead of
			// subclassing.
			Sensor sensor = Managed.create(Sensor.class, arduino);
			try
			{
				// With no "level" stored, the getter must throw IllegalArgumentException rather
				// than return a default.
				sensor.getLevel();
				fail();
			}
			catch (IllegalArgumentException e)
			{
				// No reply for an unknown key
			}
			arduino.send("level", "2.5");
			// A delta of 0 demands exactly 2.5.
			assertEquals(2.5, sensor.getLevel(), 0);
		}
	}
}
