// Plain stand-in for the Arduino device, which these machines lack: java stubs/ArduinoStandIn.java PORT
// On loopback, per line: "key=value" stores, "key?" answers "key=value" if stored. Prints what it gets.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ArduinoStandIn
{
	private static final Map<String, String> values = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException
	{
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("Listening on " + server.getLocalSocketAddress());
		while (true)
		{
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	private static void serve(Socket socket)
	{
		System.out.println("Connection opened");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				System.out.println("Received: " + line);
				String[] pair = line.split("=", 2);
				String key = line.replaceAll("\\?$", "");
				if (pair.length == 2) values.put(pair[0], pair[1]);
				else if (line.endsWith("?") && values.containsKey(key)) out.println(key + "=" + values.get(key));
			}
		}
		catch (IOException e)
		{
			System.out.println(e);
		}
		System.out.println("Connection closed");
	}
}
