// Stand-in for the TZT network library (not served by any registry): requests of named fields to the broker server over HTTP.
package TztNetWork;

/** Stand-in for the TZT network library: how a request hands back its answer (on the request's own thread). */
public interface CallBackInterface {
    void OnError(Object Owner, HS2013 Req, String ErrorMsg);

    void OnAns(Object Owner, HS2013 Req, HS2013 Ans);
}
