/*
 * Keeps one TCPConnection and gives callers connect, send and close. connect() starts a thread
 * only when none exists or the previous one has terminated. Sends are forwarded only while the
 * client's socket reports connected, and are otherwise only logged. close_connection() stops the
 * client. Callbacks go straight to the listener given to the constructor, not to this class's
 * empty messageReceived().
 */
package com.rentalix.mightyhomepro.Connections;

import android.util.Log;

public class TCPConnectionHelper implements MessageReceived {
    public String ip;
    public int Port;
    public TCPConnection mTCP;
    MessageReceived listener;

    public TCPConnectionHelper(String ip, int port, MessageReceived listener) {

        this.listener = listener;
        this.ip = ip;
        this.Port = port;
        mTCP = new TCPConnection(ip, port, listener);
    }

    public void connect() {
        if (mTCP.t == null) {
            mTCP.execute();
        } else if (mTCP.t.getState() == Thread.State.NEW || mTCP.t.getState() == Thread.State.TERMINATED) {
            mTCP.execute();
        }
    }

    public void sendMessage(String msg) {
        // mTcpClient is assigned on the connection thread, so right after connect() it can still
        // be null and the message is only logged.
        if (mTCP != null && mTCP.mTcpClient != null && mTCP.mTcpClient.socket != null && mTCP.mTcpClient.socket.isConnected()) {
            mTCP.mTcpClient.sendMessage(msg);
        } else
            Log.e("Connection Error", "Connection Lost, Reconnecting");
    }

    public void sendMessage(byte[] msg) {
        if (mTCP != null && mTCP.mTcpClient != null && mTCP.mTcpClient.socket != null && mTCP.mTcpClient.socket.isConnected()) {
            mTCP.mTcpClient.sendMessage(msg);
        } else
            Log.e("Connection Error", "Connection Lost, Reconnecting");
    }


    @Override
    public void messageReceived(String... message) {
    }

    public void close_connection() {
        if (mTCP != null && mTCP.mTcpClient != null && mTCP.mTcpClient.socket != null) {
            if (mTCP.mTcpClient.socket.isConnected()) {
                mTCP.mTcpClient.stopClient();
            } else {
                mTCP.mTcpClient.stopClient();
            }
        }
    }
}
