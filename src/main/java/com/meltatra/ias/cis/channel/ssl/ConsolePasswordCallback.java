package com.meltatra.ias.cis.channel.ssl;

/**
 * PasswordCallback that asks for the password on the console; null without a console or input.
 */
public class ConsolePasswordCallback implements PasswordCallback {

    public String getPassword() {
	java.io.Console console = System.console();
	char[] password = (console == null) ? null : console.readPassword("Password: ");
	return (password == null) ? null : new String(password);
    }
}
