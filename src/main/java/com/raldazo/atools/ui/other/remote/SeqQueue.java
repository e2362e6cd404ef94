/*
 * A fixed-size circular byte FIFO. put and get each wrap to 0 at maxsize, and free counts the
 * empty slots, so the stored length is maxsize - free. A put on a full queue is refused and sets
 * an overrun flag, which stays set.
 */
package com.raldazo.atools.ui.other.remote;

public class SeqQueue
{
	private int   		get;
	private int   		put;
	private int   		free;
	private int			Flags=0; //reserved bit0:overrun
	private static final	int	Flag_Overrun = 0x01;
	private int        	maxsize;
	private byte[]     	queue;
	public SeqQueue( int size )
{
		maxsize = size;
		free    = size;
		get     = 0;
		put     = 0;
		queue   = new byte[size];
	}

	public synchronized boolean isEmpty()
	{
		return (free == maxsize);
	}
	public synchronized boolean isFull()
{
		return (free == 0);
	}
	public synchronized boolean isOverrun()
	{
		return	(Flags&Flag_Overrun)==Flag_Overrun;
	}
	/**
	 * Returns 0 when empty, so callers must use isEmpty or getLength to tell it apart from a
	 * stored zero byte.
	 */
	public byte getByte()
	{
		byte ret_byte=0;
		if ( !isEmpty() )
		{
			synchronized ( queue )
			{try {
				ret_byte = queue[get];
				get++;
				free++;
				if ( this.get == this.maxsize )
				{
					this.get = 0;
				}
			}catch(NullPointerException e){
				get=0;
				put=0;
				free=this.maxsize;
				this.queue= new byte[maxsize];
			}

		}
		}
		return ret_byte;
	}
	/**
	 * Example with size 3: after three puts free is 0 and put has wrapped to 0, so a fourth put
	 * returns false and sets the overrun flag.
	 */
	public boolean putByte( byte b )
	{
		boolean ret_val=false;
		if ( this.isFull() )
{
			Flags|=Flag_Overrun;
			return ret_val;
		}
		synchronized ( queue )
{
			try
			{
			queue[put] = b;
			put++;
			free--;
			if ( this.put == this.maxsize )
			{
				this.put = 0;
			}
			} catch (Exception e)
			{
				return ret_val;
			}
			ret_val=true;
		}
		return ret_val;
	}
	public synchronized int getLength()
	{
		return (maxsize - free);
	}
}
