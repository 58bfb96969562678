/*
 * Starts a TCPClient on its own thread and forwards every callback unchanged to the given
 * MessageReceived. Each execute() spawns a new thread whose run() creates a fresh TCPClient, so
 * mTcpClient stays null until that thread starts and is replaced on every reconnect.
 */
package com.rentalix.mightyhomepro.Connections;

public class TCPConnection implements Runnable {
    public Thread t;
    private MessageReceived listener;
    public TCPClient mTcpClient;
    public String ip;
    public int Port;
    int boardNumber = 0;

    public TCPConnection(String ip, int port, MessageReceived listener) {
        this.ip = ip;
        this.Port = port;
        this.listener = listener;

    }

    public void execute() {
        t = new Thread(this);
        t.start();
    }


    @Override
    public void run() {
        mTcpClient = new TCPClient(
                new TCPClient.OnMessageReceived() {
                    @Override
                    public void messageReceived(String... messages) {
                        listener.messageReceived(messages);
                    }
                }, ip, Port);


        mTcpClient.run();
    }
}
