package li.rudin.arduino.api;

import li.rudin.arduino.api.state.ConnectionState;

/**
 * Keys and values go to and from the device as text
 */
public interface Arduino
{
	// The device's value for key, or null when no reply came
	String get(String key);

	void send(String key, String value);

	void setTargetState(ConnectionState state);
}
