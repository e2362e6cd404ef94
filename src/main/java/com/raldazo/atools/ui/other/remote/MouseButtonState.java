package com.raldazo.atools.ui.other.remote;

public class MouseButtonState {
	public static final byte R = 0x08;
    public static final byte L = 0x10;
    public static final byte N = 0x00;
    public static final byte U = 0x04;
    public static final byte D = 0x02;
    public static final byte P = 0x01;
	/**
	 * Indexed by key + 1, so key -1 means no button and key 0 is L.
	 */
	public static final byte[] flags = {N,L,R,U,D,P};
	private static MouseButtonState prev = new MouseButtonState();
	public static final String dataTAG = "a";
	private byte buttonState = N;
    private long time = 0,time_spend = 0;   //time, as advanced as longer of  button pressed
    
    private byte[] Encoded;
    
	public MouseButtonState(int key,long eventTime,boolean isUp){
		time = eventTime;
		Encoded = new byte[4];
	        //First:calc time spend!
        byte flag = flags[key + 1];
        try{
        	if(prev != null){
                synchronized(prev){
                	// Delta from the previous state; a negative delta is treated as wraparound and
                	// zero becomes 1.
                	time_spend = time - prev.time;
                	if(time_spend < 0)
                		time_spend = - 1 - prev.time + time; //in case of time overflow
                	else if(time_spend == 0)
                		time_spend = 1;	//in case of same time
                	if(isUp){
                		buttonState = (byte)(prev.buttonState&~flag);
                	}else{
                		buttonState = (byte)(prev.buttonState | flag);
                	}
                }
                
                // Button bits 1..4, then button bit 0 with delta bits 9..12, then delta bits 4..8,
                // then bits 0..3. No buttons, delta 300: 0x80, 0xA0, 0xB2, 0x9C.
                Encoded[0] = (byte)(0x80 |(buttonState >> 1));
                Encoded[1] = (byte)(0xA0 |((buttonState & 1)<<4)|((time_spend >> 9) & 0x0F));
                Encoded[2] = (byte)(0xA0 |((time_spend >> 4) & 0x1F));
                Encoded[3] = (byte)(0x90 |(time_spend & 0x0F));
            }else{
                prev = this;
            }
        }catch(Exception e){
        }
        // Each new state is the baseline for the next delta.
        synchronized(prev){
            prev = this;
        }
	}
	
	public MouseButtonState() {
		this(0,0,false);
		Encoded = null;
	}

	public void sentEncodedData() {
        for(byte b:Encoded){
        	BluetoothManage.getSeqQueueBufs()[0].putByte(b);
        }
	}

}
