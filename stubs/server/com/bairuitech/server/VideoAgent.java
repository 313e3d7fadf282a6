// Stand-in for the broker's witness agent at the video server (a person at the broker's desk): the broker stand-ins send it into a customer's room.
package com.bairuitech.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Logs in to the video server and enters a room. Once the customer in the room has opened his camera, the agent
 * watches for the delay of the setting video.agent.delay (ms, default 3000), hands the witness its verdict and
 * leaves; it also leaves when the customer does before that.
 */
public class VideoAgent {
	/** What the broker stand-in does at the end of a witness: its verdict for that customer. */
	public interface Witness {
		void verdict(VideoAgent agent, int customer);
	}

	private final Socket socket;
	private final PrintWriter out;
	private final BufferedReader in;
	private boolean watching;
	private boolean gone;

	public static long delay() {
		return Long.getLong("video.agent.delay", 3000);
	}

	/** Logs in as name and enters the room; fails when the server cannot be reached or refuses. */
	public VideoAgent(String host, int port, String name, int room, final Witness witness) throws IOException {
		socket = new Socket(host, port);
		out = new PrintWriter(socket.getOutputStream(), true);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out.println("LOGIN " + base64(name) + " " + base64(""));
		String login = in.readLine();
		out.println("ENTER " + room + " " + base64(""));
		String enter = in.readLine();
		if (login == null || !login.endsWith(" 0") || enter == null || !enter.endsWith(" 0")) {
			socket.close();
			throw new IOException("the video server refused the agent: " + login + ", " + enter);
		}
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				watch(witness);
			}
		}, "video-agent");
		reader.setDaemon(true);
		reader.start();
	}

	private void watch(final Witness witness) {
		try {
			for (String line; (line = in.readLine()) != null; ) {
				final String[] w = line.split(" ");
				if (w[0].equals("CAMERA") && w[2].equals("1") && start()) {
					new Timer(true).schedule(new TimerTask() {
						@Override
						public void run() {
							if (leave()) {
								witness.verdict(VideoAgent.this, Integer.parseInt(w[1]));
								out.println("LOGOUT");
							}
						}
					}, delay());
				} else if (w[0].equals("USER") && w[2].equals("0") && leave()) {
					out.println("LOGOUT");
				}
			}
		} catch (IOException e) {
			// the server went
		}
	}

	private synchronized boolean start() {
		boolean first = !watching;
		watching = true;
		return first;
	}

	/** True the first time: the agent's last act in the room is still to come. */
	private synchronized boolean leave() {
		boolean first = !gone;
		gone = true;
		return first;
	}

	/** A transparent buffer to a user in the room. */
	public void send(int user, byte[] data) {
		out.println("BUFFER " + user + " " + Base64.getEncoder().encodeToString(data));
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
