// Stand-in for the TZT ajax engine (not served by any registry): the local page server over the served NanoHTTPD.
package TztAjaxEngine;

/** Stand-in for the TZT ajax engine: the answer of one local path of the engine's HTTP server. */
public interface IAjaxPlugin {
    NanoHTTPD.Response GetResponse(NanoHTTPD.IHTTPSession session, NanoHTTPD.Parms parms, NanoHTTPD.Parms headers,
            String ParamList);
}
