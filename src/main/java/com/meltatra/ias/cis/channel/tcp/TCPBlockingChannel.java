package com.meltatra.ias.cis.channel.tcp;

import com.meltatra.ias.cis.LogWrap;
import com.meltatra.ias.cis.channel.Channel;
import com.meltatra.ias.cis.channel.ChannelException;
import com.meltatra.ias.cis.channel.ChannelOptions;
import com.meltatra.ias.cis.connection.EndPoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.logging.Level;

/**
 * Blocking Channel over one socket. Every send and receive runs over the
 * socket held in the protected field, which a subclass may set itself.
 * Buffer handles are not handed out by anything, so the forms that take one
 * throw ChannelException.
 */
public class TCPBlockingChannel implements Channel {

    /** the socket that every send and receive runs over */
    protected Socket socket;

    /** the end point type of this channel */
    protected String type;

    /** the port bound where a local end point of port 0 was asked for */
    protected int updatedPort;

    private int pollFlag = 0;
    private int outPollFlag = 0;

    /** a byte read by poll that the next receive hands out first, or -1 */
    private int peeked = -1;

    /** true once poll has read the end of the stream */
    private boolean peerClosed = false;

    private ByteBuffer sendByteBuffer;
    private ByteBuffer recvByteBuffer;

    private int lastUsed;
    private int timeToLive;
    private boolean locked = false;

    /**
     * Creates a channel that connects nothing: a subclass sets the socket.
     */
    public TCPBlockingChannel() {
    }

    /**
     * Creates a channel connected to an end point.
     *
     * @param localEndPoint the local end point to bind to, or null; a port 0
     * gets the bound port
     * @param endPoint the end point to connect to
     * @param sendBufferSize the socket send buffer size, or 0 to keep the system's
     * @param recvBufferSize the socket receive buffer size, or 0 to keep the system's
     * @param timeoutMilliSeconds the connect and read timeout, 0 for none
     * @throws ChannelException if the socket cannot be bound or connected
     */
    public TCPBlockingChannel(EndPoint localEndPoint, EndPoint endPoint, int sendBufferSize,
                              int recvBufferSize, int timeoutMilliSeconds)
        throws ChannelException {
        this.type = endPoint.getType();
        Socket s = new Socket();
        try {
            if (sendBufferSize > 0) {
                s.setSendBufferSize(sendBufferSize);
            }
            if (recvBufferSize > 0) {
                s.setReceiveBufferSize(recvBufferSize);
            }
            if (localEndPoint != null) {
                s.bind(new InetSocketAddress(localEndPoint.getHostIP(), localEndPoint.getPort()));
                if (localEndPoint.getPort() == 0) {
                    updatedPort = s.getLocalPort();
                    localEndPoint.updatePort(updatedPort);
                }
            }
            s.connect(new InetSocketAddress(endPoint.getHostIP(), endPoint.getPort()),
                      timeoutMilliSeconds);
            s.setSoTimeout(timeoutMilliSeconds);
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            throw new ChannelException("Cannot connect to " + endPoint + ": " + e, e);
        }
        this.socket = s;
    }

    /**
     * Creates the channel of a socket accepted by a server channel.
     *
     * @param socket the accepted socket
     * @param type the end point type
     */
    protected TCPBlockingChannel(Socket socket, String type) {
        this.socket = socket;
        this.type = type;
    }

    /**
     * Sets the end point type of this channel.
     *
     * @param type the end point type
     */
    public void setType(String type) {
        this.type = type;
    }

    /** @return the open socket */
    private Socket openSocket() throws ChannelException {
        if (socket == null || socket.isClosed()) {
            throw new ChannelException("Channel is closed");
        }
        return socket;
    }

    public boolean isBlockingChannel() throws ChannelException {
        return true;
    }

    public ChannelOptions getChannelOptions() throws ChannelException {
        return new SocketOptions(openSocket());
    }

    public EndPoint getLocalEndPoint() throws ChannelException {
        Socket s = openSocket();
        return new EndPoint(type, s.getLocalAddress().getHostAddress(), s.getLocalPort());
    }

    public EndPoint getPeerEndPoint() throws ChannelException {
        Socket s = openSocket();
        if (s.getInetAddress() == null) {
            throw new ChannelException("Channel is not connected");
        }
        return new EndPoint(type, s.getInetAddress().getHostAddress(), s.getPort());
    }

    public void setPollFlag(int eventMask) throws ChannelException {
        pollFlag = eventMask;
    }

