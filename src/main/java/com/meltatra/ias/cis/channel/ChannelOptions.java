package com.meltatra.ias.cis.channel;

/**
 * This interface represents ChannelOptions.
 *
 */
public interface ChannelOptions {

    /**
     * @param   on      defines if  TCP not delay option on channel on(true) or off(false)
     * @throws ChannelException when remote client closes connection
     */

    public void setNoDelay(boolean on) throws ChannelException;

    /**
     * @return the current TCP not delay option for channel (on true; off false)
     */

    public boolean isNoDelay();

    /**
     * @param   on      defines if  TCP linger option on channel on(true) or off(false)
     * @param   seconds the numbers of seconds of the supplied value (unsigned short)
     * @throws ChannelException when remote client closes connection
     */

    public void setLinger(boolean on, int seconds) throws ChannelException;

    /**
     * @return the current TCP linger option for channel (-1 option off; else time in seconds)
     */

    public int getLinger();

    /**
     * @param   on      defines if  TCP keepalive is on the channel
     * @throws ChannelException when remote client closes connection
     */

    public void setKeepAlive(boolean on) throws ChannelException;

    /**
     * @return  status of TCP KeepAlive
     */

    public boolean isKeepAlive();

    /**
     * @param   size the size of the send buffer The sendBuffer parameter
     * defines the size, in bytes, of the buffer used by the channel
     * implementation when transmitting outgoing data. 
     * @exception ChannelException - When the operation cannot be performed for whatever reason.
     */
    public void setSendBufSize(int size) throws ChannelException;

    /**
     * @return  size of the send buffer
     */
    public int getSendBufSize();

    /**
     * @param   size -The receiveBufferSize parameter defines the size, in bytes,
     * of the buffer used by the channel implementation when receiving incoming data.
     * @exception ChannelException - When the operation cannot be performed for whatever reason.
     */
    public void setRecvBufSize(int size) throws ChannelException;

    /**
     * @return  size of the recv buffer
     */
    public int getRecvBufSize();
    
}
