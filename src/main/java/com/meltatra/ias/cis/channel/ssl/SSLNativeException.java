package com.meltatra.ias.cis.channel.ssl;

import com.meltatra.ias.cis.channel.ChannelException;

/** 
 * Exception signaling an error in underlying native code.
 */
public class SSLNativeException extends ChannelException {

    public SSLNativeException(int code, String message) {
	this(code + ":" + message);
    }

    public SSLNativeException(String message) {
	super(message);
    }
}