    public int getPollFlag() throws ChannelException {
        return pollFlag;
    }

    public int getOutPollFlag() throws ChannelException {
        return outPollFlag;
    }

    /**
     * Sets the result of the last poll.
     *
     * @param events the events found ready
     */
    void setOutPollFlag(int events) {
        outPollFlag = events;
    }

    public ByteBuffer getSendByteBuffer() throws ChannelException {
        if (sendByteBuffer == null) {
            try {
                sendByteBuffer = ByteBuffer.allocateDirect(openSocket().getSendBufferSize());
            } catch (SocketException e) {
                throw new ChannelException("Cannot get the send buffer size: " + e, e);
            }
        }
        sendByteBuffer.clear();
        return sendByteBuffer;
    }

    public ByteBuffer getRecvByteBuffer() throws ChannelException {
        if (recvByteBuffer == null) {
            try {
                recvByteBuffer = ByteBuffer.allocateDirect(openSocket().getReceiveBufferSize());
            } catch (SocketException e) {
                throw new ChannelException("Cannot get the receive buffer size: " + e, e);
            }
        }
        recvByteBuffer.clear();
        return recvByteBuffer;
    }

    public int send(int bufferhandle, int size) throws ChannelException {
        throw new ChannelException("Buffer handles are not supported");
    }

    public int send(byte[] buf, int offset, int size) throws ChannelException {
        return sendFully(buf, offset, size);
    }

    public int sendFully(byte[] buf, int offset, int size) throws ChannelException {
        try {
            openSocket().getOutputStream().write(buf, offset, size);
            return size;
        } catch (IOException e) {
            throw new ChannelException("Send failed: " + e, e);
        }
    }

    /**
     * Sends up to size bytes from the buffer's position, and moves the position past them.
     */
    public int send(ByteBuffer buffer, int size) throws ChannelException {
        int n = Math.min(size, buffer.remaining());
        byte[] bytes = new byte[n];
        buffer.get(bytes);
        return sendFully(bytes, 0, n);
    }

    public int sendFully(int bufferhandle, int size) throws ChannelException {
        throw new ChannelException("Buffer handles are not supported");
    }

    public int recv(int bufferHandle, int offset, int len) throws ChannelException {
        throw new ChannelException("Buffer handles are not supported");
    }

    /**
     * Reads what has come, at most len bytes.
     *
     * @param timeout the timeout for this read in milliseconds; 0 keeps the channel's
     * @throws ChannelException if the peer has closed, the timeout passes or the read fails
     */
    public int recv(byte[] buffer, int offset, int len, int timeout) throws ChannelException {
        Socket s = openSocket();
        try {
            int old = s.getSoTimeout();
            if (timeout > 0) {
                s.setSoTimeout(timeout);
            }
            int n;
            try {
                n = read(buffer, offset, len);
            } finally {
                if (timeout > 0) {
                    s.setSoTimeout(old);
                }
            }
            if (n < 0) {
                throw new ChannelException("Connection closed by peer");
            }
            return n;
        } catch (SocketTimeoutException e) {
            throw new ChannelException("Receive timed out", e);
        } catch (IOException e) {
            throw new ChannelException("Receive failed: " + e, e);
        }
    }

    /**
     * Reads what has come, at most len bytes and at most what the buffer has room
     * for, at its position, and moves the position past them.
     */
    public int recv(ByteBuffer buffer, int len) throws ChannelException {
        byte[] bytes = new byte[Math.min(len, buffer.remaining())];
        int n = recv(bytes, 0, bytes.length, 0);
        buffer.put(bytes, 0, n);
        return n;
    }

    public int recvFully(int bufferhandle, int len) throws ChannelException {
        throw new ChannelException("Buffer handles are not supported");
    }

    /**
     * Reads len bytes, or fewer when the peer closes or the read fails first.
     */
    public int recvFully(byte[] buffer, int offset, int len) throws ChannelException {
        openSocket();
        int done = 0;
        try {
            while (done < len) {
                int n = read(buffer, offset + done, len - done);
                if (n < 0) {
                    break;
                }
                done += n;
            }
        } catch (IOException e) {
            LogWrap.logger.log(Level.FINE, "recvFully cut short", e);
        }
        return done;
    }

    /** Reads from the socket, handing out first what poll has read. */
    private int read(byte[] buffer, int offset, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        synchronized (this) {
            if (peeked >= 0) {
                buffer[offset] = (byte) peeked;
                peeked = -1;
                return 1;
            }
            if (peerClosed) {
                return -1;
            }
        }
        return socket.getInputStream().read(buffer, offset, len);
    }

