package com.meltatra.ias.cis.channel;

import com.meltatra.ias.cis.connection.EndPoint;

import java.nio.ByteBuffer;

/**
 * A Channel represents a pipe over which messages can be sent or received.
 * Channels are actually communication end points, and need not be IIOP specific. Threads
 * may block on channel operations. Channels can be either blocking or non blocking.
 *
 */
public interface Channel {

    /**
     * flag to be passed to setPollFlag or received as part of the poll result
     * when the channel has been enabled for reading.
     */
    public static final int POLL_READ     = 0x0001;

    /**
     * flag to be passed to setPollFlag or received as part of the poll result
     * when the channel is enabled for writing.
     */
    public static final int POLL_WRITE    = 0x0002;

    /**
     * flag to be passed to setPollFlag or received as part of the poll result
     * when exceptions to be monitored.
     */
    public static final int POLL_EXCEPT   = 0x0004;

    /**
     * a poll result flag that is returned if any error happened other than
     * POLL_NVAL.
     */
    public static final int POLL_ERR      = 0x0008;

    /**
     * flag received as part of the poll result if the channel associated with 
     * the poll descriptor is not a socket.
     */
    public static final int POLL_NVAL     = 0x0010;


    /**
     * Determines whether the channel is blocking or not
     * @return true if the Channel is blocking
     * @throws ChannelException containing detailed error information
     */
    public boolean isBlockingChannel() throws ChannelException;

    /**
     * Gets an object that implements ChannelOptions for this channel.
     *
     * @return the object implementing ChannelOptions for this channel.
     * @throws ChannelException when remote client closes connection
     */
    public ChannelOptions getChannelOptions() throws ChannelException;

    /**
     * Returns the local EndPoint of this channel.
     *
     * @return The local EndPoint of this channel
     * @throws ChannelException when remote client closes connection
     */
    public EndPoint getLocalEndPoint() throws ChannelException;

    /**
     * Returns the peer EndPoint of this channel.
     * @return The peer EndPoint of this channel
     * @throws ChannelException when remote client closes connection
     */
    public EndPoint getPeerEndPoint() throws ChannelException;

    /**
     * Sets polling range.
     *
     * @param eventMask events is Bit mask of POLL_READ, POLL_WRITE, POLL_EXCEPT.
     * @throws ChannelException when remote client closes connection
     */
    public void setPollFlag(int eventMask) throws ChannelException;

    /**
     * Gets events mask for this channel
     *
     * @return events Bit mask of POLL_READ, POLL_WRITE, POLL_EXCEPT.
     * @throws ChannelException when remote client closes connection
     */
    public int getPollFlag() throws ChannelException;

    /**
     * Gets result events mask for poll.
     *
     * @return events Bit mask of POLL_READ, POLL_WRITE, POLL_EXCEPT,
     * POLL_ERR, POLL_NVAL.
     * @throws ChannelException when remote client closes connection
     */
    public int getOutPollFlag() throws ChannelException;

    /**
     * Gets ByteBuffer that can be freely used by caller of this method.
     * This caching should lower the number of native memory get/release 
     * calls.
     *
     * @return ByteBuffer The send bytebuffer 
     * @throws ChannelException when remote client closes connection
     */
    public ByteBuffer getSendByteBuffer() throws ChannelException;

    /**
     * Gets ByteBuffer that can be freely used by caller of this method.
     * This caching should lower the number of native memory get/release 
     * calls.
     *
     * @return ByteBuffer The received bytebuffer 
     * @throws ChannelException when remote client closes connection
     */
    public ByteBuffer getRecvByteBuffer() throws ChannelException;

    /**
     * Sends data over this channel. It will return immediately in case of
     * an error.
     *
     * @param size The maximum number of bytes to send.
     * @param bufferhandle Handle to the buffer that contains the data to be sent.
     * @throws ChannelException when remote client closes connection
     * @return The number of bytes sent.
     */
    public int send(int bufferhandle, int size) throws ChannelException;

    /**
     * Sends data over this channel. It will return immediately in case of
     * an error.
     *
     * @param buf The byte buffer to send.
     * @param offset  Offset within the byte buffer specifying the starting
     * position in buffer to send data from.
     * @param size The maximum number of bytes to send.
     * @throws ChannelException when remote client closes connection
     * @return The number of bytes sent.
     */
    public int send(byte[] buf, int offset, int size) throws ChannelException;

    /**
     * Sends data fully over this channel. This method will block and return 
     * only after the requested amount of data is sent. If used on a 
     * non blocking channel, this method will busy wait and is costly.
     * A more efficient method is send, in which the method return as soon as
     * no more data can be written with out blocking.
     *
     * @param buf The byte buffer to send.
     * @param offset  Offset within the byte buffer specifying the starting
     * position in buffer to send data from.
     * @param size The number of bytes to send.
     * @throws ChannelException when remote client closes connection
     * @return The number of bytes sent.
     */
    public int sendFully(byte[] buf, int offset, int size) throws ChannelException;

    /**
     * Sends data over this channel. Warning: It is up to the user of this method
     * to ensure he handles the thrown ChannelException appropriately, since we may get
     * a signal in the call.
     *
     * @param buffer The Byte buffer to send
     * @param size The number of bytes to send.
     * @throws ChannelException when remote client closes connection
     * @return The number of bytes sent.
     */
    public int send(ByteBuffer buffer, int size) throws ChannelException;

