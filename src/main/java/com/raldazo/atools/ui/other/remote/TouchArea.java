/*
 * A view that tracks one touch at a time. TouchAction takes screen coordinates and an action and
 * filters them against OneTouch, so only one press is active. It then converts the point to
 * view-local coordinates and hands it to the listener, or otherwise queues its encoded bytes.
 * OneTouch and sentPoint are shared between TouchAction, the background colour it picks and
 * onDraw, which draws the marker bitmap at the last point while a touch is held.
 */
package com.raldazo.atools.ui.other.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.raldazo.atools.R;

public class TouchArea extends View {

	private static final String dataTAG = "t";
	// 控制触摸区
	private Paint 		mPaint            = null;
	private TouchPoint  sentPoint         = null;
	private Bitmap		touchPointBmp     = null;
	// 是否有效触摸，目前只支持单点触摸!
	private boolean         OneTouch;// 是否触摸
	public TouchArea(Context context) {
		this(context, null);
	}

	/**
	 * The marker bitmap is decoded once here and reused on every draw.
	 */
	public TouchArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.setFocusable( true );
		this.setFocusableInTouchMode( true );
		this.OneTouch   = false;
		this.sentPoint  = new TouchPoint();
		this.mPaint     = new Paint();
		this.mPaint.setColor(Color.BLUE);
		touchPointBmp = BitmapFactory.decodeResource(getResources(),R.drawable.touch_point);
	}

	public interface OnPadTouchListener
	{
		void onTouch( TouchPoint tp );
	}
	OnPadTouchListener listener = null;
	public void setOnPadTouchListener(OnPadTouchListener listener)
	{
		this.listener = listener;
	}

	public void hasOneTouch()
	{
		OneTouch = true;
	}
	public void noOneTouch()
	{
		OneTouch = false;
	}
	public boolean isTouched()
	{
		return OneTouch;
	}
	public TouchArea(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// 画出触摸点
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if ( this.isTouched () && sentPoint != null && touchPointBmp != null )
		{
			// The bitmap is shifted back by half its dimensions so it sits around the point.
			canvas.drawBitmap(touchPointBmp, sentPoint.PosX-touchPointBmp.getHeight()/2, sentPoint.PosY- touchPointBmp.getWidth()/2, mPaint);
		}

	}


	/**
	 * Screen-coordinate test with inclusive edges. Example: a view at (100,200) that is 50 wide
	 * accepts x from 100 to 150.
	 */
	public boolean isInRect(int x, int y)
	{
		boolean ret_v;
		int[] screen_pos = new int[2];

		int width  = this.getWidth();
		int height = this.getHeight();
		this.getLocationOnScreen(screen_pos);

		ret_v=(x>=screen_pos[0])&&(x<=screen_pos[0]+width)
				&&(y>=screen_pos[1])&&(y<=screen_pos[1]+height);

		return ret_v;
	}

	/**
	 * A repeated down is ignored, a move with no active touch becomes a down, and an up with no
	 * active touch is ignored. x and y are screen coordinates.
	 */
	public synchronized void TouchAction(int x, int y,byte cur_action,long cur_time)
	{
		int[] screen_pos = new int[2];

		switch ( cur_action )
		{
		case TouchPoint.State_Down:	// 按下
			if(this.isTouched())return;
			this.hasOneTouch();
			break;
		case TouchPoint.State_Move:	// 移动，未按下时当作按下
			if(!this.isTouched())
				{this.hasOneTouch();
				cur_action = TouchPoint.State_Down;
				}
			break;
		case TouchPoint.State_Up:	// 抬起
			if(this.isTouched())
				this.noOneTouch();
			else
				return;
			break;

		default: break;
		}

		// The view's position is read at each event, so the sent point is view-local. Example:
		// screen (150,260) with the view at (100,200) gives (50,60).
		this.getLocationOnScreen(screen_pos);

		this.sentPoint=new TouchPoint(x-screen_pos[0],y-screen_pos[1],cur_action,cur_time);
		// Without a listener (the touchpad) the point's encoding is queued instead.
		if(listener != null)listener.onTouch(sentPoint);
		else addTouchData();

		// The background colour shows whether a touch is active after this event.
		if(isTouched())this.setBackgroundResource(R.color.dodgerblue);
		else
			this.setBackgroundResource(R.color.darkturquoise);
		postInvalidate();	//可在线程内使用

		return;

	}

	/**
	 * Pushes the point's encoded bytes in order onto queue 0, the same queue PPTModState writes
	 * to.
	 */
	private synchronized void addTouchData()
	{
		Log.v("PPT", "addTouchData");

		for(byte b:this.sentPoint.Encoded){
			BluetoothManage.getSeqQueueBufs()[0].putByte(b);
		}

	}

}