    /**
     * Answers the events of the poll flag that are ready now: POLL_READ when
     * bytes wait or the peer has closed, POLL_WRITE while open; POLL_NVAL for
     * a closed channel and POLL_ERR for a failed one.
     */
    synchronized int readyEvents() {
        if (socket == null || socket.isClosed() || !socket.isConnected()) {
            return POLL_NVAL;
        }
        int events = 0;
        try {
            if ((pollFlag & POLL_WRITE) != 0 && !socket.isOutputShutdown()) {
                events |= POLL_WRITE;
            }
            if ((pollFlag & POLL_READ) != 0 && readable()) {
                events |= POLL_READ;
            }
        } catch (IOException e) {
            events |= POLL_ERR;
        }
        return events;
    }

    /** Looks for a byte without blocking longer than a millisecond. */
    private boolean readable() throws IOException {
        if (peeked >= 0 || peerClosed) {
            return true;
        }
        InputStream in = socket.getInputStream();
        if (in.available() > 0) {
            return true;
        }
        int old = socket.getSoTimeout();
        socket.setSoTimeout(1);
        try {
            int b = in.read();
            if (b < 0) {
                peerClosed = true;
            } else {
                peeked = b;
            }
            return true;
        } catch (SocketTimeoutException e) {
            return false;
        } finally {
            socket.setSoTimeout(old);
        }
    }

    public void close() throws ChannelException {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            throw new ChannelException("Close failed: " + e, e);
        }
    }

    public void lock(int when, int timeToLive) throws ChannelException {
        this.lastUsed = when;
        this.timeToLive = timeToLive;
        this.locked = true;
    }

    public void unlock(int when) throws ChannelException {
        this.lastUsed = when;
        this.locked = false;
    }

    public boolean isValid() throws ChannelException {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public boolean isLocal() throws ChannelException {
        InetAddress peer = openSocket().getInetAddress();
        if (peer == null) {
            return false;
        }
        try {
            return peer.isLoopbackAddress() || peer.isAnyLocalAddress()
                || NetworkInterface.getByInetAddress(peer) != null;
        } catch (SocketException e) {
            throw new ChannelException("Cannot look up the peer address: " + e, e);
        }
    }

    /**
     * ChannelOptions over the options of a socket.
     */
    private static class SocketOptions implements ChannelOptions {

        private Socket s;

        SocketOptions(Socket s) {
            this.s = s;
        }

        public void setNoDelay(boolean on) throws ChannelException {
            try {
                s.setTcpNoDelay(on);
            } catch (SocketException e) {
                throw new ChannelException("Cannot set TCP_NODELAY: " + e, e);
            }
        }

        public boolean isNoDelay() {
            try {
                return s.getTcpNoDelay();
            } catch (SocketException e) {
                return false;
            }
        }

        public void setLinger(boolean on, int seconds) throws ChannelException {
            try {
                s.setSoLinger(on, seconds);
            } catch (SocketException e) {
                throw new ChannelException("Cannot set SO_LINGER: " + e, e);
            }
        }

        public int getLinger() {
            try {
                return s.getSoLinger();
            } catch (SocketException e) {
                return -1;
            }
        }

        public void setKeepAlive(boolean on) throws ChannelException {
            try {
                s.setKeepAlive(on);
            } catch (SocketException e) {
                throw new ChannelException("Cannot set SO_KEEPALIVE: " + e, e);
            }
        }

        public boolean isKeepAlive() {
            try {
                return s.getKeepAlive();
            } catch (SocketException e) {
                return false;
            }
        }

        public void setSendBufSize(int size) throws ChannelException {
            try {
                s.setSendBufferSize(size);
            } catch (SocketException | IllegalArgumentException e) {
                throw new ChannelException("Cannot set SO_SNDBUF: " + e, e);
            }
        }

        public int getSendBufSize() {
            try {
                return s.getSendBufferSize();
            } catch (SocketException e) {
                return 0;
            }
        }

        public void setRecvBufSize(int size) throws ChannelException {
            try {
                s.setReceiveBufferSize(size);
            } catch (SocketException | IllegalArgumentException e) {
                throw new ChannelException("Cannot set SO_RCVBUF: " + e, e);
            }
        }

        public int getRecvBufSize() {
            try {
                return s.getReceiveBufferSize();
            } catch (SocketException e) {
                return 0;
            }
        }
    }
}
