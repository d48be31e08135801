package com.meltatra.ias.cis.channel.tcp;

import com.meltatra.ias.cis.channel.Channel;
import com.meltatra.ias.cis.channel.ChannelException;

/**
 * Polls TCP channels for the events of their poll flags.
 */
public class TCPPoll {

    /** how long to sleep between two looks at the channels, in milliseconds */
    private static final int INTERVAL = 10;

    private TCPPoll() {
    }

    /**
     * Waits until one of the channels has an event of its poll flag ready, or
     * the timeout passes, and sets each channel's out poll flag.
     *
     * @param channels the channels to poll
     * @param timeoutMs how long to wait in milliseconds
     * @return the ready events, one per channel; POLL_NVAL for a channel
     * that is closed or not a TCP channel
     * @throws ChannelException if the wait is interrupted
     */
    public static int[] poll(Channel[] channels, int timeoutMs) throws ChannelException {
        int[] events = new int[channels.length];
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            boolean any = false;
            for (int i = 0; i < channels.length; i++) {
                if (channels[i] instanceof TCPBlockingChannel) {
                    events[i] = ((TCPBlockingChannel) channels[i]).readyEvents();
                } else {
                    events[i] = Channel.POLL_NVAL;
                }
                any |= events[i] != 0;
            }
            long left = deadline - System.currentTimeMillis();
            if (any || left <= 0) {
                break;
            }
            try {
                Thread.sleep(Math.min(INTERVAL, left));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ChannelException("Poll interrupted");
            }
        }
        for (int i = 0; i < channels.length; i++) {
            if (channels[i] instanceof TCPBlockingChannel) {
                ((TCPBlockingChannel) channels[i]).setOutPollFlag(events[i]);
            }
        }
        return events;
    }
}
