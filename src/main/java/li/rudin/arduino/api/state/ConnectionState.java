/*
 * Target given to Arduino.setTargetState: CONNECTED opens a connection, DISCONNECTED closes it.
 */
package li.rudin.arduino.api.state;

public enum ConnectionState
{
	CONNECTED, DISCONNECTED
}
