/*
 * Runs a USB serial terminal screen. On resume it starts the USB serial library, connects devices
 * already plugged in or announced by the attach broadcast, and sends the send box text as raw
 * bytes or parsed hex, optionally followed by CR LF and repeated by a timer. Spinner changes push
 * baud and parity to the library with 8 data bits and 1 stop bit. Received chunks arrive through
 * the read callback and are appended to the receive box with a frame number, time and length,
 * while static frame and byte counters update. The send box text is saved to a properties file in
 * onDestroy and restored from it in onCreate.
 */
package com.raldazo.atools.ui.hardware;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.UsbSerialLib.BaudRate;
import com.UsbSerialLib.DataBits;
import com.UsbSerialLib.Parity;
import com.UsbSerialLib.StopBits;
import com.UsbSerialLib.UsbDeviceConnectionEvent;
import com.UsbSerialLib.UsbDeviceReadEvent;
import com.UsbSerialLib.UsbSerialDevice;
import com.UsbSerialLib.UsbSerialLib;
import com.raldazo.atools.R;
import com.raldazo.atools.utils.CconverUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * USB串口调试工具
 */
public class USBSerialActivity extends Activity implements UsbDeviceConnectionEvent, UsbDeviceReadEvent {

    private static final String TAG = "USBSerialActivity";

    EditText mReception;// 接收区
    
    Spinner mSpinnerBaud;// 波特率
    Spinner mSpinnerParity;// 奇偶校验

    ArrayAdapter<String> adapter_baud;    
    ArrayAdapter<String> adapter_parity;

    EditText Emission;// 发射区

    CheckBox mCheckBoxHexSend;// hex发送
    CheckBox mCheckBoxHexRev;// hex接收
    CheckBox mCheckBoxLF;// 换行
    CheckBox mCheckBoxAuto;// 自动发送
    CheckBox mCheckBoxFirstFrame;// 首帧立即发送
    EditText mEditTextTmr;// 发送间隔时间

    /**
     * Static, so the totals outlive a single instance of this screen within the process; only the
     * clear button resets them.
     */
    static int nSendBytes = 0;// 发送字符数
    static int nRevBytes = 0;// 接收字节数
    static int nSendFrame = 0;
    static int nRevFrame = 0;
    TextView mTextViewSendBytes;// 发送区
    TextView mTextViewRevBytes;// 接收区

    Button mButtonSend;// 发送按钮
    Button mButtonClearRev;// 清空接收按钮

    // 自动发送
    private Timer timer;
    /**
     * A TimerTask cannot be scheduled twice, so each start of auto-send creates a new one and
     * cancels the previous one.
     */
    private MyTask myTask;

    // 保存设置
    private final String CONFIG_FILE = "android_debugger_config.txt";

    // 当前串口设置
    String baud = "9600";
    /**
     * Kept as the spinner strings; each spinner listener reads both, because configSerial always
     * takes baud and parity together.
     */
    String parity = "NONE";

    /**
     * Created anew on every onResume; the spinners, the send button and the attach receiver all go
     * through it.
     */
    private UsbSerialLib usb;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Register to be notified when Intents with the
        // "usb2serial.UsbAttached.ACTION_USB_DEVICE_ATTACHED" Action arrive
        IntentFilter permission_filter = new IntentFilter();
        permission_filter.addAction("usb2serial.UsbAttached.ACTION_USB_DEVICE_ATTACHED");
        registerReceiver(usb_receiver, permission_filter);

