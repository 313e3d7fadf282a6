/*
 * Builds request payloads for the server as JSON strings assembled by hand from the app key, a
 * timestamp, a device info fragment, sbmNum and a guid. Session starts, session ends and event
 * batches are appended to the CountlyStore and then passed to tick, which hands the stored queue
 * to a ConnectionProcessor on a lazily created single-thread executor. The context, app key,
 * store, server URL and device id must be set first: checkInternalState rejects a missing context,
 * app key, store or server URL, and most builders read deviceId_ directly. setServerURL also
 * prepares the SSL context that each processor submitted afterwards receives.
 */
package ly.count.android.sdk;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Internal class
 */
public class ConnectionQueue {

    private CountlyStore store_;
    private String appKey_;
    private DeviceId deviceId_;
    private Context context_;
    /**
     * Copied verbatim into most payloads under the sbmNum field.
     */
    private String sbmNum_;
    private String serverURL_;
    /**
     * Null when no pinned certificates were configured at the last setServerURL call; handed to
     * each ConnectionProcessor that tick submits.
     */
    private SSLContext sslContext_;

    String getAppKey() {
        return appKey_;
    }

    void setAppKey(final String appKey) {
        appKey_ = appKey;
    }


    Context getContext() {
        return context_;
    }

    void setContext(final Context context) {
        context_ = context;
    }

    String getServerURL() {
        return serverURL_;
    }

    void setServerURL(final String serverURL) {
        serverURL_ = serverURL;

        // The pins are read only here, so a later change to Countly.publicKeyPinCertificates has
        // no effect until the URL is set again.
        if (Countly.publicKeyPinCertificates == null) {
            sslContext_ = null;
        } else {
            try {
                // The pinning trust manager is the only one given to this context; the null key
                // managers and random source let SSLContext.init fall back to its defaults.
                final TrustManager[] tm = { new CertificateTrustManager(Countly.publicKeyPinCertificates) };
                sslContext_ = SSLContext.getInstance("TLS");
                sslContext_.init(null, tm, null);
            } catch (Throwable e) {
                // Any failure, including the checked exceptions from getInstance and init,
                // surfaces unchecked, so callers of this setter need no handler.
                throw new IllegalStateException(e);
            }
        }
    }

    CountlyStore getCountlyStore() {
        return store_;
    }

    void setCountlyStore(CountlyStore countlyStore) {
        store_ = countlyStore;
    }

    DeviceId getDeviceId() {
        return deviceId_;
    }

    public void setDeviceId(DeviceId deviceId) {
        deviceId_ = deviceId;
    }

    String getSbmNum_() {
        return sbmNum_;
    }

    public void setSbmNum(String sbmNum_) {
        this.sbmNum_ = sbmNum_;
    }

    /**
     * Throws IllegalStateException on the first missing prerequisite, in the order context, app
     * key (null or empty), store, server URL (null or rejected by Countly.isValidURL), then the
     * https rule.
     */
    void checkInternalState() {
        if (context_ == null) {
            throw new IllegalStateException("context has not been set");
        }

        if (appKey_ == null || appKey_.length() == 0) {
            throw new IllegalStateException("app key has not been set");
        }

        if (store_ == null) {
            throw new IllegalStateException("countly store has not been set");
        }

        if (serverURL_ == null || !Countly.isValidURL(serverURL_)) {
            throw new IllegalStateException("server URL is not valid");
        }

        if (Countly.publicKeyPinCertificates != null && !serverURL_.startsWith("https")) {
            throw new IllegalStateException("server must start with https once you specified public keys");
        }
    }

	/**
	 * Queues a session-start record tagged eventType 1 and immediately tries to send it.
	 */
	void beginSession() {
	    checkInternalState();
	    final long currentTimestamp = Countly.currentTimestampMs();
	    String data = "{" +
	    				"\"container\":\""+appKey_+"\","+
	    				"\"sendTimestamp\":" + currentTimestamp + ",";
	    				data += "\"eventType\":1,";
	    				data += DeviceInfo.getDeviceCommInfo(context_);
	    // The guid value is opened here and closed by the quote in the next fragment, so for a
	    // guid of abc the payload ends with "guid":"abc"}.
	    data += "\"sbmNum\":\"" + sbmNum_ + "\","+
    			"\"guid\":\"" + deviceId_.getId() + "";
    	data += "\"}";
		store_.addConnection(data);
	    tick();
	}

