/*
 * Builds three-byte frames for commands and key presses and pushes them onto BluetoothManage's
 * first SeqQueue. The static prev field holds the most recently built state. Each key press or
 * release is applied as one bit on top of prev's key mask, so frames chain in the order they are
 * built.
 */
package com.raldazo.atools.ui.other.remote;

/*
 * 编码为三个字节: PPT_CMD|0x80, 0xA0, 按键状态|0x90
 */
public class PPTModState
{
	public static final byte PPT_CMD_NULL = 0x00;
	public static final byte PPT_CMD_SET_MIC_VOLUME	= 0x03;
	public static final byte PPT_CMD_DISPLAY_INITIAL = 0x04;
	public static final byte PPT_CMD_DISPLAY_CURPAGE = 0x05;
	// 屏幕全黑
	public static final byte PPT_CMD_BLACK_SCREEN = 0x06;
	// 退出全黑
	public static final byte PPT_CMD_QUIT_BLACK_SCREEN = 0x07;
	public static final byte PPT_CMD_QUIT_DISPALY = 0x08;

	public static final byte PPT_CMD_PAGE_UP = 0x09;
	public static final byte PPT_CMD_PAGE_DOWN = 0x0A;
	public static final byte PPT_CMD_SET_MIC_ON = 0x0B;
	public static final byte PPT_CMD_SET_MIC_OFF = 0x0C;
	public static final byte PPT_CMD_BACK = 0x0D;

	private static final String dataTAG = "p";

	/**
	 * At class initialisation prev is still null, so this instance takes the else branch, builds
	 * no frame and becomes the first prev.
	 */
	private static PPTModState prev = new PPTModState();

	private byte   	push_state_0 = 0x00;
	private byte	PPT_CMD = 0x00;
	private byte	Encoded[] = new byte[3]; 	//这里是最终编码数据

	/**
	 * key -1 builds a command frame with a cleared mask; any other key sets bit key on press or
	 * clears it on release. Example: prev mask 0x05, key 1 pressed gives mask 0x07, so the frame
	 * is 0x80, 0xA0, 0x97. Bits above 7 are lost in the byte cast.
	 */
	public PPTModState(final int key, final int cmd, final boolean isUp)
	{
		super();

		if(prev != null)
		{

			if(key==-1){	//CMD press
				this.push_state_0 = 0;
				this.PPT_CMD = (byte) cmd;
			}else{
				synchronized(prev)
				{
					if(isUp)this.push_state_0 = (byte) ( prev.push_state_0 & (~(1<<key)) );
						else
							this.push_state_0 = (byte) ( prev.push_state_0 | (1<<key) );
				}
				this.PPT_CMD = 0;
			}
				try
				{
					Encoded[0]=(byte) (this.PPT_CMD | 0x80);
					Encoded[1]=(byte)0xA0;
					Encoded[2]=(byte) (((this.push_state_0)|(byte)0x90)&0xff) ;
				}catch(Exception e){
				}

		}else
		{prev = this;
		}
		synchronized(prev){
			prev = this;
		}
	}
	public PPTModState()
	{
		this(0,0, false);
		this.Encoded=null;
	}

	public void sentEncodedData(){
			for(final byte b:this.Encoded){
				BluetoothManage.getSeqQueueBufs()[0].putByte(b);
			}
		}

	/**
	 * Example: PPT_CMD_PAGE_DOWN gives 0x8A, 0xA0, 0x90. It also leaves prev with an empty mask.
	 */
	public static void sentPPTCMD(byte b){
		(new PPTModState(-1,b,true)).sentEncodedData();
	}
}
