/*
 * Wraps a native KCP client handle behind the IBJNetworkClient interface. connect parses a kcp
 * address, resolves its host and asks the native side to connect. The private on* methods, which
 * have no Java caller in this class, turn native results into state changes and listener calls.
 * Outgoing text waits in a queue drained by one daemon thread, which starts only when the client
 * turns Connected and re-queues failed sends until their retry budget runs out. setAddress must
 * run before connect, and disconnect interrupts the sender, drops its pending queue and releases
 * the native handle.
 */
package com.cyviro.kcp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

public class BJKCPClient implements IBJNetworkClient {
    private final static String TAG = "kcp-client";
    /**
     * Read only by connect and getAddress, and written only by setAddress, so the constructor's
     * address argument does not reach it.
     */
    private String url = null;
    /**
     * Native handle from createClient, passed to every native call; disconnect releases it and
     * sets it to 0.
     */
    private long clientId;
    private BJNetworkClientListener listener;
    private String mClientName;
    /**
     * Changed only through setAndNotifyStateChanged, so listeners hear each real transition once.
     */
    private BJNetworkClientState currentState = BJNetworkClientState.Offline;
    /**
     * Replaced rather than restarted, because a Java Thread can be started only once; the queue it
     * owns holds messages sent before the connection is up.
     */
    private SendMessageThread mSendMessageThread;

    /**
     * Default retry budget for sendMessage, also used when a negative count is passed; being
     * public and static it applies to every client.
     */
    public static int MESSAGE_SEND_RETRY_COUNT = 5;

    public BJKCPClient(String clientName) {
        this(clientName, null);
    }

    /**
     * The address goes only to the native createClient; the static block has already loaded the
     * native library when this runs.
     */
    public BJKCPClient(String clientName, String address) {
        clientId = createClient(address);
        mClientName = clientName;
        mSendMessageThread = new SendMessageThread();
    }
    @Override
    public void setClientName(String clientName) {
        mClientName = clientName;
    }

    @Override
    public String getClientName() {
        // Falls back to a fixed name on the first read when none was set, and keeps it.
        if (mClientName == null) {
            mClientName = "BJKCPClient";
        }
        return mClientName;
    }

