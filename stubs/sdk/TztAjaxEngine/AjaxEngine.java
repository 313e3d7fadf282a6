// Stand-in for the TZT ajax engine (not served by any registry): the local page server over the served NanoHTTPD.
package TztAjaxEngine;

import TztNetWork.CallBackInterface;
import TztNetWork.HS2013;
import TztNetWork.Link;
import TztNetWork.NameValue;
import TztNetWork.Request;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the TZT ajax engine (not served by any registry): the local HTTP server, on 127.0.0.1 at the given
 * port, that the app's WebViews load their pages through. It starts when it is made. Each request's parameters
 * (query and form body) go through resetLocalParms when bIsReplace is set; then the path picks the answer:
 * a registered plug-in, "/reqxml" (the page's request forwarded to the broker server over TztNetWork: "action"
 * is the function number, every other parameter a named field; the answer's fields come back as a JSON object
 * with upper-case names), "/reqsavemap" and "/reqreadmap" (a key/value store shared with the app), else a file
 * under root.
 */
public class AjaxEngine extends NanoHTTPD {
    private static int skinType = 0;

    private final Link link;
    private final File root;
    private final boolean bIsReplace;
    private final Map<String, IAjaxPlugin> plugins = new ConcurrentHashMap<String, IAjaxPlugin>();
    private final Map<String, String> mapValues = new ConcurrentHashMap<String, String>();

    public AjaxEngine(Context context, Link link, Link quoteLink, int port, File root, boolean bIsReplace) {
        super("127.0.0.1", port);
        this.link = link;
        this.root = root;
        this.bIsReplace = bIsReplace;
        AddAjaxPlugin("/reqxml", new IAjaxPlugin() {
            @Override
            public Response GetResponse(IHTTPSession session, Parms parms, Parms headers, String paramList) {
                return forward(parms);
            }
        });
        AddAjaxPlugin("/reqsavemap", new IAjaxPlugin() {
            @Override
            public Response GetResponse(IHTTPSession session, Parms parms, Parms headers, String paramList) {
                saveMapValue(parms);
                return json("{\"ERRORNO\":\"0\"}");
            }
        });
        AddAjaxPlugin("/reqreadmap", new IAjaxPlugin() {
            @Override
            public Response GetResponse(IHTTPSession session, Parms parms, Parms headers, String paramList) {
                return json(readMapJson(parms));
            }
        });
        try {
            start();
        } catch (IOException e) {
            Log.e("AjaxEngine", "port " + port + ": " + e);
        }
    }

    public static int getSkinType() {
        return skinType;
    }

    /** The resource name for the current skin: the name itself for skin 0, else name_skin. */
    public static String getResourcesNameBySkinType(String name) {
        return skinType == 0 ? name : name + "_" + skinType;
    }

    public void AddAjaxPlugin(String path, IAjaxPlugin plugin) {
        plugins.put(path.toLowerCase(Locale.ROOT), plugin);
    }

    /** Headers that the WebViews send with every page they load from here. */
    public Map<String, String> getAdditionalHttpHeaders() {
        return new HashMap<String, String>();
    }

    public void saveMapValue(Parms parms) {
        for (String name : parms.keySet()) {
            String value = parms.get(name);
            mapValues.put(name, value == null ? "" : value);
        }
    }

    /** The stored values of the names in parms, as a JSON object; names never stored are left out. */
    public String readMapJson(Parms parms) {
        JSONObject json = new JSONObject();
        try {
            for (String name : parms.keySet()) {
                if (mapValues.containsKey(name)) {
                    json.put(name, mapValues.get(name));
                }
            }
        } catch (Exception e) {
            Log.e("AjaxEngine", String.valueOf(e));
        }
        return json.toString();
    }

    /** Fills in the values of a request's parameters before it is answered. */
    public void resetLocalParms(Parms parms) {
    }

    /** Called before a page's request goes to the broker server. */
    public void BeginReqxml(Request req) {
    }

    /** Called when the broker's answer came (Ans is null when the request failed). */
    public void EndReqxml(Request req, HS2013 Ans) {
    }

    @Override
    public fi.iki.elonen.NanoHTTPD.Response serve(IHTTPSession session) {
        try {
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(new HashMap<String, String>());
            }
        } catch (Exception e) {
            return new Response(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
        Parms parms = new Parms();
        for (Map.Entry<String, String> e : session.getParms().entrySet()) {
            parms.put(e.getKey(), e.getValue());
        }
        Parms headers = new Parms();
        for (Map.Entry<String, String> e : session.getHeaders().entrySet()) {
            headers.put(e.getKey(), e.getValue());
        }
        if (bIsReplace) {
            resetLocalParms(parms);
        }
        IAjaxPlugin plugin = plugins.get(session.getUri().toLowerCase(Locale.ROOT));
        if (plugin != null) {
            return plugin.GetResponse(session, parms, headers, session.getQueryParameterString());
        }
        return serveFile(session.getUri());
    }

    private fi.iki.elonen.NanoHTTPD.Response serveFile(String uri) {
        try {
            File file = new File(root, uri).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri), new FileInputStream(file),
                        file.length());
            }
        } catch (IOException e) {
            Log.e("AjaxEngine", uri + ": " + e);
        }
        return new Response(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }

    private Response forward(Parms parms) {
        int funcNo;
        try {
            funcNo = Integer.parseInt(parms.get("action"));
        } catch (RuntimeException e) {
            return json("{\"ERRORNO\":\"-1\",\"ERRORMESSAGE\":\"no action\"}");
        }
        final HS2013[] ans = new HS2013[1];
        final String[] error = {"timeout"};
        final CountDownLatch done = new CountDownLatch(1);
        Request req = new Request(link, funcNo, new CallBackInterface() {
            @Override
            public void OnError(Object Owner, HS2013 Req, String ErrorMsg) {
                error[0] = ErrorMsg;
                done.countDown();
            }

            @Override
            public void OnAns(Object Owner, HS2013 Req, HS2013 Ans) {
                ans[0] = Ans;
                done.countDown();
            }
        });
        for (String name : parms.keySet()) {
            if (!"action".equalsIgnoreCase(name)) {
                req.SetString(name, parms.get(name));
            }
        }
        BeginReqxml(req);
        req.SendReq();
        try {
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        EndReqxml(req, ans[0]);
        JSONObject json = new JSONObject();
        try {
            if (ans[0] == null) {
                json.put("ERRORNO", "-1");
                json.put("ERRORMESSAGE", error[0]);
            } else {
                for (NameValue nv : ans[0].mHS2013.values()) {
                    json.put(nv.Name.toUpperCase(Locale.ROOT), new String(nv.Value, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            Log.e("AjaxEngine", String.valueOf(e));
        }
        return json(json.toString());
    }

    private static Response json(String text) {
        Response res = new Response(Response.Status.OK, "application/json; charset=utf-8", text);
        res.addHeader("Cache-Control", "no-cache");
        return res;
    }
}