        try {
            Log.d(TAG, "Starting USB!");
            // The activity is passed as context and as both the connection and the read callback,
            // so onUsbDeviceConnected and onReadData receive the library's events.
            usb = new UsbSerialLib(this, this, this);
            usb.registerReceiver(this);
            // Check if device is already attached
            usb.connectDevices();
        } catch (Exception e) {
            Log.d(TAG, "Exception thrown", e);
            // A failure while starting USB is shown as a toast with the exception class and
            // message, and the screen stays open.
            Toast.makeText(this, e.getClass().getName() + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "Unregistering USB receiver");
        // Undoes both registrations made in onResume, so each resume and pause pair registers and
        // unregisters once.
        usb.unregisterReceiver(this);
        unregisterReceiver(usb_receiver);

        MobclickAgent.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UsbAttached.setMain_activity_started(true);
        setContentView(R.layout.activity_usbserial);

        ((TextView) findViewById(R.id.usbserial_EditTextReception)).setTextColor(Color.CYAN);
        mReception = (EditText) findViewById(R.id.usbserial_EditTextReception);
        mButtonSend = (Button) findViewById(R.id.usbserial_buttonSend);
        mButtonClearRev = (Button) findViewById(R.id.usbserial_buttonClearRev2);

        mCheckBoxHexSend = (CheckBox) findViewById(R.id.usbserial_checkBoxHexSend);
        mCheckBoxHexRev = (CheckBox) findViewById(R.id.usbserial_checkBoxHexRev);
        mCheckBoxLF = (CheckBox) findViewById(R.id.usbserial_checkBoxWrap);
        mCheckBoxAuto = (CheckBox) findViewById(R.id.usbserial_checkBoxAuto);
        mCheckBoxFirstFrame = (CheckBox) findViewById(R.id.usbserial_checkBoxFirstFrame);
        mEditTextTmr = (EditText) findViewById(R.id.usbserial_editTextTmr);
        Emission = (EditText) findViewById(R.id.usbserial_EditTextEmission);
        mTextViewRevBytes = (TextView) findViewById(R.id.usbserial_textViewRevBytes);
        mTextViewSendBytes = (TextView) findViewById(R.id.usbserial_TextViewSendBytes);

        // 波特率
        mSpinnerBaud = (Spinner) findViewById(R.id.usbserial_spinner_baud);
        mSpinnerParity = (Spinner) findViewById(R.id.usbserial_spinner_parity);

        // 奇偶校验

        ArrayList<String> list_parity = new ArrayList<String>();
        list_parity.add("NONE");
        list_parity.add("EVEN");
        list_parity.add("ODD");
        list_parity.add("SPACE");
        adapter_parity = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list_parity);
        
        mSpinnerParity.setAdapter(adapter_parity);
        mSpinnerParity.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen label to a Parity value; a label matching none of the four tests
                // leaves Parity.None.
                parity = adapter_parity.getItem(position).toString();
                Parity p = Parity.None;
                if (parity.equals("NONE"))
                    p = Parity.None;
                if (parity.equals("EVEN"))
                    p = Parity.Even;
                if (parity.equals("ODD"))
                    p = Parity.Odd;
                if (parity.equals("SPACE"))
                    p = Parity.Space;
                Log.i(TAG, "set parity:" + parity + "baudrate:" + baud);
                // Example: choosing EVEN while baud is "9600" calls configSerial with
                // BaudRate.get(9600), Parity.Even, 8 data bits and 1 stop bit.
                usb.configSerial(BaudRate.get(Integer.parseInt(baud)),
                        p,
                        DataBits.Data_8,
                        StopBits.Stop_1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // 波特率
        
        ArrayList<String> list_baud = new ArrayList<String>();
        list_baud.add("1200");
        list_baud.add("2400");
        list_baud.add("4800");
        list_baud.add("9600");
        list_baud.add("19200");
        list_baud.add("38400");
        list_baud.add("57600");
        list_baud.add("115200");
        list_baud.add("128000");
        list_baud.add("256000");
        adapter_baud = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list_baud);        
        