    @Override
    public void setListener(BJNetworkClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAddress(String addr) {
        url = addr;
    }

    @Override
    public String getAddress() {
        return url;
    }

    @Override
    public BJNetworkClientState getState() {
        return currentState;
    }

    @Override
    public BJNetworkClientType getClientType() {
        return BJNetworkClientType.KCP;
    }

    @Override
    public List<BJMessageBody> getRequestQueue() {
        // Returns a snapshot copy, so changes to the list do not touch the queue; a message the
        // sender has already taken is not in it.
        return new ArrayList<>(mSendMessageThread.mMessageQueue);
    }

    private void setAndNotifyStateChanged(BJNetworkClientState state) {
        // Same-state calls return early, so disconnect after onDisconnected does not report
        // Offline twice.
        if (currentState == state) {
            return;
        }
        currentState = state;
        if (listener != null) {
            listener.onStateChanged(this, currentState);
        }
    }

    /**
     * Acts only from Offline, so calls while Connecting or Connected do nothing. On success it
     * returns still Connecting, and Connected comes later through onConnected. Each failure path
     * sets Offline and reports onFailure instead of throwing, except an empty url, which throws.
     */
    @Override
    public void connect() {
        if (currentState != BJNetworkClientState.Offline) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url is empty!");
        }
        setAndNotifyStateChanged(BJNetworkClientState.Connecting);
        /**
         * 0 协议名，1 host， 2 port
         */
        int schemeIndex = url.indexOf(":");
        int portIndex = url.lastIndexOf(":");
        // Without a scheme separator or a port part the substrings below would throw.
        if (portIndex < schemeIndex + 3) {
            setAndNotifyStateChanged(BJNetworkClientState.Offline);
            if (listener != null) {
                listener.onFailure(this, new IOException("url error"));
            }
            return;
        }

        String scheme = url.substring(0, schemeIndex);
        String host = url.substring(schemeIndex + 3, portIndex);
        String port = url.substring(portIndex + 1);

        if (!scheme.equalsIgnoreCase("kcp")) {
            setAndNotifyStateChanged(BJNetworkClientState.Offline);
            if (listener != null) {
                listener.onFailure(this, new IOException("url error"));
            }
            return;
        }
        // Blocks until the host lookup finishes; a null result from an unknown host ends here as a
        // url error.
        String ip = getINetAddress(host);
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            setAndNotifyStateChanged(BJNetworkClientState.Offline);
            if (listener != null) {
                listener.onFailure(this, new IOException("url error"));
            }
            return;
        }
        // The native connect treats any nonzero return as failure, and that code goes into the
        // failure message.
        int ret = connect(ip, Integer.parseInt(port), clientId);
        if (ret != 0) {
            setAndNotifyStateChanged(BJNetworkClientState.Offline);
            if (listener != null) {
                listener.onFailure(this, new IOException("connect error code " + ret));
            }
            return;
        }
        // After a previous session the thread is running or terminated and cannot be started
        // again. A copy with the same pending messages takes its place, and onConnected starts it.
        if (mSendMessageThread.getState() != Thread.State.NEW) {
            mSendMessageThread = mSendMessageThread.clone();
        }
    }

    /**
     * Tears down in order: stop the sender, report Offline and onClose, drop the listener so later
     * native callbacks reach no one, then release the native handle. Queued messages are lost
     * because the new thread starts with an empty queue.
     */
    @Override
    public void disconnect() {
        if (mSendMessageThread != null) {
            mSendMessageThread.interrupt();
            mSendMessageThread = new SendMessageThread();
        }
        setAndNotifyStateChanged(BJNetworkClientState.Offline);
        if (listener != null) {
            listener.onClose(this);
        }
        listener = null;
        release(clientId);
        clientId = 0;
    }

    @Override
    public void sendMessage(String message) {
        sendMessage(message, MESSAGE_SEND_RETRY_COUNT);
    }

    @Override
    public void sendMessage(String message, int retryCount) {
        // A negative count means the default; 0 still allows one re-queue, as traced in run.
        if (retryCount < 0) {
            retryCount = MESSAGE_SEND_RETRY_COUNT;
        }
        // Null or empty text is ignored without any callback.
        if (!TextUtils.isEmpty(message)) {
            mSendMessageThread.add(message, retryCount);
        }
    }

    /**
     * Owns the outgoing queue and runs as a daemon, so it does not keep the process alive.
     */
    private class SendMessageThread extends Thread implements Cloneable {
        private LinkedBlockingQueue<BJMessageBody> mMessageQueue;

        private SendMessageThread() {
            super("SendMessageThread");
            mMessageQueue = new LinkedBlockingQueue<>();
            setDaemon(true);
        }

        /**
         * Does not block, since the queue is unbounded; it can be called from any thread before or
         * after start.
         */
        public void add(String message, int retryCount) {
            BJMessageBody messageBody = new BJMessageBody(message, retryCount);
            messageBody.retryCount = retryCount;
            mMessageQueue.add(messageBody);
        }

        /**
         * Takes one message per pass and sends it natively, where a nonzero return means failure.
         * A failing message with retryCount 5 is re-queued at 5, 4, 3, 2, 1 and 0, decremented
         * each time, and the seventh failure, at -1, goes to onSentMessageFailure, so a message
         * gets at most retryCount plus 2 attempts. Re-queued messages go to the tail, behind newer
         * ones.
         */
        @Override
        public void run() {
            BJMessageBody messageBody = null;
            // messageBody is null on the first pass, so the loop goes straight to take().
            while (!Thread.interrupted()) {
                if (messageBody != null) {
                    // The labeled loop body runs at most once: success leaves it with no callback,
                    // and both failure branches break out.
                    retry:
                    while (send(messageBody.getContent(), clientId) != 0) {
                        if (messageBody.retryCount >= 0) {
                            // Re-queued once per failure; the queue sends it again later.
                            messageBody.retryCount--;
                            mMessageQueue.add(messageBody);
                            break retry;
                        }
                        if (listener != null) {
                            listener.onSentMessageFailure(BJKCPClient.this, messageBody);
                        }
                        break retry;
                    }
                }
                // take blocks while the queue is empty. An interrupt from disconnect or
                // onDisconnected ends the thread here, or at the loop check if it arrives during a
                // send.
                try {
                    messageBody = mMessageQueue.take();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        /**
         * Builds a fresh unstarted thread holding a copy of the pending messages, so a new session
         * resends what was left.
         */
        @Override
        protected SendMessageThread clone() {
            SendMessageThread dest = new SendMessageThread();
            dest.mMessageQueue = new LinkedBlockingQueue<>(mMessageQueue);
            return dest;
        }
    }

    /**
     * Starts the sender only if it has never run; messages queued earlier are sent from then on.
     */
    private void onConnected() {
        // An Offline state means disconnect already ran, so a late connect report is ignored.
        if (currentState == BJNetworkClientState.Offline) {
            return;
        }
        setAndNotifyStateChanged(BJNetworkClientState.Connected);
        if (mSendMessageThread.getState() == Thread.State.NEW) {
            mSendMessageThread.start();
        }
    }

    /**
     * Reports a failed connect attempt as an IOException carrying the native code.
     */
    private void onConnectFailed(int code) {
        setAndNotifyStateChanged(BJNetworkClientState.Offline);
        if (listener != null) {
            listener.onFailure(this, new IOException("connect fail code " + code));
        }
    }

    private void onMessageReceived(String message) {
        if (listener != null) {
            listener.onMessage(this, message);
        }
    }

    /**
     * Like disconnect it replaces the sender and goes Offline, but keeps the listener and the
     * native handle. A nonzero code is reported only as onFailure, and code 0 as onClose.
     */
    private void onDisconnected(int code) {
        if (mSendMessageThread != null) {
            mSendMessageThread.interrupt();
            mSendMessageThread = new SendMessageThread();
        }
        setAndNotifyStateChanged(BJNetworkClientState.Offline);
        if (code != 0) {
            if (listener != null) {
                listener.onFailure(this, new IOException("kcp client onDisconneted code " + code));
                return;
            }
        }
        if (listener != null) {
            listener.onClose(this);
        }
    }

    /**
     * 通过域名获取ip
     */
    private static String getINetAddress(String hostname) {
        // Runs InetAddress.getByName on the AsyncTask executor and waits on get, so the caller
        // blocks until the lookup ends. An IP literal comes back without a name lookup.
        AsyncTask<String, Integer, String> executedTask = null;
        String address = null;
        ResolveHostTask task = null;
        task = new ResolveHostTask();
        executedTask = task.execute(hostname);
        try {
            address = executedTask.get();
        } catch (InterruptedException e) {
            // On interruption or a failure inside the task the address stays null, which connect
            // treats as a url error.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // The task has finished once get returns, so these cancel calls do not change the result.
        executedTask.cancel(true);
        task.cancel(true);
        return address;
    }

    /**
     * The lookup result reaches the caller through get; ipAddress is only set afterwards in
     * onPostExecute on the main thread.
     */
    private static class ResolveHostTask extends AsyncTask<String, Integer, String> {
        public String ipAddress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String addr = null;
            try {
                // An unknown host is logged and yields null.
                addr = InetAddress.getByName(strings[0]).getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return addr;
        }

        @Override
        protected void onPostExecute(String addr) {
            super.onPostExecute(addr);
            this.ipAddress = addr;
        }
    }


    /**
     * The native methods below take the handle from createClient as their last argument, and the
     * public wrappers supply clientId.
     */
    private native long createClient(String url);

    private native void release(long clientId);

    private native int connect(String ip, int port, long clientId);

    private native int send(String message, long clientId);

    private native void setConnectionTimeout(int milliseconds, long clientId);

    public void setConnectionTimeout(int milliseconds) {
        setConnectionTimeout(milliseconds, clientId);
    }

    public native static void releaseKCPLogPath();

    private native static void setKCPLogPath(String path);

    public static void setLogPath(Context context) {
        // The log directory is kcpLog under the app's external files root. It is created if
        // absent, and its absolute path is handed to the native logger.
        File file = new File(context.getExternalFilesDir(""), "kcpLog");
        if (!file.exists()) {
            file.mkdirs();
        }
        setKCPLogPath(file.getAbsolutePath());
    }

    /**
     * 通知sdk网络状态切换
     */
    public void notifyNetworkSwitch(int code) {
        notifyNetworkSwitch(code, clientId);
    }

    public void setClientInfo(Map<String, String> map) {
        setClientInfo(map, clientId);
    }

    private native void setClientInfo(Map<String, String> map, long clientId);

    private native void notifyNetworkSwitch(int code, long clientId);

    static {
        // Loads the native library when the class initializes, before any constructor calls
        // createClient.
        System.loadLibrary("_kcp_client_sdk");
    }
}
