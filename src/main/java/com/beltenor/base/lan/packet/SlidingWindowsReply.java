/*
 * Tracks the timing of acknowledgements and decides whether a new one can be skipped.
 */
package com.beltenor.base.lan.packet;

public class SlidingWindowsReply {
	public long beginTime;
	public long lastAckTime;
	
	// no ack is needed within 60 seconds of the last one
	public boolean isNotNeedAck(long time){
		long noAckSeconds = 60;
		// Whole seconds, truncated: 60999 ms gives 60, so no ack is needed, while 61000 ms gives
		// 61.
		long secondsSinceAck = (time - lastAckTime) / 1000;
		if(secondsSinceAck <= noAckSeconds){
			return true;
		}else{
			return false;
		}
	}

}
