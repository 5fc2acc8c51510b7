package com.caldelia.bomby.multiplayer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;

import com.caldelia.bomby.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * This BluetoothService handles Bluetooth connections and data exchange
 */
final class BluetoothService {
    final BluetoothAdapter adapter; //the bluetooth adapter used to do stuff with bluetooth
    MultiplayerScreen handler; //we will tell handler when certain events occur
    boolean acceptedIncoming; //true if we have accepted incoming connections
    private int state;

    UUID appUuid;

    ConnectThread connectThread; //only applies to client
    private ConnectedThread connectedThread; //thread running the current connection
    AcceptThread acceptThread; //for accepting incoming connections (recognized by server socket)
    private ArrayList<ConnectedThread> connectedThreads; //this is where our connections are stored

    String pendingAddress;
    boolean stopped; //whether or not service is stopped
    BluetoothService(MultiplayerScreen h) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        state = S_NONE;
        handler = h;
        acceptedIncoming = false;

        connectedThreads = new ArrayList<ConnectedThread>(1);

        pendingAddress = null;

        stopped = true;

        // Both ends must use this same UUID: the server registers it and the client connects to
        // it.
        appUuid = UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");
    }

    //Define some constants to describe the connection state
    static final int S_NONE = 0; //doing nothing
    static final int S_LISTEN = 1; //waiting for incoming connections
    static final int S_CONNECTING = 2; //trying to establish outgoing connection
    static final int S_CONNECTED = 3; //connection established

    //Define some messages to be handled by the handler
    static final int M_STATE_CHANGED = 1;
    static final int M_MSG_RECEIVED = 2;
    static final int M_DEVICE_NAME = 4;
    static final int M_TOAST = 5;

    /**
     * Returns current state of this object
     * @return state variable of this BluetoothService object
     */
    final synchronized int getState() {
        return state;
    }

    /**
     * Sets the state variable of this object
     * @param newState new state of this object
     */
    final synchronized void setState(int newState) {
        System.gc();
        state = newState;

        //create a Message and send it to our handler
        Message message = new Message();
        message.what = M_STATE_CHANGED;
        message.arg1 = newState;
        // handleMessage is called directly, not posted, so it runs on the calling thread (often a
        // worker thread) while the service lock is held.
        handler.handleMessage(message);
    }

    /**
     * Once a bluetooth connection is established, we will be given the socket (and implicitly the device).
     * We can start a connected thread for receiving data and send the device name and address to our handler.
     */

    final synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {

        //start the thread to manage the connection and perform transmissions
        connectedThread = new ConnectedThread(socket, device.getAddress());
        connectedThread.start();
        connectedThreads.clear();
        connectedThreads = new ArrayList<ConnectedThread>(1);
        connectedThreads.add(connectedThread);

        //send device name and address to the handler, prepare a handler message for this
        Message message = new Message();
        message.what = M_DEVICE_NAME;
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        bundle.putString("device_address", device.getAddress());
        message.setData(bundle);
        handler.handleMessage(message);

        BluetoothService.this.setState(BluetoothService.S_CONNECTED);
        if(connectedThreads.size()>2)acceptThread.running = false;
    }

    /**
     * We can use this method for client devices to initiate a connection to MAC address addr
     *
     * @param addr MAC address of device to connect to
     */

    final synchronized void connect(String addr) {

        //get BluetoothDevice object from device address
        BluetoothDevice device = adapter.getRemoteDevice(addr);

        int tryCount;

        //cancel any thread currently trying to make a connection
        if (state == S_CONNECTING) {
            if (connectThread != null)
            {connectThread.cancel(); connectThread = null;}
        }
        //cancel any thread currently running a connection
        if (connectedThread != null)
        {connectedThread.cancel(); connectedThread = null;}
        // Runs once; an exception decrements tryCount, so it retries every 3313 ms until the
        // thread starts, sleeping while holding the service lock.
        for (tryCount = 0; tryCount <= 0; tryCount++) {
            try {
                //start a new connectThread to connect with the device
                connectThread = new ConnectThread(device, appUuid);
                connectThread.start();
                setState(BluetoothService.S_CONNECTING);
            } catch (Exception e) {
                try {Thread.sleep(3313);} catch (InterruptedException e1) {e1.printStackTrace();}
                tryCount--;
                continue;
            }
        }
    }

    /**
     * write data to connected devices
     * @param out data to write
     */
    final void write(String out, String exceptOn, boolean doRetransmit, String reply_address) {
        // Null or empty messages are dropped without sending anything.
        if(out==null)return;
        if (out.length() == 0)return;
        byte[] message;
        // Wire format: a one-character relay flag, then the payload, then a newline. For example,
        // write("abc", null, true, null) sends the bytes of "1abc\n", and a '0' flag means
        // receivers must not pass it on.
        if (doRetransmit) message = ("1" + out).concat("\n").getBytes();
        else message = ("0" + out).concat("\n").getBytes();
        for (int i = 0; i < connectedThreads.size(); i++) {
            //if reply_address is not null, that means packet is a reply!
            //we want only to reply to the guy that sent the previous packet! not to anyone else
            if((exceptOn!=null && connectedThreads.get(i).address.equals(exceptOn)) || (reply_address!=null && !connectedThreads.get(i).address.equals(reply_address)))continue;

            try {
                ConnectedThread cThread; //prevent synchronization problems

                // Only the state check and list lookup hold the lock; the blocking write happens
                // outside it, so other synchronized methods are not held up by a slow stream.
                synchronized (this) {
                    if (state != S_CONNECTED) {
                        return;
                    }
                    cThread = connectedThreads.get(i);
                }
                // Retries until the write succeeds, reconnecting to that peer and waiting 3313 ms
                // between attempts; each retry writes on the new connection and gives up once the
                // link is not back.
                for (;;) {
                    try {
                        cThread.outputStream.write(message); //Write to OutputStream
                        cThread.outputStream.flush(); //flush buffer in case bytes remain in the buffer
                        break; //we are done here, we can stop loop now
                    } catch (IOException e) {
                        connect(cThread.address); //restart connection if something went wrong
                        try {Thread.sleep(3313);} catch (InterruptedException e1) {e1.printStackTrace();} //sleep before writing again
                        synchronized (this) {
                            if (state != S_CONNECTED) {
                                return;
                            }
                            cThread = connectedThreads.get(i);
                        }
                    }
                }
            }
            catch(Exception e){}
        }
    }

    /**
     * Starts listening for nearby devices (this will start the server socket)
     */
    final synchronized void start() {
        // start() drops any client-side threads but keeps an existing AcceptThread instead of
        // opening a second server socket.
        stopped = false;
        //cancel any thread currently trying to make a connection
        if (connectThread != null)
        {connectThread.cancel(); connectThread = null;}

        //cancel any thread currently running a connection
        if (connectedThread != null)
        {connectedThread.cancel(); connectedThread = null;}

        //start thread to listen on an incoming connection
        if (acceptThread == null)
        {acceptThread = new AcceptThread(); acceptThread.start();}

        setState(S_LISTEN);
    }
    /**
     * Called when service is stopped
     */
    final synchronized void stop() {
        if (connectThread != null)
        {connectThread.cancel(); connectThread = null;}

        if (connectedThread != null)
        {connectedThread.cancel(); connectedThread = null;}
        if (acceptThread != null) {
            AcceptThread ac = acceptThread;
            ac.running = false;
            try {
                // Closing the server socket makes a blocked accept() throw, which is what stops
                // the accept thread; it may still be null if listening never succeeded.
                ac.serverSocket.close();
            } catch (IOException | NullPointerException e) {
            }
            acceptThread = null;
        }

        setState(BluetoothService.S_NONE);
        stopped = true;
    }
    /**
     * ConnectThread is used if you want to connect to a server device.
     * If you know that the other device is listening (e.g. server) you can use this
     */
    private final class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;
        private UUID uuid;

        ConnectThread(BluetoothDevice d, UUID uuid) {
            device = d;
            BluetoothSocket tmp = null;
            this.uuid = uuid;

            try {
                tmp = device.createRfcommSocketToServiceRecord(uuid);
            } catch (IOException e) {
            }
            socket = tmp; //we need a socket to communicate with device
        }

        final void cancel() {
            //cancel this thread
            try {socket.close();} catch (IOException e) {}
        }

        @Override
        public final void run() {
            setName("ConnectThread");

            //cancel an existing discovery
            adapter.cancelDiscovery();

            //connect
            try {
                socket.connect();
            } catch (IOException e) {
                if (this.uuid.toString().contentEquals(appUuid.toString()))
                {
                    setState(BluetoothService.S_LISTEN);
                }

                try {
                    socket.close();
                } catch (IOException e2) {}
                // A failed outgoing connection falls back to listening as a server.
                BluetoothService.this.start();
                return;
            }

            //reset connectThread
            synchronized (BluetoothService.this) {
                connectThread = null;
            }

            connected(socket, device); //start thread to handle incoming data
        }
    }

    final class AcceptThread extends Thread {
        BluetoothServerSocket serverSocket = null;
        volatile boolean running = true;

        @Override
        public void run() {
            if (!running) return;
            setName("AcceptThread");
            BluetoothSocket socket = null;
            int tryCount;
            // Same pattern: each failure decrements tryCount and repeats after 3313 ms, until stop()
            // clears running. After one accepted socket the loop ends, so this thread accepts a
            // single connection.
            for (tryCount = 0; tryCount <= 0 && running; tryCount++) {
                try {
                    //create server socket
                    serverSocket = adapter.listenUsingRfcommWithServiceRecord("BombyBT_MP", appUuid);
                } catch (IOException e) {
                    try {Thread.sleep(3313);} catch (InterruptedException e1) {e1.printStackTrace();}
                    tryCount--;
                }

                //listen to server socket
                try {
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    try {Thread.sleep(3313);} catch (InterruptedException e1) {e1.printStackTrace();}
                    tryCount--;
                }catch(NullPointerException ne){
                    try {Thread.sleep(3313);} catch (InterruptedException e1) {e1.printStackTrace();}
                    tryCount--;
                }
                if (socket != null) {
                    // Marks this device as the server; only then does ConnectedThread relay
                    // packets whose flag is '1'.
                    acceptedIncoming = true;
                    connected(socket, socket.getRemoteDevice());
                }
            }
        }
    }

    /**
     * This thread handles an established connection.
     * We will receive an InputStream and an OutputStream, used for receiving and sending data.
     */
    private final class ConnectedThread extends Thread {
        private final BluetoothSocket socket; //socket object for communicating
        private final InputStream inputStream; //input stream for reading data
        final OutputStream outputStream; //same but for writing data
        final String address;

        /**
         * If getting the streams fails, they stay null.
         */
        ConnectedThread(BluetoothSocket s, String addr) {
            //temp obj's because member streams are final
            socket = s;
            address = addr;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            //get input and output stream
            try {
                tmpIn = s.getInputStream();
                tmpOut = s.getOutputStream();
            } catch (IOException e) {
            }

            //connect streams to member streams
            inputStream = tmpIn;
            outputStream = tmpOut;
        }
        final void cancel(){
            try {socket.close();}
            catch(IOException e){}
        }
        @Override
        public final void run() {
            byte[] buffer = new byte[1024]; //this is where we store the received data
            int bytes; //method read returns number of bytes read

            while (true)
            {
                try {
                    try {
                        // Polls available() every 5 ms instead of blocking in read().
                        while(inputStream.available()<=0){ //wait until data is available
                            try {Thread.sleep(5);}
                            catch(InterruptedException e){e.printStackTrace();}
                        }
                    } catch (IOException e) {
                        throw e; //the link is gone: handled below
                    }
                    bytes = inputStream.read(buffer); //fill buffer with read data

                    if(bytes<=0)continue;
                    Message message = new Message();
                    message.what = M_MSG_RECEIVED;
                    Bundle data = new Bundle();
                    data.putString("device_address", address);
                    // Each read is split on newlines by itself, so a packet cut across two reads
                    // or past 1024 bytes reaches the handler as separate parts; empty parts are
                    // skipped.
                    for (String part : new String(buffer, 0, bytes).split("\n")) {
                        if (part.isEmpty()) continue; //an empty line carries no packet
                        // Drops the flag character, so "1abc" is delivered as "abc". The same
                        // Message and Bundle are reused for every part; this works because
                        // handleMessage runs synchronously before the next part overwrites them.
                        data.putString("msg_rcv", part.substring(1, part.length()));
                        message.setData(data);
                        handler.handleMessage(message); // let the handler process the message
                        if (acceptedIncoming && part.substring(0, 1).equals("1")) {
                            // A server relays flagged packets to every peer except the sender,
                            // with the flag cleared so that receivers do not relay them a second
                            // time.
                            write(part.substring(1, part.length()), address, false, null);
                            buffer = new byte[1024]; //reset buffer
                        }
                    }

                } catch (IOException e) {
                    synchronized (BluetoothService.this) {
                        // A thread cancelled by connect(), start() or stop() has been replaced; only
                        // a lost link of the current connection is reported.
                        if (connectedThread != this) break;
                    }
                    setState(S_LISTEN);
                    Message msg = new Message();
                    msg.what = M_TOAST;
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", handler.getGameContext().getContext().getString(R.string.failed_connect));
                    bundle.putString("device_address", address);
                    msg.setData(bundle);
                    handler.handleMessage(msg);
                    handler.getGameContext().setScreen(new MultiplayerScreen(handler.getGameContext(), false));
                    break;
                }
            }
        }
    }
}
