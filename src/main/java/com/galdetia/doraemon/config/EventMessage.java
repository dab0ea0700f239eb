package com.galdetia.doraemon.config;

/**
 * A message posted on the EventBus. The app posts one kind of message, the reload after the user
 * taps retry on the no-network banner, so a new message carries code and type 500, which every
 * observer takes as "load your data again". The delay is how long, in milliseconds, the bus waits
 * before delivering it.
 */
public class EventMessage
{
	/**
	 * 500 is both the default code and the default type. Observers check for it to trigger a
	 * reload.
	 */
	private static final int RELOAD = 500;

	private int code = RELOAD;
	private int type = RELOAD;
	/**
	 * Stays 0, meaning no wait before delivery, unless setDelay is called.
	 */
	private int delay;

	public int getCode()
	{
		return code;
	}

	public int getType()
	{
		return type;
	}

	public int getDelay()
	{
		return delay;
	}

	public void setDelay(int delay)
	{
		this.delay = delay;
	}
}