    /**
     * Sends data fully over this channel. This method will block and return 
     * only after the requested amount of data is sent. If used on a 
     * non blocking channel, this method will busy wait and is costly.
     * A more efficient method is send, in which the method return as soon as
     * no more data can be written with out blocking.
     * 
     * @param size The maximum number of bytes to send.
     * @param bufferhandle Handle to the buffer that contains the data to be sent.
     * @throws ChannelException when remote client closes connection
     * @return The number of bytes sent.
     */
    public int sendFully(int bufferhandle, int size) throws ChannelException;

    /**
     * This method reads data from this channel into a buffer through the specified
     * handle. If the method is called on a blocking channel it may block.
     * If called on a non blocking channel it will return immediately with
     * whatever is available, upon which the caller may poll for remaining data.
     *
     * @param bufferHandle the handle to the buffer supplied by the user.
     * @param offset the offset within the buffer upon which to start placement.
     * @param len The maximum number of bytes to place in the buffer.
     * @throws ChannelException when remote client closes connection
     * @return the number of bytes in the buffer.
     */
    public int recv(int bufferHandle, int offset, int len) throws ChannelException;

    /**
     * This method reads data from this channel into a buffer through the specified
     * handle. If the method is called on a blocking channel it may block.
     * If called on a non blocking channel it will return immediately with
     * whatever is available, upon which the caller may poll for remaining data.
     *
     * @param buffer the byte buffer to put the data.
     * @param offset the offset within the buffer upon which to start placement.
     * @param len The maximum number of bytes to place in the buffer.
     * @param timeout the timeout for the read.
     * @throws ChannelException when remote client closes connection
     * @return the number of bytes in the buffer.
     */
    public int recv(byte[] buffer, int offset, int len, int timeout) throws ChannelException;

    /**
     * This method reads data from this channel into a buffer sent by the user. 
     *
     * @param buffer the buffer.
     * @param len The number of bytes to place in the buffer.
     * @throws ChannelException when remote client closes connection
     * @return the number of bytes in the buffer.
     */
    public int recv(ByteBuffer buffer, int len) throws ChannelException;

    /**
     * Receives the number of bytes from this channel into a buffer through the
     * specified handle. If called on a blocking channel this method will block
     * until the requested amount of data has been placed in the buffer, the
     * connection was closed by the peer, or an I/O error occurred. If used on 
     * a non blocking channel, this method will busy wait and is costly.
     * A more efficient method is recv, in which the method return as soon as
     * nothing more can be read with out blocking.
     *
     * @param bufferhandle the handle to the buffer supplied by the user.
     * @param len the number of bytes to place in the buffer.
     * @throws ChannelException when remote client closes connection
     * @return The number of bytes in the buffer. A value less than len indicating
     * an error.
     */
    public int recvFully(int bufferhandle, int len) throws ChannelException;

    /**
     * Receives the number of bytes from this channel into a buffer through the
     * specified handle. If called on a blocking channel this method will block
     * until the requested amount of data has been placed in the buffer, the
     * connection was closed by the peer, or an I/O error occurred. If used on 
     * a non blocking channel, this method will busy wait and is costly.
     * A more efficient method is recv, in which the method return as soon as
     * nothing more can be read with out blocking.
     *
     * @param buffer the user supplied byte buffer.
     * @param offset the offset in the buffer starting from which we copy
     * @param len the number of bytes to place in the buffer.
     * @throws ChannelException when remote client closes connection
     * @return The number of bytes in the buffer. A value less than len indicating
     * an error.
     */
    public int recvFully(byte[] buffer, int offset, int len) throws ChannelException;


    /**
     * Close the Channel
     * @throws ChannelException containing detailed error information.
     */
    public void close() throws ChannelException;

    /**
     * Mark the underlying channel implementation to believe that the channel
     * is actually being used. Some implementations can have logic to actively
     * clean up channel resources, if the channels are not being used. This 
     * method could be used at appropriate intervals to let the implementation
     * know that the channel is in use and can be ignored.
     *
     * @param when the last activity happened on the channel.
     * @param timeToLive how long this channel can be idle.
     * @throws ChannelException when the channel was being used in the distant past.
     */
    public void lock(int when, int timeToLive) throws ChannelException;

    /**
     * Mark the underlying channel implementation to believe that the channel
     * is not being used. Some implementations can have logic to actively
     * clean up channel resources, if the channels are not being used. This 
     * method could be used at appropriate intervals to let the implementation
     * know that the channel is in use and can be ignored.
     *
     * @param when the last activity happened on the channel.
     * @throws ChannelException when the channel was not being used in the distant past.
     */
    public void unlock(int when) throws ChannelException;

    /**
     * Find if the channel is valid.
     * @return true, if the channel is valid. 
     * @throws ChannelException - containing additional information.
     */
    public boolean isValid() throws ChannelException;

    /**
     * Check if the channel connects to the same host or not.
     *
     * @return true, if the channel is connected to the host this API is called on.
     */
    public boolean isLocal() throws ChannelException;
}
