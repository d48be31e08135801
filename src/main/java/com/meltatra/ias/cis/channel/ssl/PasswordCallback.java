package com.meltatra.ias.cis.channel.ssl;

/**
 * Supplies a password on request.
 */
public interface PasswordCallback {

    public String getPassword();
}
