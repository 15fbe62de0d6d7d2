/*
 * Checks that each supported type, primitive or boxed, parses from text to its boxed value, that
 * outgoing values become their String.valueOf text, and that any other target type throws
 * IllegalArgumentException.
 */
package li.rudin.arduino.api.converter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TypeConverterTest
{
	@Test
	public void convertsEachSupportedType()
	{
		assertEquals("on", TypeConverter.convertIncoming("on", String.class));
		assertEquals(true, TypeConverter.convertIncoming("true", boolean.class));
		// The casts make the expected value a Byte or Short, because a boxed Integer would never
		// equal the returned object.
		assertEquals((byte) -8, TypeConverter.convertIncoming("-8", byte.class));
		assertEquals((short) 300, TypeConverter.convertIncoming("300", Short.class));
		assertEquals(70000, TypeConverter.convertIncoming("70000", int.class));
		assertEquals(5000000000L, TypeConverter.convertIncoming("5000000000", Long.class));
		assertEquals(1.5f, TypeConverter.convertIncoming("1.5", float.class));
		assertEquals(-0.25, TypeConverter.convertIncoming("-0.25", Double.class));
		assertEquals("12", TypeConverter.convertOutgoing(12));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsOtherTypes()
	{
		TypeConverter.convertIncoming("1", Object.class);
	}
}
