package li.rudin.arduino;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

// Runs the device stand-in of stubs/ on PORT and reads what it prints
public class StandIn implements AutoCloseable
{
	public static final int PORT = 8888;

	private final Process process;
	private final BufferedReader output;

	public StandIn() throws IOException
	{
		// Runs the source file in a new JVM; the path is relative to the working directory
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ArduinoStandIn.java", "" + PORT).redirectErrorStream(true).start();
		output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// Returns only after the port is bound, so tests can connect right away
		await("Listening");
	}

	// Waits until the stand-in prints a line that holds text
	public void await(String text) throws IOException
	{
		for (String line; (line = output.readLine()) != null;)
			if (line.contains(text)) return;
		throw new AssertionError("The stand-in ended without printing: " + text);
	}

	@Override
	public void close() throws InterruptedException
	{
		process.destroy();
		process.waitFor();
	}
}
