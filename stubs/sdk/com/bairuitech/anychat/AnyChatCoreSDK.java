// Stand-in for BaiRui AnyChat's core video SDK (native library not loaded): rooms, users, text and buffers through the video server over a socket; no media.
package com.bairuitech.anychat;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One connection per process, as the native SDK keeps it: every instance shares it, and its events go to the
 * listeners set last. The video server's lines: LOGIN name password, ENTER room password, LEAVE room, BUFFER to data,
 * TEXT to secret text, CAMERA open, LOGOUT; it answers LOGIN userId error, ENTER room error, ONLINE room users...,
 * USER id entered, BUFFER from data, TEXT from to secret text (names, passwords, data and text in Base64).
 * A target user of 0 or less is everyone else in the room. No frame or sound flows: cameras only say open or shut.
 */

public class AnyChatCoreSDK {
	/** Returned by the calls that need a connection to the video server. */
	public static final int ERROR_NOT_CONNECTED = -1;

	private static final Map<Integer, Integer> sIntOptions = new HashMap<Integer, Integer>();
	private static final Map<Integer, String> sStringOptions = new HashMap<Integer, String>();

	public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();

	public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
	public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private static volatile AnyChatBaseEvent sBaseEvent;
	private static volatile AnyChatTextMsgEvent sTextMsgEvent;
	private static volatile AnyChatTransDataEvent sTransDataEvent;
	private static volatile Link sLink;
	private AnyChatRecordEvent mRecordEvent;
	private boolean mRecording;

	/** The connection to the video server and the other users in the room. */
	private static class Link {
		Socket socket;
		PrintWriter out;
		final List<Integer> users = new ArrayList<Integer>();
		volatile boolean closed;
	}

	public void SetBaseEvent(AnyChatBaseEvent e) {
		sBaseEvent = e;
	}

	public void SetTextMessageEvent(AnyChatTextMsgEvent e) {
		sTextMsgEvent = e;
	}

	public void SetTransDataEvent(AnyChatTransDataEvent e) {
		sTransDataEvent = e;
	}

	public void SetRecordSnapShotEvent(AnyChatRecordEvent e) {
		mRecordEvent = e;
	}

	public int InitSDK(int osVersion, int flags) {
		return 0;
	}

	public static int SetSDKOptionInt(int optname, int value) {
		synchronized (sIntOptions) {
			sIntOptions.put(optname, value);
		}
		return 0;
	}

	public static int GetSDKOptionInt(int optname) {
		synchronized (sIntOptions) {
			Integer value = sIntOptions.get(optname);
			return value == null ? 0 : value;
		}
	}

	public static int SetSDKOptionString(int optname, String value) {
		synchronized (sStringOptions) {
			sStringOptions.put(optname, value);
		}
		return 0;
	}