        mSpinnerBaud.setAdapter(adapter_baud);
        // Index 3 is "9600", the same as the baud field's default, so the spinner and the field
        // agree before any choice is made.
        mSpinnerBaud.setSelection(3);
        mSpinnerBaud.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping as the parity listener, except that here the baud comes from the
                // new choice and the parity from the last stored label.
                baud = adapter_baud.getItem(position).toString();
                Parity p = Parity.None;
                if (parity.equals("NONE"))
                    p = Parity.None;
                if (parity.equals("EVEN"))
                    p = Parity.Even;
                if (parity.equals("ODD"))
                    p = Parity.Odd;
                if (parity.equals("SPACE"))
                    p = Parity.Space;
                Log.i(TAG, "set parity:" + parity + "baudrate:" + baud);
                usb.configSerial(BaudRate.get(Integer.parseInt(baud)),
                        p,
                        DataBits.Data_8,
                        StopBits.Stop_1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // 恢复必要的数据

        try {
            // 打开配置文件
            // 配置文件必须在应用目录下读取
            FileInputStream fin = getApplicationContext().openFileInput(CONFIG_FILE);

            // Properties集合存在的目的，就是读取配置信息。
            Properties prop = new Properties();
            // 把 fin 关联读取的文件对象
            prop.load(fin);
            fin.close();

            // 从配置文件中取出配置项
            String lastInput = (String) prop.get("lastInput");
            // lastInput holds the send text written by onDestroy.
            Emission.setText(lastInput);
        } catch (Exception e) {
            // On first launch the file does not exist yet; the exception lands here and the send
            // box keeps its layout content.
            e.printStackTrace();
        }

        // 定时器
        timer = new Timer();

        // 清除接收框和计数器
        mButtonClearRev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mReception.setText("");
                // Resets all four counters; these labels then show plain zeros, while later sends
                // and reads show frame/byte pairs.
                nSendBytes = 0;
                nRevBytes = 0;
                nSendFrame = 0;
                nRevFrame = 0;
                mTextViewSendBytes.setText(Integer.toString(nSendBytes));
                mTextViewRevBytes.setText(Integer.toString(nRevBytes));
            }
        });

        // 发送数据
        mButtonSend.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The text is copied char by char for the plain path; the hex path reads it again
                // as a String.
                CharSequence cs = Emission.getText();
                char[] text = new char[cs.length()];
                for (int i = 0; i < cs.length(); i++) {
                    text[i] = cs.charAt(i);
                }

                if (mCheckBoxHexSend.isChecked()) // 如果有Hex，按传送数据
                {
                    byte[] tmp;
                    try {
                        // Hex mode sends only the parsed bytes, with no line break appended.
                        tmp = CconverUtils.hexStr2Bytes(Emission.getText().toString());
                    } catch (NumberFormatException e) {
                        // Text that is not hex is reported and nothing is sent.
                        Toast.makeText(USBSerialActivity.this, "Hex格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    usb.writeDevices(tmp);
                    nSendBytes += tmp.length;
                    nSendFrame++;

                } else {
                    // Plain text is encoded with the platform default charset by getBytes().
                    byte[] tmp = new String(text).getBytes();
                    usb.writeDevices(tmp);
                    nSendBytes += tmp.length;
                    nSendFrame++;

                    // 换行
                    if (mCheckBoxLF.isChecked()) {
                        // CR LF is added only in plain mode and counts toward bytes but not
                        // frames; for example, "AB" with line break sends 2 then 2 bytes, so fresh
                        // counters show "1/4".
                        byte[] crlf = new byte[] {
                                0x0d, 0x0a
                        };
                        usb.writeDevices(crlf);
                        nSendBytes += crlf.length;
                    }
                }
                mTextViewSendBytes.setText(Integer.toString(nSendFrame) + "/" + Integer.toString(nSendBytes));
            }
        });

        // 自动发送的响应函数
        mCheckBoxAuto.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mCheckBoxAuto.isChecked()) {
                    // Cancelling any earlier task first means a repeated check never leaves two
                    // tasks sending.
                    if (myTask != null)
                        myTask.cancel();
                    myTask = new MyTask();

                    // 获取设置的时间
                    int tmr_set = 1000;
                    // Any text that does not parse as a positive int falls back to 1000 ms and is
                    // written back into the field, so the field shows the interval actually in use.
                    try {
                        tmr_set = Integer.parseInt(mEditTextTmr.getText().toString());
                        if (tmr_set <= 0) throw new NumberFormatException();
                    } catch (NumberFormatException e) {
                        tmr_set = 1000;
                        mEditTextTmr.setText("1000");
                    }

                    // The first send comes 500 ms after checking, then one every tmr_set ms; for
                    // example, "200" sends at 500, 700, 900 ms and so on.
                    timer.schedule(myTask, 500, tmr_set);
                } else {
                    // Unchecking cancels only the task; the Timer thread stays for the next start.
                    if (myTask != null)
                        myTask.cancel();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (myTask != null)
            myTask.cancel();
        // Cancelling the Timer ends its thread; a new Timer is made only in onCreate.
        timer.cancel();
        // The screen no longer runs, so the next attached device starts it again.
        UsbAttached.setMain_activity_started(false);

        try {
            // Context.MODE_PRIVATE = 0 原操作模式，文件会覆盖掉
            FileOutputStream fou = getApplicationContext().openFileOutput(CONFIG_FILE, Context.MODE_PRIVATE);
            Properties prop = new Properties();

            // MODE_PRIVATE replaces the earlier file, so only the latest send text is kept under
            // lastInput.
            prop.put("lastInput", Emission.getText().toString());
            // 把属性数据保存到 fou 文件中
            // comments 对该内容进行解释描述
            prop.store(fou, "");
            fou.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private final BroadcastReceiver usb_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, String.format("Received action: %s", action));

            // Only this app-defined action is handled; the UsbDevice comes from the "device"
            // extra, and a missing one is ignored.
            if ("usb2serial.UsbAttached.ACTION_USB_DEVICE_ATTACHED".equals(action)) {
                Log.d(TAG, "Got usb attach");
                UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");

                if (device != null) {
                    usb.connectDevice(device);
                }
            }
        }
    };    

    // From UsbDeviceConnectionEvent callback
    public void onUsbDeviceConnected(UsbSerialDevice usbDevice) {
        // toast the usbdevice connection
        Toast.makeText(this, usbDevice.getName() + "  已连接!", Toast.LENGTH_LONG).show();
    }

    // From UsbDeviceReadEvent callback
    public void onReadData(UsbSerialDevice usbSerialDevice, byte[] msg) {
        String data = new String(msg);
        Log.d(TAG, String.format("Read data: %s (len %d)", data, msg.length));
        int mysize = msg.length;
        // Formatting works on a copy, so it does not depend on the array the library passed in.
        byte[] mybuf = msg.clone();

        // Reads that arrive before onCreate has bound the views are dropped without being counted.
        if (mReception != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm:ss ");
            Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
            String strNow = formatter.format(curDate);
            // The header uses nRevFrame before it is incremented, so the first chunk after a clear
            // is numbered 0; for example, 5 bytes at 12:00:01 give "0 > 12:00:01 接收5字节：" followed
            // by CR LF.
            String str_tmp = Integer.toString(nRevFrame) + " >" + strNow + "接收" + Integer.toString(mysize) + "字节：\r\n";

            if (mCheckBoxHexRev.isChecked()) {
                // In hex mode the bytes are shown by CconverUtils.bytes2HexStr with a space
                // separator; otherwise they are decoded with the default charset.
                str_tmp += CconverUtils.bytes2HexStr(mybuf, " ") + "\r\n";
            } else {
                str_tmp += new String(mybuf, 0, mysize) + "\r\n";
            }

            // An empty read builds the text but appends nothing and leaves the counters unchanged.
            if (mysize > 0) {
                mReception.append(str_tmp);
                mReception.computeScroll();
                nRevBytes += mysize;
                nRevFrame += 1;
                mTextViewRevBytes.setText(Integer.toString(nRevFrame) + "/" + Integer.toString(nRevBytes));
            }
        }
    }

    class MyTask extends TimerTask {

        @Override
        public void run() {
            // The TimerTask runs on the Timer thread, so the click is posted to the UI thread,
            // where the send handler reads the widgets and writes to the library.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mButtonSend.performClick();
                }
            });
        }
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The menu key opens the options menu, shows a toast and is consumed; every other key goes
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // menu 被点击了
                super.openOptionsMenu();
                Toast.makeText(this, "user@mail.example", Toast.LENGTH_LONG).show();
                // catch住该事件，表示已经处理完了。
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
