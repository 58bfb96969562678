/*
 * Connects to one TCP server and relays traffic both ways through a listener. run() blocks its
 * thread: it resolves the host, makes up to two connect attempts, and reports "$Conn$". It then
 * forwards each non-empty received line together with ip_port, and ends with "$disconnect$" on end
 * of stream or a read error. A failed connect yields "$fail$" unless the connection was cancelled.
 * The sendMessage overloads queue writes on one sender thread that uses dOut once run() has opened
 * it, and stopClient() ends the read loop and closes the socket.
 */
package com.rentalix.mightyhomepro.Connections;

import android.util.Log;

import com.rentalix.mightyhomepro.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TCPClient {

    String TAG = "TCPClient";
    private PrintWriter out;
    private BufferedReader in;
    private String SERVERIP = null;
    private int SERVERPORT = 0;
    private OnMessageReceived mMessageListener = null;
    /**
     * mRun gates the read loop in run(); stopClient() clears it, so the loop exits after the line
     * currently being read.
     */
    private boolean mRun = false, mConnecting = false, mConnected = false;
    private String serverMessage;
    public Socket socket;
    /**
     * Set by stopClient(). After a failed connect attempt it aborts further attempts, and in
     * run()'s outer catch it suppresses the "$fail$" report.
     */
    private Boolean cancelConnection = false;
    /**
     * The "host:port" text passed as the first argument of every listener callback, so one
     * listener can tell several clients apart.
     */
    private String ip_port;
    /**
     * Null until run() has connected and opened the streams; both send paths skip the write while
     * it is null, so earlier sends are dropped without error.
     */
    private DataOutputStream dOut;
    // One sender thread at most, so messages reach the socket in the order they were sent
    private final ThreadPoolExecutor sender = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    DateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");


    TCPClient(OnMessageReceived listener, String ip, int PORT) {
        mMessageListener = listener;
        SERVERIP = ip;
        SERVERPORT = PORT;
        ip_port = ip + ":" + PORT;

    }

    /**
     * Closing the socket makes a readLine() blocked in run() throw, which is reported as
     * "$disconnect$". A socket still inside connect() is not closed here, because isConnected()
     * stays false until connect succeeds. If that attempt then fails, the cancel flag stops
     * further attempts and the "$fail$" report.
     */
    void stopClient() {
        mRun = false;
        cancelConnection = true;

        mConnecting = false;
        mConnected = false;


        if (socket != null && this.socket.isConnected()) {
            utils.printLog(TAG, "Connection closed " + ip_port);
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends CRLF and encodes with the platform default charset, so "ON" becomes the four bytes
     * O, N, CR, LF. The write runs on the sender thread so the caller never blocks on the socket;
     * an IOException is only printed.
     */
    void sendMessage(final String message) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] b = (message + "\r\n").getBytes();

                    if (dOut != null) {
                        dOut.write(b);
                        utils.printLog(TAG, "Send MSG" + message.length() + " " + ip_port + " " + message);
                        dOut.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * synchronized covers only the hand-off to the executor; send order comes from the executor
     * running one task at a time.
     */
    synchronized void sendMessage(final byte[] message) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                write(message);
            }
        });

    }

    private void write(byte[] b) {
        try {
            ByteArrayOutputStream out_buff = new ByteArrayOutputStream();
            out_buff.write(b);
            out_buff.write("\r\n".getBytes());
            b=out_buff.toByteArray();
            if (dOut != null) {
                dOut.write(b);
                utils.printLog(TAG, "Send MSG" + ip_port + " " + utils.byteArrayToHex(b));
                dOut.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Treats the string's bytes as one unsigned big-endian number, so leading zero bytes are lost:
     * "AB" is 0x41 0x42 and returns "4142".
     */
    public String toHex(String arg) {
        return String.format("%x", new BigInteger(1, arg.getBytes()));
    }

    /**
     * Callbacks receive ip_port first, then either a received line or one of the "$Conn$",
     * "$disconnect$" or "$fail$" status strings.
     */
    public interface OnMessageReceived {
        public void messageReceived(String... message);
    }

    void run() {
        mRun = true;
        try {
            InetAddress serverAddr = InetAddress.getByName(SERVERIP);
            // The count starts at 1 and TRYCOUNT is 2. The first failure raises the count to 2,
            // and the second failure matches TRYCOUNT and gives up, so at most two 3000 ms
            // attempts are made.
            int connectionTryCount = 1;
            int TRYCOUNT = 2;
            // Retry the connect until cancelled or the attempts run out
            while (true) {
                try {
                    utils.printLog(TAG, "C: Connecting..." + ip_port + " - " + connectionTryCount);
                    socket = new Socket();
                    long start = System.currentTimeMillis();

                    socket.connect(new InetSocketAddress(serverAddr, SERVERPORT), 3000);

                    long end = System.currentTimeMillis();
                    long delay = end - start;

                    Log.e("Time", ip_port + " " + delay);
                    if (mMessageListener != null) {
                        // Reported before dOut and the reader are set up below, so a send made
                        // straight after this callback can still find dOut null and be dropped.
                        mMessageListener.messageReceived(ip_port, "$Conn$");
                    }
                    break;
                } catch (Exception e) {
                    utils.printLog(TAG, "attempt " + connectionTryCount + " failed");
                    if (cancelConnection) {
                        throw new Exception();
                    }
                    if (connectionTryCount == TRYCOUNT) {
                        throw new Exception();
                    }
                    connectionTryCount++;
                }
            }


            try {
                dOut = new DataOutputStream(socket.getOutputStream());
                out = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(socket.getOutputStream())), true);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                socket.getInputStream();
                while (mRun) {
                    serverMessage = in.readLine();
                    // A null line means the server closed the stream; throwing sends it down the
                    // same "$disconnect$" path as a read error.
                    if (serverMessage == null) {
                        throw new Exception();
                    }
                    if (serverMessage != null && mMessageListener != null && serverMessage.length() > 0) {
                        mMessageListener.messageReceived(ip_port, serverMessage);
                    }
                    serverMessage = null;
                }
            } catch (
                    Exception e) {
                utils.printLog(TAG, "S: Error " + e);
                if (mMessageListener != null) {
                    mMessageListener.messageReceived(ip_port, "$disconnect$");
                }
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (
                Exception e) {
            if (!cancelConnection) {
                if (mMessageListener != null) {
                    mMessageListener.messageReceived(ip_port, "$fail$");
                }
                utils.printLog(TAG, "C: Error " + e);
            }
        }
    }
}
