package li.rudin.arduino.managed;

import li.rudin.arduino.api.Arduino;
import net.sf.cglib.proxy.Enhancer;

public class Managed
{
	// A proxy of type, also implementing Arduino, whose abstract methods talk to the device
	public static <T> T create(Class<T> type, Arduino arduino)
	{
		Enhancer enhancer = new Enhancer();
		if (type.isInterface()) enhancer.setInterfaces(new Class<?>[] { type, Arduino.class });
		else
		{
			// A class becomes the superclass, so it must be non-final and have a no-argument
			// constructor, which create() calls
			enhancer.setSuperclass(type);
			enhancer.setInterfaces(new Class<?>[] { Arduino.class });
		}
		enhancer.setCallback(new ManagedInterceptor(type, arduino));
		return type.cast(enhancer.create());
	}
}
