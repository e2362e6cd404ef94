/*
 * Counts steps from orientation-sensor readings and shows the total in a text view. Pressing Start
 * registers the activity as a listener for the orientation sensor. Each sensor event is handled on
 * a new thread, which compares event.values[1] and event.values[2] with the last stored values and
 * counts a movement when either differs by more than 15. Every fourth movement adds one step, and
 * the displayed number is updated through a Handler post. Reset zeroes both counters; Stop, the
 * back key and onDestroy unregister the listener once the sensor manager has been obtained.
 */
package com.raldazo.atools.ui.other;

import android.app.Activity;
import android.app.Service;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldazo.atools.R;

//计步器功能
public class StepActivity extends Activity implements SensorEventListener, View.OnClickListener {

    /**
     * textView1 shows the step count; textView2 and textViewMethod only receive fixed string
     * resources in onCreate.
     */
    private TextView textView1, textView2, textViewMethod;
    /**
     * count0 counts raw movements past the threshold and count is the step shown; because count
     * rises on each multiple of 4, count equals count0 / 4 until Reset sets both to 0.
     */
    private int count = 0, count0 = 0;

    /**
     * Stays null until Start is pressed, which is why Stop, back and onDestroy test it before
     * unregistering.
     */
    private SensorManager sm;
    /**
     * Posted from the worker threads so that setText runs on the thread that owns the handler
     * rather than on the sensor thread.
     */
    private Runnable doUpdateGUI = new Runnable() {
        public void run() {
            textView1.setText(String.valueOf(count));
        }
    };
    /**
     * True only until the first event seeds lastPoint1 and lastPoint2, so the first reading is
     * compared against itself and never counts as a movement.
     */
    private boolean flag = true;
    private Handler handler = new Handler();
    /**
     * Reference values for event.values[1] and event.values[2]; they move only when a movement is
     * counted, so slow drift below 15 accumulates until it crosses the threshold.
     */
    private float lastPoint1 = 0.0f;
    private float lastPoint2 = 0.0f;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保持屏幕常亮
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_step);

        Button btnStart = (Button) findViewById(R.id.btnStart);
        Button btnReset = (Button) findViewById(R.id.btnReset);
        Button btnStop = (Button) findViewById(R.id.btnStop);
        btnStart.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText(String.valueOf(count));


        textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setText(R.string.stepcount_description);

        textViewMethod = (TextView) findViewById(R.id.textview_method);
        textViewMethod.setText(R.string.stepcount_method);

        String msg = getString(R.string.toast_stepcount_create);
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        // Centers the toast and shifts it 100 pixels right and 180 pixels up; the same placement
        // and background are reused for every toast in this class.
        toast.setGravity(Gravity.CENTER, 100, -180); //自定义显示位置
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(R.drawable.stepcount_shape);
        toast.show();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        new Thread(new Runnable() {

            public void run() {
                // One event at a time, so no update of the counts or last points is lost.
                synchronized (StepActivity.this) {
                    //这个if判断是第一次运行的时候获取lastPoint的值，只循环一次
                    if (flag) {
                        //获取y坐标的值
                        lastPoint1 = event.values[1];
                        Log.i("TAG", "lastPoint1BB=" + lastPoint1);
                        lastPoint2 = event.values[2];
                        Log.i("TAG", "lastPoint2BB=" + lastPoint2);
                        flag = false;
                    }
                    //不是第一次了，以后就是进入下面的这个方法中了。15为最小步子的距离
                    if (Math.abs(event.values[1] - lastPoint1) > 15 || Math.abs(event.values[2] - lastPoint2) > 15) { //大于最小步子进入下面的方法
                        //将当前的y坐标给lastPoint，下次用。
                        lastPoint1 = event.values[1];
                        // Both axes are re-based even when only one passed the threshold; for
                        // example, values[1] going from 10 to 30 (difference 20 > 15) moves
                        // lastPoint1 to 30 and lastPoint2 to the current values[2].
                        lastPoint2 = event.values[2];
                        //步子数加一
                        count0++;
                        // Four movements make one step: count0 values of 1, 2 and 3 leave count at
                        // 0, 4 makes it 1, and 8 makes it 2.
                        if (count0 % 4 == 0) {
                            count++;
                        }
                        //将ui更新线程添加到ui主线程中，实现更新ui的作用，因为子线程没法更新UI
                        handler.post(doUpdateGUI);
                    }
                }
            }
        }).start();
    }

    //onAccuracyChanged：传感器精度发生变化时的回调函数
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 按钮单击事件的处理
     */
    @Override
    public void onClick(View v) {
        String msg = null;
        switch (v.getId()) {
            case R.id.btnStart:
                // Vibrates for 30 milliseconds as press feedback.
                clickWithVibrator(30);
                // Start does not clear the counters, so counting resumes from the previous total
                // after a Stop.
                textView1.setText(String.valueOf(count));
                msg = getString(R.string.toast_stepcount_start);
                Toast toast1 = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 100, -180);
                LinearLayout toastView1 = (LinearLayout) toast1.getView();
                toastView1.setBackgroundResource(R.drawable.stepcount_shape);
                toast1.show();

                // Obtained again on each Start, and registration uses the normal delivery rate.
                sm = (SensorManager) getSystemService(SENSOR_SERVICE);
                //TYPE_ORIENTATION：方向传感器
                sm.registerListener(this,
                        sm.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                        SensorManager.SENSOR_DELAY_NORMAL);
                break;

            case R.id.btnReset:
                // Zeroing count0 as well as count means the next step needs four fresh movements
                // instead of finishing a partial group.
                count0 = 0;
                count = 0;
                textView1.setText(String.valueOf(count));
                msg = getString(R.string.toast_stepcount_tozero);
                Toast toast2 = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                toast2.setGravity(Gravity.CENTER, 100, -180);
                LinearLayout toastView2 = (LinearLayout) toast2.getView();
                toastView2.setBackgroundResource(R.drawable.stepcount_shape);
                toast2.show();
                break;

            case R.id.btnStop:
                // Guards a Stop pressed before any Start, when sm is still null.
                if (sm != null) {
                    sm.unregisterListener(this);
                }
                msg = getString(R.string.toast_stepcount_stop);
                Toast toast3 = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                toast3.setGravity(Gravity.CENTER, 100, -180);
                LinearLayout toastView3 = (LinearLayout) toast3.getView();
                toastView3.setBackgroundResource(R.drawable.stepcount_shape);
                toast3.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (sm != null) {
            sm.unregisterListener(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (sm != null) {
            sm.unregisterListener(this);
        }
        super.onDestroy();
    }

    /**
     * Vibrates for time milliseconds; Start passes 30.
     */
    public void clickWithVibrator(final long time) {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }
}
