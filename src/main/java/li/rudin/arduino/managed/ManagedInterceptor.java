package li.rudin.arduino.managed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import li.rudin.arduino.api.Arduino;
import li.rudin.arduino.api.converter.TypeConverter;
import li.rudin.arduino.api.ethernet.ArduinoEthernet;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagedInterceptor implements MethodInterceptor
{
	private static final Logger logger = LoggerFactory.getLogger(ManagedInterceptor.class);
	
	public final Arduino arduino;
	public final Class<?> type;
	
	/**
	 * Basic constructor
	 * 
	 * @param type
	 * @param arduino
	 */
	public ManagedInterceptor(Class<?> type, Arduino arduino)
	{
		this.arduino = arduino;
		this.type = type;
	}
	
	/**
	 * Intercept each method call and check the type of method.
	 * Depending on 'get', 'set' or 'do' send a query to the arduino, then convert the result to the appropriate type
	 * A 'do' method will do something on the device
	 * A 'get' method will retrieve a return-value when queried
	 * A 'set' method will send a value to the arduino
	 */

	@SuppressWarnings("unchecked")
	@Override
	public Object intercept(Object target, Method method, Object[] args, MethodProxy proxy) throws Throwable
	{
		final String methodName = method.getName();
		final Class<?> methodOwner = method.getDeclaringClass();
		logger.debug("Intercepted method {}.{}", methodOwner.getSimpleName(), methodName);
		// Concrete methods keep their own body; only abstract methods are turned into device
		// queries.
		if (!Modifier.isAbstract(method.getModifiers()))
		{
			return proxy.invokeSuper(target,args);
		}
		// Methods declared on Arduino or ArduinoEthernet are forwarded to the wrapped connection
		// instead of being mapped to keys.
		if (methodOwner == Arduino.class || methodOwner == ArduinoEthernet.class) return proxy.invoke(arduino, args);
		else if (methodName.startsWith("get"))
		{
			// The key is the name after "get" with its first letter lowercased, e.g.
			// getTemperature reads "temperature". The name needs at least one character after the
			// prefix.
			final String key = methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
			String value = arduino.get(key);
			if (value != null)
			{
				// Surrounding whitespace is removed before the reply is converted to the return
				// type.
				value = value.trim();
				return TypeConverter.convertIncoming(value, method.getReturnType());
			}
			else
			{
				// A missing reply throws rather than returning null.
				throw new IllegalArgumentException("null-result from query: "+key);
			}
		}
		else if (methodName.startsWith("set"))
		{
			final String key = methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
			// One argument is converted and sent. No argument sends an empty value.
			if (args.length==1) arduino.send(key, TypeConverter.convertOutgoing(args[0]));
			else if (args.length==0) arduino.send(key,"");
		}
		else if (methodName.startsWith("do"))
		{
			// "do" is two letters long, so doReset sends key "reset".
			final String key = methodName.substring(2, 3).toLowerCase() + methodName.substring(3);
			if (args.length==1) arduino.send(key, TypeConverter.convertOutgoing(args[0]));
			else if (args.length==0) arduino.send(key,"");
		}
		return null;
	}

}
