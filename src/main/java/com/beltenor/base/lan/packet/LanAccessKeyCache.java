/*
 * Cache entry for a request to a target, keyed only by that target, which lapses 30 seconds after
 * its recorded request time.
 */
package com.beltenor.base.lan.packet;

public class LanAccessKeyCache {

	private long requestTime;

	private String to;

	/**
	 * Equality, and the matching hashCode, use only the to field. Two entries with different
	 * request times are therefore equal, so a set keeps one entry per target.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LanAccessKeyCache other = (LanAccessKeyCache) obj;
		if (to == null) {
			if (other.to != null)
				return false;
		} else if (!to.equals(other.to))
			return false;
		return true;
	}

	public String getTo() {
		return to;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (to == null ? 0 : to.hashCode());
		return result;
	}

	/**
	 * Example: a requestTime set 30001 ms ago gives true; a requestTime left at 0 always gives
	 * true.
	 */
	public boolean isExpired() {
		return System.currentTimeMillis() - this.requestTime > 30 * 1000;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void setTo(String to) {
		this.to = to;
	}

}