	void updateSession(final int duration) {
	    checkInternalState();
        String data;
        // A payload is assembled only for a positive duration; zero or negative durations build
        // nothing.
        if (duration > 0) {
    	    final long currentTimestamp = Countly.currentTimestampMs();
    	    data =
               "{"+
    	    	"\"container\":\""+appKey_+"\","+
            		"\"timestamp\":" + currentTimestamp + "," +
            		DeviceInfo.getDeviceCommInfo(context_)+
            		"\"sbmNum\":\"" + sbmNum_ + "\","+
	    			"\"guid\":\"" + deviceId_.getId() + "\""
            		+"}";
	    }
    }

	/**
	 * The guid comes from the deviceId argument rather than deviceId_, and session_duration is
	 * written even when it is zero or negative.
	 */
	public void changeDeviceId(String deviceId, final int duration) {
        checkInternalState();
        String data;
        long currentTimestamp = Countly.currentTimestampMs();
        data =
                "{" +
                        "\"container\":\"" + appKey_ + "\"," +
                        "\"timestamp\":" + currentTimestamp + ","+
                        "\"session_duration\":" + duration + ","+
                        "\"location\":\"" + getCountlyStore().getAndRemoveLocation() + "\"," +
                        DeviceInfo.getDeviceCommInfo(context_) +
                        "\"guid\":\"" + deviceId + "\""
                        + "}"; 

    }

	 public void tokenSession(String token, Countly.CountlyMessagingMode mode) {
	        checkInternalState();
	        String data = "{";
	        data += "\"container\":\"" + appKey_ + "\",";
	        data += "\"timestamp\":" + Countly.currentTimestampMs() +",";
	        data += "\"token_session\":" + 1 +",";
	        data += "\"android_token\":\"" + token + "\",";
	        // The TEST messaging mode is sent as 2 and any other mode as 0.
	        data += "\"test_mode\":" + (mode == Countly.CountlyMessagingMode.TEST ? 2 : 0) + ",";
	        data += "\"locale\":\"" + DeviceInfo.getLocale() + "\",";
	        data += DeviceInfo.getDeviceCommInfo(context_);
		    data += "\"sbmNum\":\"" + sbmNum_ + "\","+
	    			"\"guid\":\"" + deviceId_.getId() + "\"";
			data += "}";
			
		
	    }

	void endSession(final int duration) {
	    endSession(duration, null);
	}

    /**
     * Queues a session-end record tagged eventType 0 and triggers a send.
     */
    void endSession(final int duration, final String deviceIdOverride) {
        checkInternalState();
        String data =
        "{" +
        	"\"container\":\""+appKey_+"\","+
        		"\"sendTimestamp\":" + Countly.currentTimestampMs() + ",";
    		data += "\"eventType\":0,";
        // sessionDuration is left out entirely when duration is zero or negative.
        if (duration > 0) {
            data += "\"sessionDuration\":" + duration + ",";
        }
        data += DeviceInfo.getDeviceCommInfo(context_);
        data += "\"sbmNum\":\"" + sbmNum_ + "\",";
        // The guid value is left open so a branch below can close it: with guid abc and phone 123
        // the tail becomes "guid":"abc","phone":"123"}, and without a phone it becomes
        // "guid":"abc"}.
        data += "\"guid\":\"" + deviceId_.getId();
        String phoneNum = Countly.sharedInstance().getPhoneNum();
        // A null or empty phone number from the shared Countly instance leaves the phone field
        // out.
        if (phoneNum != null && !phoneNum.isEmpty()) {
        	data += "\",\"phone\":\"" + Countly.sharedInstance().getPhoneNum() + "\"}";
        }else {
        	data += "\"}";
        }
        store_.addConnection(data);
        tick();
    }

    void sendUserData() {
        checkInternalState();
        String userdata = UserData.getDataForRequest();
        // An empty user-data string skips building the payload.
        if (!userdata.equals("")) {
            String data = "{" +
                    "\"container\":\"" + appKey_ + "\"," +
                    "\"timestamp\":" + Countly.currentTimestampMs() + "," +
                    "\"user_details\":" + userdata + ",";
            data += DeviceInfo.getDeviceCommInfo(context_);
            data += "\"sbmNum\":\"" + sbmNum_ + "\",";
            data += "\"guid\":\"" + deviceId_.getId() + "\""
                    + "}";

        }
    }

