// Stand-in for the gzsll WebView JavaScript bridge (com.gzsll.jsbridge): WVJBWebView, a WebView whose page talks to
// the app through window.WebViewJavascriptBridge (injected by WVJBWebViewClient when a page finishes loading):
// the page's callHandler(name, data, callback) runs the handler the app registered under that name, whose
// response goes back to the page's callback; the app's callHandler(name, data, callback) runs the handler the page
// registered, and the page's response comes back to the app's callback. Messages are JSON, sent to the page with
// evaluateJavascript and from it through a JavascriptInterface.
package com.gzsll.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WVJBWebView extends WebView {

    private static final String TAG = "WVJBWebView";
    private static final String INTERFACE_NAME = "WVJBInterface";

    /** The page side of the bridge. */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1;"
            + "function send(m){window." + INTERFACE_NAME + ".notice(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){if(typeof d=='function'){cb=d;d=null;}"
            + "var m={handlerName:n,data:d};"
            + "if(cb){var id='js_cb_'+(uid++);callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];"
            + "var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "if(h){h(m.data,r);}}};"
            + "var ready=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(ready){for(var i=0;i<ready.length;i++){ready[i](window.WebViewJavascriptBridge);}}"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Messages for the page sent before the bridge was injected into it. */
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", JSONObject.wrap(data));
            if (callback != null) {
                String callbackId = "native_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.w(TAG, "callHandler " + handlerName, e);
            return;
        }
        queueMessage(message);
    }

    /** Called by WVJBWebViewClient when a page has loaded: injects the bridge and sends what waited for it. */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        List<JSONObject> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    /** Called by WVJBWebViewClient when a page starts loading: messages wait for the bridge again. */
    void awaitBridge() {
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    private void handleMessage(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad bridge message " + json, e);
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            WVJBResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.callback(value(message, "responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        WVJBResponseCallback response = new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject reply = new JSONObject();
                try {
                    reply.put("responseId", callbackId);
                    reply.put("responseData", JSONObject.wrap(data));
                } catch (JSONException e) {
                    Log.w(TAG, "bad response " + data, e);
                    return;
                }
                queueMessage(reply);
            }
        };
        String handlerName = message.optString("handlerName", null);
        WVJBHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler registered for " + handlerName);
            return;
        }
        handler.request(value(message, "data"), response);
    }

    private static Object value(JSONObject message, String key) {
        Object value = message.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    private class BridgeInterface {
        @JavascriptInterface
        public void notice(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(message);
                }
            });
        }
    }

    /** A handler the page can call by name. */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    /** Carries a response back to the side that made the call. */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }
}
