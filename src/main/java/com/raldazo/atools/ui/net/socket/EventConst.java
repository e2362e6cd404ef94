/*
 * Holds the numeric ids for socket events (1 to 6) and for the sender kind (0 to 2), and turns
 * each id into a display label for the log. Both lookups return an empty string for an id they do
 * not know.
 */
package com.raldazo.atools.ui.net.socket;

/**
 * socket事件定义
 */
public class EventConst {
	public static final int EVENT_START = 1;
	public static final int EVENT_STOP = 2;
	public static final int EVENT_CONN = 3;
	public static final int EVENT_CLOSE = 4;
	public static final int EVENT_READ = 5;
	public static final int EVENT_WRITE = 6;
	
	/**
	 * Sender ids start at 0 so they line up with the position chosen in the role spinner.
	 */
	public static final int SENDER_TCP_CLIENT = 0;
	public static final int SENDER_TCP_SERVER = 1;
	public static final int SENDER_UDP_SRV = 2;
	
	public static  String senderStr(int sender){
		String str = "";
		switch (sender) {
		case SENDER_TCP_CLIENT:
			str = "TCP客户端";
			break;
		case SENDER_TCP_SERVER:
			str = "TCP服务器";
			break;
		case SENDER_UDP_SRV:
			str = "UDP";
			break;

		default:
			break;
		}
		
		 return str;
	}
	
	public static String eventStr(int eventid){
		String str ="";
		switch (eventid) {
		case EVENT_START:
			str = "开启服务";
			break;
		case EVENT_STOP:
			str = "停止服务";
			break;
		case EVENT_CONN:
			str = "已连接";
			break;
		case EVENT_CLOSE:
			str = "已关闭";
			break;
		case EVENT_READ:
			str = "接收数据";
			break;
		case EVENT_WRITE:
			str = "发送数据";
			break;

		default:
			break;
		}
		
		return str;
	}
}
