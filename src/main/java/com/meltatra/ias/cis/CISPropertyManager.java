package com.meltatra.ias.cis;

import com.meltatra.ias.util.PropertyWrapper;

import java.io.IOException;

/**
 * CIS Property Manager is used to set the properties for the CIS Library.
 */
public class CISPropertyManager extends PropertyWrapper {

    /**
     * the default properties file name
     */
    private static String default_properties_file = "cis.properties";

    /**
     * the connection environment property name
     */
    private static String strConnEnvPropertyName = "cis.properties";

    /** 
     * the singleton instance of the CISPropertyManager
     */
    private static CISPropertyManager singleton = new CISPropertyManager();

    /**
     * the flag that is set to true if we are using non-blocking channels
     */
    private boolean isNonBlocking = false;

    /**
     * Constructor of CISPropertyManager.
     */
    private CISPropertyManager() {
        super(default_properties_file, strConnEnvPropertyName);
    }

    /**
     * Static method to get the instance of the CISPropertyManager.
     *
     * @see CISPropertyManager
     */
    public static CISPropertyManager getCISPropertyManager() {
        return singleton;
    }


    public void reload() throws IOException {
        loadProperties();
    }

    /**
     * Method to get the CIS.DebugFlag property.
     *
     * @return boolean flag indicating whether debugging is enabled
     */
    public boolean getDebugFlag() {
        return getBooleanProperty("CIS.DebugFlag", false);
    }

    /**
     * Method to get the AcceptorManager.AcceptorSet.size property.
     *
     * @return int the size of the Acceptor Set
     */
    public int getAcceptorSetSize(int defaultValue) {
        return getIntProperty("AcceptorManager.AcceptorSet.size", defaultValue);
    }

    /**
     * Method to get the AcceptorManager.Acceptor[i].host property.
     *
     * @param i the index into the AcceptorSet
     * @return String the hostname/IP on which the acceptor binds
     */
    public String getAcceptorHost( int i ) {
        return getProperty(new String("AcceptorManager.AcceptorSet" + i + ".host"));
    }

    /**
     * Method to get the AcceptorManager.Acceptor[i].port property.
     *
     * @param i the index into the AcceptorSet
     * @return int the port number on which the acceptor listens
     */
    public int getAcceptorPortNumber( int i ) {
        return getIntProperty(new String("AcceptorManager.AcceptorSet" + i + ".port"));
    }

    /**
     * Method to get the AcceptorManager.Acceptor[i].threads property.
     *
     * @param i the index into the AcceptorSet
     * @return int the number of acceptor threads to be used for the acceptor.
     */
    public int getAcceptorThreadCount( int i ) {
        return getIntProperty(new String("AcceptorManager.AcceptorSet" + i + ".threads"));
    }

    /**
     * Method to get AcceptorManager.AcceptorSet[i].timeout property.
     *
     * @param i the index into the AcceptorSet. 
     * @return int the timeout for the acceptor
     */
    public int getAcceptorTimeout( int i ) {
        return getIntProperty(new String("AcceptorManager.AcceptorSet" + i + ".timeout"));
    }


    /**
     * Method to get the ConnectionManager.InitiatedConnectionSet.size property.
     *
     * @return int size of the Outgoing Connection table
     */
    public int getInitiatedConnSetSize(int defaultValue) {
        return getIntProperty("ConnectionManager.InitiatedConnectionSet.size", defaultValue);
    }

    /**
     * Method to get the ConnectionManager.AcceptedConnectionSet.size property.
     *
     * @return int size of the Incoming Connection table
     */
    public int getAcceptedConnSetSize(int defaultValue) {
        return getIntProperty("ConnectionManager.AcceptedConnectionSet.size", defaultValue);
    }

    /**
     * Method to get the ConnectionManager.ConnectionListenerTable.size property.
     * 
     * @return int size of the connection listener table
     */
    public int getConnectionListenerTableSize(int defaultValue) {
        return getIntProperty("ConnectionManager.ConnectionListenerTable.size", defaultValue);
    }

    /**
     * Method to get the ConnectionManager.ConnectionList.size property.
     * 
     * @return int size of the connection list
     */
    public int getConnectionListSize(int defaultValue) {
        return getIntProperty("ConnectionManager.ConnectionList.size", defaultValue);
    }

    /**
     * Method to get the TCPChannelFactory.TCPChannelTimeout property.
     * 
     * @return int the timeout for the TCPChannel
     */
    public int getTCPChannelTimeout(int defaultValue) {
        return getIntProperty("TCPChannelFactory.TCPChannelTimeout", defaultValue);
    }

    /**
     * Method to get the isNonBlocking property.
     *
     * @return true if non-blocking channels are used
     */
    public boolean isNonBlocking() {
        return isNonBlocking;
    } 

    /**
     * Method to set the isNonBlocking property.
     *
     * @param isNonBlocking true if non-blocking channels are used
     */
    public void setNonBlocking(boolean isNonBlocking) {
        this.isNonBlocking = isNonBlocking;
    } 

    /**
     * Method to get the TCPChannelFactory.TCPChannelListenBacklog property.
     * 
     * @return int the listen backlog for the server socket
     */
    public int getTCPChannelListenBacklog(int defaultValue) {
        return getIntProperty("TCPChannelFactory.TCPChannelListenBacklog", defaultValue);
    }

    /**
     * Method to get the TCPChannel.SendBuffer.Size property.
     *
     * @param defaultValue the default size of the send buffer for the case where the
     * property is not defined
     * @return int the buffer size in bytes 
     */
    public int getSendBufferSize(int defaultValue) {
        return getIntProperty("TCPChannel.SendBuffer.Size", defaultValue);
    }

    /**
     * Method to get the TCPChannel.RecvBuffer.Size property.
     *
     * @param defaultValue the default size of the rec buffer for the case where the
     * property is not defined
     * @return int the buffer size in bytes 
     */
    public int getRecvBufferSize(int defaultValue) {
        return getIntProperty("TCPChannel.RecvBuffer.Size", defaultValue);
    }

    /**
     * Method to get the ConnectionManager.ApproximateClockDelay property.
     *
     * @return long the clock delay
     */
    public long getApproximateClockDelay(long defaultValue) {
        return getLongProperty("ConnectionManager.ApproximateClockDelay", defaultValue);
    }

    /**
     * Method to get the ConnectionManager.ReapUnsedConnections property.
     * This method takes in a default value in case the property is missing
     *
     * @return boolean whether unused connections are reaped
     */
    public boolean getReaperFlag(boolean defaultValue) {
        return getBooleanProperty("ConnectionManager.ReapUnsedConnections", defaultValue);
    }

    /**
     * Method to get the ConnectionManager.ReaperInterval property.
     * This method takes in a default value in case the property is missing
     *
     * @return long the reaper interval
     */
    public long getReaperInterval(long defaultValue) {
        return getLongProperty("ConnectionManager.ReaperInterval", defaultValue);
    }

    /**
     * Method to get the ConnectionManager.ConnectionList.Minsize property.
     *
     * @return int the minimum size of the connection list
     */
    public int getConnectionListMinSize() {
        return getIntProperty("ConnectionManager.ConnectionList.Minsize");
    }

    /**
     * Method to get the ConnectionManager.ConnectionList.Maxsize property.
     * This method takes in a default value in case the property is missing
     *
     * @return int the maximum size of the connection list
     */
    public int getConnectionListMaxSize(int defaultValue) {
        return getIntProperty("ConnectionManager.ConnectionList.Maxsize", defaultValue);
    }
}
