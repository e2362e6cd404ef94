/*
 * Holds the shared byte queues that the key and mouse state classes write encoded input into.
 * Loading the class sets mouse mode and fills the queues.
 */
package com.raldazo.atools.ui.other.remote;

public class BluetoothManage {
	private static SeqQueue[] SeqQueueBufs;
	private static boolean BufInitialed = false;
	static{
		ControlMod.control_Mode = ControlMod.Mouse;
		initBufs();
	}
	public static SeqQueue[] getSeqQueueBufs() {
		return SeqQueueBufs;
	}
	public static void setSeqQueueBufs(SeqQueue[] seqQueueBufs) {
		SeqQueueBufs = seqQueueBufs;
	}
	
	public static void initBufs(){
		SeqQueueBufs = new SeqQueue[3];
		// Only slot 0 is filled: 512 bytes for mouse or PPT, 128 for keyboard. Manage mode returns
		// with all slots null and BufInitialed unchanged.
		switch(ControlMod.control_Mode){
		case ControlMod.Manage:
			return;
		case ControlMod.Mouse:
			SeqQueueBufs[0] = new SeqQueue(512);
			break;
		case ControlMod.Keyboard:
			SeqQueueBufs[0] = new SeqQueue(128);
			break;
		case ControlMod.PPT:
			SeqQueueBufs[0] = new SeqQueue(512);
			break;
		}
		BufInitialed = true;
	}
	
    public synchronized static void disposeBufs(){
    	SeqQueueBufs = null;
    	BufInitialed = false;
    }
}