	/** Opens the connection on a thread of its own; the base event hears whether the server was reached. */
	public int Connect(final String serverAddr, final int port) {
		close();
		final Link link = new Link();
		sLink = link;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					link.socket = new Socket();
					link.socket.connect(new InetSocketAddress(serverAddr, port), 3000);
					link.out = new PrintWriter(link.socket.getOutputStream(), true);
				} catch (IOException e) {
					link.closed = true;
					post(link, new Runnable() {
						@Override
						public void run() {
							if (sBaseEvent != null) {
								sBaseEvent.OnAnyChatConnectMessage(false);
							}
						}
					});
					return;
				}
				post(link, new Runnable() {
					@Override
					public void run() {
						if (sBaseEvent != null) {
							sBaseEvent.OnAnyChatConnectMessage(true);
						}
					}
				});
				read(link);
			}
		}, "anychat").start();
		return 0;
	}

	private static void read(final Link link) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(link.socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null; ) {
				final String[] w = line.split(" ");
				if (w[0].equals("LOGIN") || w[0].equals("ENTER")) {
					final boolean login = w[0].equals("LOGIN");
					post(link, new Runnable() {
						@Override
						public void run() {
							if (sBaseEvent != null && login) {
								sBaseEvent.OnAnyChatLoginMessage(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
							} else if (sBaseEvent != null) {
								sBaseEvent.OnAnyChatEnterRoomMessage(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
							}
						}
					});
				} else if (w[0].equals("ONLINE")) {
					synchronized (link.users) {
						link.users.clear();
						for (int i = 2; i < w.length; i++) {
							link.users.add(Integer.parseInt(w[i]));
						}
					}
					post(link, new Runnable() {
						@Override
						public void run() {
							if (sBaseEvent != null) {
								sBaseEvent.OnAnyChatOnlineUserMessage(w.length - 2, Integer.parseInt(w[1]));
							}
						}
					});
				} else if (w[0].equals("USER")) {
					final Integer user = Integer.parseInt(w[1]);
					synchronized (link.users) {
						link.users.remove(user);
						if (w[2].equals("1")) {
							link.users.add(user);
						}
					}
					post(link, new Runnable() {
						@Override
						public void run() {
							if (sBaseEvent != null) {
								sBaseEvent.OnAnyChatUserAtRoomMessage(user, w[2].equals("1"));
							}
						}
					});
				} else if (w[0].equals("BUFFER")) {
					final byte[] data = Base64.decode(w[2], Base64.NO_WRAP);
					post(link, new Runnable() {
						@Override
						public void run() {
							if (sTransDataEvent != null) {
								sTransDataEvent.OnAnyChatTransBuffer(Integer.parseInt(w[1]), data, data.length);
							}
						}
					});
				} else if (w[0].equals("TEXT")) {
					final String text = new String(Base64.decode(w[4], Base64.NO_WRAP), StandardCharsets.UTF_8);
					post(link, new Runnable() {
						@Override
						public void run() {
							if (sTextMsgEvent != null) {
								sTextMsgEvent.OnAnyChatTextMessage(Integer.parseInt(w[1]), Integer.parseInt(w[2]), !w[3].equals("0"), text);
							}
						}
					});
				}
			}
		} catch (IOException e) {
			// the link broke
		}
		if (!link.closed) {
			link.closed = true;
			post(link, new Runnable() {
				@Override
				public void run() {
					if (sBaseEvent != null) {
						sBaseEvent.OnAnyChatLinkCloseMessage(0);
					}
				}
			});
		}
	}

	/** An event of this link, run on the main thread unless the link was closed by then. */
	private static void post(final Link link, final Runnable event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sLink == link) {
					event.run();
				}
			}
		});
	}

	private static int send(String line) {
		Link link = sLink;
		if (link == null || link.out == null || link.closed) {
			return ERROR_NOT_CONNECTED;
		}
		link.out.println(line);
		return 0;
	}

	private static String base64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	private static String base64(String text) {
		return base64((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
	}

	private static void close() {
		Link link = sLink;
		sLink = null;
		if (link != null && link.socket != null) {
			link.closed = true;
			try {
				link.socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public int Login(String userName, String password) {
		return send("LOGIN " + base64(userName) + " " + base64(password));
	}

	public int EnterRoom(int roomId, String password) {
		return send("ENTER " + roomId + " " + base64(password));
	}

	public int LeaveRoom(int roomId) {
		Link link = sLink;
		if (link != null) {
			synchronized (link.users) {
				link.users.clear();
			}
		}
		send("LEAVE " + roomId);
		return 0;
	}

	public int Logout() {
		send("LOGOUT");
		close();
		return 0;
	}

	public int Release() {
		Logout();
		sBaseEvent = null;
		sTextMsgEvent = null;
		sTransDataEvent = null;
		mRecordEvent = null;
		return 0;
	}

	/** The other users in the room. */
	public int[] GetOnlineUser() {
		Link link = sLink;
		if (link == null) {
			return new int[0];
		}
		synchronized (link.users) {
			int[] users = new int[link.users.size()];
			for (int i = 0; i < users.length; i++) {
				users[i] = link.users.get(i);
			}
			return users;
		}
	}

	public int GetCameraState(int userid) {
		return 0;
	}

	public int GetUserVideoWidth(int userid) {
		return 0;
	}

	public int GetUserVideoHeight(int userid) {
		return 0;
	}

	public int SetVideoPos(int userid, Surface surface, int left, int top, int right, int bottom) {
		return 0;
	}

	/** The own camera (-1) opened or shut is told to the room. */
	public int UserCameraControl(int userid, int bopen) {
		if (userid == -1) {
			send("CAMERA " + bopen);
		}
		return 0;
	}

	public int UserSpeakControl(int userid, int bopen) {
		return 0;
	}

	public String[] EnumVideoCapture() {
		return new String[0];
	}

	public int SelectVideoCapture(String captureName) {
		return 0;
	}

	public int QueryUserStateInt(int userid, int infoname) {
		return 0;
	}

	public int TransBuffer(int userid, byte[] buf, int len) {
		byte[] data = new byte[len];
		System.arraycopy(buf, 0, data, 0, len);
		return send("BUFFER " + userid + " " + base64(data));
	}

	public int SendTextMessage(int userid, int secret, String message) {
		return send("TEXT " + userid + " " + secret + " " + base64(message));
	}

	/** No camera is captured: stopping a recording reports it with an error and no file. */
	public int StreamRecordCtrlEx(int userid, int bstartrecord, int flags, int param, String userStr) {
		if (bstartrecord != 0) {
			mRecording = true;
			return 0;
		}
		if (mRecording && mRecordEvent != null) {
			final AnyChatRecordEvent event = mRecordEvent;
			final int user = userid, recordFlags = flags, recordParam = param;
			final String str = userStr;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					event.OnAnyChatRecordEvent(user, ERROR_NOT_CONNECTED, "", 0, recordFlags, recordParam, str);
				}
			});
		}
		mRecording = false;
		return 0;
	}
}
