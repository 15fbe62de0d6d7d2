/*
 * Talks to a device over one TCP socket with a line protocol: get writes "key?" and reads
 * "key=value" lines, and send writes "key=value". The socket opens lazily in connect, only while
 * the target state is CONNECTED, and an IO failure closes it so that a later call reconnects. An
 * optional cache answers get first and keeps each pair that is read. Every public method is
 * synchronized, so exchanges never interleave on the shared socket and reader.
 */
package li.rudin.arduino.core.ethernet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import li.rudin.arduino.api.ethernet.ArduinoEthernet;
import li.rudin.arduino.api.state.ConnectionState;
import li.rudin.arduino.core.cache.TimedKeyValueCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArduinoEthernetImpl implements ArduinoEthernet
{
	private static final Logger logger = LoggerFactory.getLogger(ArduinoEthernetImpl.class);

	/** How long get waits for a reply, in milliseconds */
	public static final int READ_TIMEOUT = 1000;

	private final String host;
	private final int port;
	/**
	 * Null disables caching in get.
	 */
	private TimedKeyValueCache cache;
	private ConnectionState targetState = ConnectionState.DISCONNECTED;
	private Socket socket;
	private BufferedReader reader;

	public ArduinoEthernetImpl(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public void setCache(TimedKeyValueCache cache)
	{
		this.cache = cache;
	}

	@Override
	public synchronized void setTargetState(ConnectionState state)
	{
		targetState = state;
		// A failed connect here is only logged; because the target stays CONNECTED, later calls to
		// get and send try again.
		if (state == ConnectionState.CONNECTED) connect();
		else close();
	}

	@Override
	public synchronized String get(String key)
	{
		String value = cache != null ? cache.get(key) : null;
		if (value != null || !connect()) return value;
		try
		{
			write(key + "?");
			// Every value that comes by is cached, until the one asked for
			for (String line; (line = reader.readLine()) != null;)
			{
				String[] pair = line.split("=", 2);
				if (pair.length < 2) continue;
				if (cache != null) cache.put(pair[0], pair[1]);
				// Asking for b while the device sends a=1 and then b=2 caches both pairs and
				// returns 2.
				if (pair[0].equals(key)) return pair[1];
			}
			// A null line means the device closed the stream.
			close();
		}
		catch (SocketTimeoutException e)
		{
			// The socket stays open, so a late reply stays in reader and is read, and cached, by
			// the loop of the next get.
			logger.debug("No reply for key: {}", key);
		}
		catch (IOException e)
		{
			logger.warn("Query failed: {}", e.toString());
			close();
		}
		return null;
	}

	@Override
	public synchronized void send(String key, String value)
	{
		if (!connect()) throw new IllegalStateException("Not connected to " + host + ":" + port);
		try
		{
			write(key + "=" + value);
		}
		catch (IOException e)
		{
			logger.warn("Sending failed: {}", e.toString());
			close();
		}
	}

	private void write(String line) throws IOException
	{
		socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
	}

	// Whether a connection is open, opening one if the target is CONNECTED
	private boolean connect()
	{
		if (socket == null && targetState == ConnectionState.CONNECTED)
		{
			try
			{
				socket = new Socket(host, port);
				socket.setSoTimeout(READ_TIMEOUT);
				reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				logger.info("Connected to {}:{}", host, port);
			}
			catch (IOException e)
			{
				logger.warn("Connecting to {}:{} failed: {}", host, port, e.toString());
				close();
			}
		}
		return socket != null;
	}

	private void close()
	{
		try
		{
			if (socket != null) socket.close();
		}
		catch (IOException e)
		{
			// Closed anyway
		}
		// reader is left on the closed socket; connect replaces it before any new read.
		socket = null;
	}
}
