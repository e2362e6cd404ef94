/*
 * Packs one touchpad sample into the five bytes of Encoded: position, state, and milliseconds
 * since the previous sample. The static prev holds the last point built. Each constructor call
 * replaces it under its lock, so the order of construction sets each time_spend.
 */
package com.raldazo.atools.ui.other.remote;

public class TouchPoint {
	public int PosX = 0;
	public int PosY = 0;
	public byte State;

	public static final byte State_Move = 32; // 0b00100000
	public static final byte State_Up = 16; // 0b00010000
	public static final byte State_Down = 48; // 0b00110000

	public long Time = 0;
	public long time_spend = 0;
	public byte[] Encoded = new byte[5];
	public static TouchPoint prev = new TouchPoint();

	public TouchPoint(int x, int y, byte state, long time) {
		PosX = x;
		PosY = y;
		State = state;
		Time = time;
		try {
			if (prev != null) {
				synchronized (prev) {
					time_spend = Time - prev.Time;
					if (time_spend < 0) {
						time_spend = -1 - prev.Time + Time;
					} else if (time_spend == 0) {
						// A zero gap is sent as 1.
						time_spend = 1;
					}
				}
				Encoded[0] = (byte) (0xC0 | State | PosX >> 6);
				Encoded[1] = (byte) (0x40 | (PosX & 0x3F));
				Encoded[2] = (byte) (0x40 | PosY >> 4);
				// time_spend is split: bits 5–6 go in the low two bits here and bits 0–4 in the
				// last byte, so higher bits of longer gaps are dropped.
				Encoded[3] = (byte) (0x40 | ((PosY & 0x0F) << 2) | ((time_spend >> 5) & 0x03));
				Encoded[4] = (byte) (0x20 | (time_spend & 0x1F));
			} else {
				prev = this;
			}
		} catch (Exception e) {
			PosX = prev.PosX;
			PosY = prev.PosY;
			State = prev.State;
			Time = prev.Time;
		}
		synchronized (prev) {
			prev = this;
		}
	}

	public TouchPoint() {
		this(0, 0, State_Up, 0);
	}
}
