package li.rudin.arduino.core.cache;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class TimedKeyValueCache
{
	/** How long a value stays fresh, in milliseconds */
	public static final long LIFETIME = 1000;

	// The value with the time it was put
	private final Map<String, Entry<String, Long>> values = new ConcurrentHashMap<>();

	public void put(String key, String value)
	{
		// Putting a key again replaces the value and restarts its lifetime
		values.put(key, new SimpleImmutableEntry<>(value, System.currentTimeMillis()));
	}

	// The value while it is fresh, else null
	public String get(String key)
	{
		Entry<String, Long> entry = values.get(key);
		// A value put at 0 ms is returned through 1000 ms and gives null from 1001; stale entries
		// are never removed
		if (entry == null || System.currentTimeMillis() - entry.getValue() > LIFETIME) return null;
		return entry.getKey();
	}
}
