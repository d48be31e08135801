package com.meltatra.ias.cis.channel.ssl;

/**
 * PasswordCallback that returns a fixed password.
 */
public class ConsolePasswordCallback implements PasswordCallback {

    private String password = "sample";

    public String getPassword() {
	return password;
    }
}
