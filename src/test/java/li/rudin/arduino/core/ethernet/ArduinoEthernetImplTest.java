/*
 * Checks ArduinoEthernetImpl against StandIn on StandIn.PORT, with no device running and with a
 * cached device.
 */
package li.rudin.arduino.core.ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import li.rudin.arduino.StandIn;
import li.rudin.arduino.api.state.ConnectionState;
import li.rudin.arduino.core.cache.TimedKeyValueCache;

import org.junit.Test;

public class ArduinoEthernetImplTest
{
	private final ArduinoEthernetImpl arduino = new ArduinoEthernetImpl("localhost", StandIn.PORT);

	@Test(expected = IllegalStateException.class)
	public void withoutDeviceGetIsNullAndSendThrows()
	{
		// Nothing listens on the port in this test, so connect fails: get gives null and send
		// throws the expected IllegalStateException.
		arduino.setTargetState(ConnectionState.CONNECTED);
		assertNull(arduino.get("a"));
		arduino.send("a", "1");
	}

	@Test
	public void cacheAnswersWhileFresh() throws Exception
	{
		try (StandIn standIn = new StandIn())
		{
			arduino.setCache(new TimedKeyValueCache());
			arduino.setTargetState(ConnectionState.CONNECTED);
			arduino.send("a", "1");
			assertEquals("1", arduino.get("a"));
			arduino.send("a", "2");
			// The "1" cached by the previous get is still younger than LIFETIME, so the device's
			// new value "2" is not asked for.
			assertEquals("1", arduino.get("a"));
			// After LIFETIME plus 100 ms the entry is stale, so the next get reaches the device.
			Thread.sleep(TimedKeyValueCache.LIFETIME + 100);
			assertEquals("2", arduino.get("a"));
		}
	}
}
