package li.rudin.arduino.api.converter;

public class TypeConverter
{
	// A reply of the device as the given type, primitives boxed
	public static Object convertIncoming(String value, Class<?> type)
	{
		if (type == String.class) return value;
		else if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
		else if (type == byte.class || type == Byte.class) return Byte.valueOf(value);
		else if (type == short.class || type == Short.class) return Short.valueOf(value);
		else if (type == int.class || type == Integer.class) return Integer.valueOf(value);
		else if (type == long.class || type == Long.class) return Long.valueOf(value);
		else if (type == float.class || type == Float.class) return Float.valueOf(value);
		else if (type == double.class || type == Double.class) return Double.valueOf(value);
		throw new IllegalArgumentException("Unsupported type: " + type.getName());
	}

	// The text that is sent to the device for a value
	public static String convertOutgoing(Object value)
	{
		// null becomes the text "null"
		return String.valueOf(value);
	}
}
