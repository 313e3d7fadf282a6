// Stand-in for BaiRui AnyChat's video server (the real one cannot be had): rooms and the users in them, text messages and transparent buffers passed between them; no media.
package com.bairuitech.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Listens on 127.0.0.1 at the port that the broker stand-ins hand out as the video server's (8906). A client sends
 * lines: LOGIN name password, ENTER room password, LEAVE room, BUFFER to data, TEXT to secret text, CAMERA open,
 * LOGOUT (names, passwords, data and text in Base64). It answers LOGIN userId error, ENTER room error followed by
 * ONLINE room and the ids of the others in it, and passes on USER id 1/0 (a user entered or left the room), BUFFER
 * from data, TEXT from to secret text and CAMERA id open to the others in the room (to one of them when "to" is a
 * user's id, to all when it is 0 or less). An empty name cannot log in (error 200); a room needs a login and a
 * number above 0 (error 300).
 */
public class VideoRoomServer {
	public static final int PORT = 8906;

	private final ServerSocket server;
	private final List<Client> clients = new ArrayList<Client>();
	private int nextUser = 1;

	private class Client {
		final Socket socket;
		final PrintWriter out;
		int id;
		int room;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new PrintWriter(socket.getOutputStream(), true);
		}
	}

	public VideoRoomServer() throws IOException {
		this(PORT);
	}

	public VideoRoomServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public VideoRoomServer start() {
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Client client = new Client(server.accept());
						synchronized (VideoRoomServer.this) {
							clients.add(client);
						}
						Thread reader = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(client);
							}
						}, "video-room-client");
						reader.setDaemon(true);
						reader.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "video-room-server");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public synchronized void stop() throws IOException {
		server.close();
		for (Client c : new ArrayList<Client>(clients)) {
			c.socket.close();
		}
	}

	private void serve(Client client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null && !line.equals("LOGOUT"); ) {
				handle(client, line.split(" "));
			}
		} catch (IOException e) {
			// the client went
		}
		synchronized (this) {
			leave(client);
			clients.remove(client);
		}
		try {
			client.socket.close();
		} catch (IOException e) {
			// closed
		}
	}

	private synchronized void handle(Client client, String[] w) {
		if (w[0].equals("LOGIN")) {
			boolean named = w.length > 1 && Base64.getDecoder().decode(w[1]).length > 0;
			if (named && client.id == 0) {
				client.id = nextUser++;
			}
			client.out.println("LOGIN " + client.id + " " + (named ? 0 : 200));
		} else if (w[0].equals("ENTER")) {
			int room = Integer.parseInt(w[1]);
			if (client.id == 0 || room <= 0) {
				client.out.println("ENTER " + room + " 300");
				return;
			}
			leave(client);
			StringBuilder others = new StringBuilder();
			for (Client c : inRoom(room, client)) {
				others.append(' ').append(c.id);
				c.out.println("USER " + client.id + " 1");
			}
			client.room = room;
			client.out.println("ENTER " + room + " 0");
			client.out.println("ONLINE " + room + others);
		} else if (w[0].equals("LEAVE")) {
			leave(client);
		} else if (w[0].equals("BUFFER") || w[0].equals("TEXT")) {
			int to = Integer.parseInt(w[1]);
			for (Client c : inRoom(client.room, client)) {
				if (to <= 0 || c.id == to) {
					c.out.println(w[0].equals("BUFFER") ? "BUFFER " + client.id + " " + w[2]
							: "TEXT " + client.id + " " + to + " " + w[2] + " " + w[3]);
				}
			}
		} else if (w[0].equals("CAMERA")) {
			for (Client c : inRoom(client.room, client)) {
				c.out.println("CAMERA " + client.id + " " + w[1]);
			}
		}
	}

	private void leave(Client client) {
		for (Client c : inRoom(client.room, client)) {
			c.out.println("USER " + client.id + " 0");
		}
		client.room = 0;
	}

	/** The clients in the room other than this one (none when the room is 0, no room). */
	private List<Client> inRoom(int room, Client client) {
		List<Client> in = new ArrayList<Client>();
		for (Client c : clients) {
			if (room > 0 && c.room == room && c != client) {
				in.add(c);
			}
		}
		return in;
	}
}
