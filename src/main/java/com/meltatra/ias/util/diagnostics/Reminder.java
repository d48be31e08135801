package com.meltatra.ias.util.diagnostics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Asks the person at the console.
 */
public class Reminder
{
	private Reminder()
	{
	}

	/**
	 * Prints the question on standard output and reads one line of answer from standard input.
	 *
	 * @return true if the answer is y or yes (in any case); false for any other answer, or none
	 */
	public static boolean yesno(String question)
	{
		System.out.print(question + " [y/n] ");
		System.out.flush();

		String answer;

		try
		{
			answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
		}
		catch(IOException e)
		{
			return false;
		}

		if(answer == null)
			return false;

		answer = answer.trim();
		return answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes");
	}
}
