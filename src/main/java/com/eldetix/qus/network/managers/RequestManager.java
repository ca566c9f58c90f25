package com.eldetix.qus.network.managers;

import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.eldetix.qus.QusApplication;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

/**
 * Manager for the request layer, used to interact with the network over HTTP.
 * All the requests that are made go through this, and it notifies the registered listeners about the results.
 */
public class RequestManager implements EventListener {

    /**
     * Volley's DefaultRetryPolicy grows the timeout by timeout × multiplier on each retry, so the
     * four attempts wait 35 s, 105 s, 315 s and 945 s.
     */
    public static final int SOCKET_TIMEOUT_MS = 35000;
    public static final int DEFAULT_MAX_RETRIES = 3;
    public static final int DEFAULT_BACK_OFF_MULTIPLIER = 2;

    /**
     * Lower values are notified first, because listener lists are sorted in ascending priority
     * order.
     */
    public static final int LISTENER_PRIORITY_HIGHEST = Integer.MIN_VALUE; // -2147483648
    public static final int LISTENER_PRIORITY_HIGH = -1;
    public static final int LISTENER_PRIORITY_NORMAL = 0;
    public static final int LISTENER_PRIORITY_LOW = 1;
    public static final int LISTENER_PRIORITY_LOWEST = Integer.MAX_VALUE; // 2147483647

    private static RequestManager sInstance = null;
    private final Object lock = new Object();

    // Request types to its listeners.
    private final Map<Integer, List<PriorityRequestListener>> listenerMap;
    private RequestQueue requestQueue;

    private RequestManager() {
        this.listenerMap = new ConcurrentHashMap<>();
        this.requestQueue = Volley.newRequestQueue(QusApplication.getInstance().getApplicationContext());
    }