    void sendReferrerData(String referrer) {
       checkInternalState();
        String data; 
        // A null referrer skips building the payload.
        if (referrer != null) {
            data = "{" +
                    "\"container\":\""+appKey_+"\","+
                    "\"timestamp\":" + Countly.currentTimestampMs() +"," +
                    "\"referrer\":" + referrer + "\"," +
                    DeviceInfo.getDeviceCommInfo(context_) +
                    "\"sbmNum\":\"" + sbmNum_ + "\"," +
                    "\"guid\":\"" + deviceId_.getId() + "\""
                    + "}";
           
        }
    }

    void sendCrashReport(String error, boolean nonfatal) {
        checkInternalState();
        String data = "{"+
                "\"container\":\""+appKey_+"\","+
	    		"\"timestamp\":" + Countly.currentTimestampMs() + "," +
        		"\"sdk_version\":\"16.06.04\"," +
        		"\"crash\":" + CrashDetails.getCrashData(context_, error, nonfatal) + "," +
        		DeviceInfo.getDeviceCommInfo(context_)+
    			"\"sbmNum\":\"" + sbmNum_ + "\","+
    			"\"guid\":\"" + deviceId_.getId() + "\""
        		+ "}";
        
    }

    /**
     * Queues an already serialized events string tagged eventType 2 and triggers a send; the
     * string is inserted raw, so it must be valid JSON such as the array EventQueue.events
     * returns.
     */
    void recordEvents(final String events) {
       checkInternalState();
        String data = "{" +
			    "\"container\":\""+appKey_+"\","+
	    		"\"sendTimestamp\":" + Countly.currentTimestampMs() + "," +
	    		"\"events\":" + events + "," +
	    		DeviceInfo.getDeviceCommInfo(context_) +
				"\"sbmNum\":\"" + sbmNum_ + "\",";
	    		data += "\"eventType\":2,";
	    		// As in endSession, the guid is left open for the phone branch below to close.
	    		data += "\"guid\":\"" + deviceId_.getId();
        String phoneNum = Countly.sharedInstance().getPhoneNum();
        if (phoneNum != null && !phoneNum.isEmpty()) {
        	data += "\",\"phone\":\"" + Countly.sharedInstance().getPhoneNum() + "\"}";
        }else {
        	data += "\"}";
        }
        store_.addConnection(data);
        tick();
    }
    /**
     * Builds a payload without sbmNum, embedding the events string unquoted.
     */
    void recordLocation(final String events) {
        checkInternalState();
         String data = "{" +
 			    "\"container\":\""+appKey_+"\","+
 	    		"\"timestamp\":" + Countly.currentTimestampMs() + "," +
 	    		"\"events\":" + events + "," +
 	    		DeviceInfo.getDeviceCommInfo(context_) +
 	    		"\"guid\":\"" + deviceId_.getId() + "\""
 	    		+ "}";
    }

    /** Lazy initializes the executor */
    void ensureExecutor() {
        // A single thread means processors submitted over time run one after another, never in
        // parallel.
        if(executor_ == null) {
            executor_ = Executors.newSingleThreadExecutor();
        }
    }

	/**
	 * Starts at most one ConnectionProcessor at a time: nothing happens when the store holds no
	 * connections, and a call made while the previous processor is unfinished submits nothing.
	 */
	void tick() {
	    if (store_.isEmptyConnections()) {
	        return;
	    }

	    if (connectionProcessorFuture_ == null || connectionProcessorFuture_.isDone()) {
	        ensureExecutor();
            // The processor receives the current URL, store, device id and SSL context at
            // submission, so later setter calls affect only processors submitted afterwards.
            connectionProcessorFuture_ = executor_.submit( new ConnectionProcessor(serverURL_, store_, deviceId_, sslContext_) );
	    }
	}

    /**
     * Null until ensureExecutor or setExecutor assigns it; tick calls ensureExecutor before each
     * submit.
     */
    private ExecutorService executor_;
	ExecutorService getExecutor() {
	    return executor_;
	}

	/**
	 * A replacement executor is used from the next submission on; a processor already running
	 * stays on the old one.
	 */
	void setExecutor(ExecutorService executor) {
	    executor_ = executor;
	}


	/**
	 * Future of the most recently submitted processor; tick checks isDone on it to avoid
	 * overlapping sends.
	 */
	private Future<?> connectionProcessorFuture_;
	Future<?> getConnectionProcessorFuture() {
	    return connectionProcessorFuture_;
	}

	/**
	 * Setting null makes the next tick with stored connections submit a new processor even if one
	 * is still running.
	 */
	void setConnectionProcessorFuture(Future<?> connectionProcessorFuture) {
	    connectionProcessorFuture_ = connectionProcessorFuture;
	}
}
