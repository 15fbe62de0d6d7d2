/*
 * Marks an Arduino reached over Ethernet; it adds no methods.
 */
package li.rudin.arduino.api.ethernet;

import li.rudin.arduino.api.Arduino;

public interface ArduinoEthernet extends Arduino
{
}