    /**
     * Created on the first call and reused after that. Construction needs the QusApplication
     * instance to exist, since the queue is built from its context.
     */
    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }


    public void registerListener(EventListener eventListener, int requestType, int priority) {
        PriorityRequestListener pr = new PriorityRequestListener(eventListener, priority);
        registerListener(pr, requestType);
    }

    /**
     * Registers the given {@link EventListener} with the default priority of
     * {@link #LISTENER_PRIORITY_NORMAL}
     *
     * @param eventListener Listener to register
     * @param requestType   requestType to get notified in
     */
    public void registerListener(EventListener eventListener, int requestType) {
        PriorityRequestListener pr = new PriorityRequestListener(eventListener);
        registerListener(pr, requestType);
    }

    public void registerListener(PriorityRequestListener prl, int requestType) {
        synchronized (lock) {
            // There is one list per request type, created on the first registration for that type.
            List<PriorityRequestListener> listeners = listenerMap.get(requestType);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenerMap.put(requestType, listeners);
            }
            // TODO This prevents from an event to have multiple subscriptions with diferent priorities
            // if this is not a desired behavior, it can be getting the listener out before if its already registered
            if (!listeners.contains(prl)) {
                listeners.add(prl);
                // Re-sorting after each add keeps the list in priority order. The sort is stable,
                // so listeners of equal priority are notified in registration order.
                Collections.sort(listeners);
            }
        }
    }

    public void unregisterListener(EventListener listener, int requestType) {
        // Priority does not matter for removal. Equality ignores it, so this default-priority
        // wrapper matches the listener whatever priority it was registered with.
        PriorityRequestListener prl = new PriorityRequestListener(listener);

        synchronized (lock) {
            List<PriorityRequestListener> listeners = listenerMap.get(requestType);
            if (listeners != null) {
                listeners.remove(prl);
            }

            // Cancels every queued request tagged with this type, even when other listeners are
            // still registered for it.
            cancelRequest(requestType);
        }
    }

    /**
     * Makes a synchronous Request, be careful when using this since its blocking.
     */
    public Object requestSync(Request request, RequestFuture future) {
        // The future only completes if it was also given to the request as its response and error
        // listener. The request is added untagged. Returns null when interrupted or when the
        // request failed.
        try {
            addRequest(request);
            return future.get(); //this will block
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes a request to the local pipeline, with no object data, only with the specified "what" to filter
     * and answers the request as it is already fetch it.
     */
    public void submitLocalRequest(int what, boolean success) {
        Message msg = Message.obtain();
        msg.what = what;
        submitLocalRequest(msg, success);
    }

    /**
     * Makes a request to the local pipeline, with "what" to filter and with the respective data to process,
     * and answers the request as it is already fetch it.
     */
    public void submitLocalRequest(Object object, int requestType, boolean success) {
        Message msg = Message.obtain();
        msg.obj = object;
        msg.what = requestType;
        submitLocalRequest(msg, success);
    }

    public void submitLocalRequest(Object object, int requestType) {
        Message msg = Message.obtain();
        msg.obj = object;
        msg.what = requestType;
        submitLocalRequest(msg, true);
    }

    public void submitLocalRequest(int requestType) {
        Message msg = Message.obtain();
        msg.what = requestType;
        submitLocalRequest(msg, true);
    }

    public void submitLocalRequest(Message msg) {
        submitLocalRequest(msg, true);
    }

    /**
     * Local requests skip the network: listeners registered for msg.what are called straight away
     * on the calling thread.
     */
    public void submitLocalRequest(Message msg, boolean isSuccess) {
        if (isSuccess) {
            notifyOnSuccessListeners(msg);
        } else {
            notifyOnErrorListeners(msg);
        }
    }

    public void submitRequest(Request request, int requestType) {
        submitRequest(request, requestType, new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACK_OFF_MULTIPLIER));
    }

    public void submitRequest(Request request, int requestType, DefaultRetryPolicy defaultRetryPolicy) {
        // Apply the given RetryPolicy to the request
        request.setRetryPolicy(defaultRetryPolicy);

        // The request type becomes the Volley tag, which cancelRequest and unregisterListener pass
        // to cancelAll.
        addRequest(requestType, request);
    }

    /**
     * Passing this manager as a request's EventListener fans the result out to every listener
     * registered under message.what.
     */
    @Override
    public void onRequestSuccess(Message message) {
        notifyOnSuccessListeners(message);
    }

    private void notifyOnSuccessListeners(Message message) {
        synchronized (lock) {
            // Listeners run in priority order while the lock is held. A type with no listeners
            // drops the message.
            List<PriorityRequestListener> listeners = listenerMap.get(message.what);
            if (listeners != null) {

                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onRequestSuccess(message);
                }
            }
        }
    }

    @Override
    public void onRequestError(Message message) {
        notifyOnErrorListeners(message);
    }

    private void notifyOnErrorListeners(Message message) {
        synchronized (lock) {
            List<PriorityRequestListener> listeners = listenerMap.get(message.what);
            if (listeners != null) {

                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onRequestError(message);
                }
            }
        }
    }

    /**
     * Unlike the tagged overload, this sets no tag and logs nothing, so cancelRequest(tag) does
     * not match the request.
     */
    public void addRequest(Request request) {
        requestQueue.add(request);
    }

    public void addRequest(Object tag, Request request) {
        request.setTag(tag);
        Logger.getInstance().info("Request: " + request.getUrl(), this);
        requestQueue.add(request);
    }

    public void cancelRequest(Object tag) {
        requestQueue.cancelAll(tag);
    }

    public void cancelAllRequests() {
        // The filter accepts every request, so all pending requests are cancelled whatever their
        // tag.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> r) {
                return true;
            }
        });
    }

    /**
     * Fully expires the cached entry for the given request cache key, if there's nothing cached
     * this will have no effect
     *
     * @param cacheKey Cache key is referred by default request's URL
     */
    public void invalidateExpirationPolicy(String cacheKey) {
        // A cacheable BTBArrayRequest with a custom key is stored under that key, which must then
        // be passed here instead of the URL.
        requestQueue.getCache().invalidate(cacheKey, true);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Pairs a listener with a priority. Ordering uses only the priority and equality only the
     * wrapped listener, so two wrappers can be equal yet compare unequal.
     */
    class PriorityRequestListener implements Comparable<PriorityRequestListener>, EventListener {

        private EventListener listener;
        private Integer priority;

        PriorityRequestListener(EventListener listener, int priority) {
            this.listener = listener;
            this.priority = priority;
        }

        PriorityRequestListener(EventListener listener) {
            this(listener, LISTENER_PRIORITY_NORMAL);
        }

        @Override
        public int compareTo(PriorityRequestListener po) {
            // Integer.compareTo stays correct for the extreme priorities, where subtraction would
            // overflow; for example, 1 - Integer.MIN_VALUE wraps to a negative number.
            return priority.compareTo(po.priority);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PriorityRequestListener) {
                PriorityRequestListener pl = (PriorityRequestListener) obj;
                return listener.equals(pl.listener);
            } else {
                // Anything other than a wrapper falls back to identity, so a bare EventListener
                // never equals a wrapper.
                return super.equals(obj);
            }
        }

        @Override
        public String toString() {
            return listener.toString();
        }

        @Override
        public void onRequestSuccess(final Message message) {
            listener.onRequestSuccess(message);
        }

        @Override
        public void onRequestError(final Message message) {
            listener.onRequestError(message);
        }
    }
}
