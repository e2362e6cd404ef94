/*
 * Drives a serial terminal screen for a USB serial adapter through a driver object stored in a
 * static field of AtoolsApplication, created in onCreate and closed and nulled in onDestroy. The
 * open button lists and initializes the device, sets the volatile isOpen flag, and starts a
 * readThread that posts each received chunk through handler to onReadData on the UI thread. The
 * send button writes the input box as hex or text, and MyTask clicks it on a Timer for automatic
 * sending. Spinner choices reach the device through configPort only while isOpen is true. The last
 * typed input is saved to a private Properties file on destroy and restored on create.
 */
package com.raldazo.atools.ui.hardware;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import com.raldazo.atools.AtoolsApplication;
import com.raldazo.atools.R;
import com.raldazo.atools.utils.CconverUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class CH34XActivity extends Activity {
    private static final String TAG = "USBSerialActivity";
    /**
     * Name of the Properties file in app-private storage; onDestroy writes it under the key
     * lastInput and onCreate reads it back.
     */
    private final String CONFIG_FILE = "android_debugger_config.txt";

    /* Counters shown on screen: sent and received frames / bytes */
    static int nSendBytes = 0;
    /**
     * These counters are static, so they are shared by every instance of this screen and keep
     * their values across recreation until the clear button resets them.
     */
    static int nRevBytes = 0;
    static int nSendFrame = 0;
    static int nRevFrame = 0;

    EditText Emission;
    EditText mReception;
    EditText mEditTextTmr;
    Button mButtonSend;
    /**
     * Never assigned here; the open button starts a fresh readThread without storing it.
     */
    public readThread handlerThread;
    Button mButtonClearRev;
    TextView mTextViewRevBytes;
    Button mButtonopenDev;
    Spinner mSpinnerParity;
    Spinner mSpinnerBaud;
    CheckBox mCheckBoxHexRev;
    CheckBox mCheckBoxHexSend;
    CheckBox mCheckBoxAuto;
    CheckBox mCheckBoxLF;
    CheckBox mCheckBoxFirstFrame;
    TextView mTextViewSendBytes;
    ArrayAdapter<String> adapter_baud;
    ArrayAdapter<String> adapter_parity;
    /**
     * A single Timer for the life of the screen; each auto-send start schedules a new MyTask on
     * it, and onDestroy cancels it.
     */
    private Timer timer;
    private MyTask myTask;
    /**
     * Created in onCreate on the UI thread, so its messages are handled on that thread, where
     * onReadData may touch views.
     */
    private Handler handler;

    /**
     * Kept as text because both spinner listeners parse it with Integer.parseInt before calling
     * configPort; each listener reads the other spinner's latest choice from these fields.
     */
    String baud = "9600";
    String parity = "NONE";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Volatile because the UI thread writes it and readThread polls it to decide whether to keep
     * reading.
     */
    private volatile boolean isOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Replaces any earlier driver in the shared static field, so the open button, send button,
        // readThread and configPort all act on this instance.
        AtoolsApplication.ch34xdriver = new CH34xUARTDriver(
                (UsbManager) getSystemService(Context.USB_SERVICE), this, "cn.wch.wchusbdriver.USB_PERMISSION");

        setContentView(R.layout.activity_usbserial);

        mReception = (EditText) findViewById(R.id.usbserial_EditTextReception);
        mReception.setTextColor(Color.CYAN);
        mButtonSend = (Button) findViewById(R.id.usbserial_buttonSend);
        mButtonClearRev = (Button) findViewById(R.id.usbserial_buttonClearRev2);
        mButtonopenDev = (Button) findViewById(R.id.usbserial_opendev);
        mButtonopenDev.setVisibility(View.VISIBLE);
        mButtonopenDev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closed path: ResumeUsbList must succeed before UartInit, and only when both
                // succeed is isOpen set and the read thread started; a failed listing also calls
                // CloseDevice.
                if(isOpen == false) {
                    if (!AtoolsApplication.ch34xdriver.ResumeUsbList()) {
                        Toast.makeText(CH34XActivity.this, "打开设备失败!",
                                Toast.LENGTH_SHORT).show();
                        AtoolsApplication.ch34xdriver.CloseDevice();
                    } else {
                        if (!AtoolsApplication.ch34xdriver.UartInit()) {
                            Toast.makeText(CH34XActivity.this,
                                    "设备初始化失败!", Toast.LENGTH_SHORT).show();
                            Toast.makeText(CH34XActivity.this, "打开设备失败!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CH34XActivity.this, "打开设备成功!",
                                    Toast.LENGTH_SHORT).show();
                            isOpen = true;
                            mButtonopenDev.setText("关闭串口");
                            // isOpen is set before the thread starts, so its first loop check
                            // passes.
                            new readThread().start();//开启读线程读取串口接收的数据
                        }
                    }
                }else {
                    // Clearing isOpen makes the running read thread return on its next loop check.
                    AtoolsApplication.ch34xdriver.CloseDevice();
                    mButtonopenDev.setText("打开串口");
                    isOpen = false;
                }
            }
        });
        mCheckBoxHexSend = (CheckBox) findViewById(R.id.usbserial_checkBoxHexSend);
        mCheckBoxHexRev = (CheckBox) findViewById(R.id.usbserial_checkBoxHexRev);
        mCheckBoxLF = (CheckBox) findViewById(R.id.usbserial_checkBoxWrap);
        mCheckBoxAuto = (CheckBox) findViewById(R.id.usbserial_checkBoxAuto);
        mCheckBoxFirstFrame = (CheckBox) findViewById(R.id.usbserial_checkBoxFirstFrame);
        mEditTextTmr = (EditText) findViewById(R.id.usbserial_editTextTmr);
        Emission = (EditText) findViewById(R.id.usbserial_EditTextEmission);
        mTextViewRevBytes = (TextView) findViewById(R.id.usbserial_textViewRevBytes);
        mTextViewSendBytes = (TextView) findViewById(R.id.usbserial_TextViewSendBytes);

        mSpinnerBaud = (Spinner) findViewById(R.id.usbserial_spinner_baud);
        mSpinnerParity = (Spinner) findViewById(R.id.usbserial_spinner_parity);
        // On a device without USB host support the dialog cannot be dismissed by touching outside,
        // and its only button exits the process.
        if (!AtoolsApplication.ch34xdriver.UsbFeatureSupported())// check whether the system supports USB host
        {
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您的手机不支持USB HOST，请更换其他手机再试！")
                    .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ArrayList<String> list_parity = new ArrayList<String>();
        list_parity.add("NONE");
        list_parity.add("EVEN");
        list_parity.add("ODD");
        list_parity.add("SPACE");
        adapter_parity = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                list_parity);
        mSpinnerParity.setAdapter(adapter_parity);
        // Maps the parity name to the byte code used by configPort: NONE 0, ODD 1, EVEN 2, SPACE
        // 4; for example choosing EVEN while baud is "9600" calls configPort(9600, 2).
        mSpinnerParity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parity = adapter_parity.getItem(position).toString();
                byte int_parity = 0;
                if (parity.equals("NONE")) {
                    int_parity = 0;
                }
                if (parity.equals("EVEN")) {
                    int_parity = 2;
                }
                if (parity.equals("ODD")) {
                    int_parity = 1;
                }
                if (parity.equals("SPACE")) {
                    int_parity = 4;
                }
                configPort(Integer.parseInt(baud), int_parity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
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
        adapter_baud = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                list_baud);
        mSpinnerBaud.setAdapter(adapter_baud);
        // Index 3 is "9600", matching the default baud field.
        mSpinnerBaud.setSelection(3);
        // Same parity mapping as the parity spinner, recomputed from the stored parity name;
        // choosing index 7 with parity ODD calls configPort(115200, 1).
        mSpinnerBaud.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                baud = adapter_baud.getItem(position).toString();
                byte int_parity = 0;
                if (parity.equals("NONE")) {
                    int_parity = 0;
                }
                if (parity.equals("EVEN")) {
                    int_parity = 2;
                }
                if (parity.equals("ODD")) {
                    int_parity = 1;
                }
                if (parity.equals("SPACE")) {
                    int_parity = 4;
                }
                configPort(Integer.parseInt(baud), int_parity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // restore the last input from the config file
        try {
            FileInputStream fin =
                    getApplicationContext().openFileInput(CONFIG_FILE);
            Properties prop = new Properties();
            prop.load(fin);
            fin.close();

            String lastInput = (String) prop.get("lastInput");
            Emission.setText(lastInput);

        } catch (Exception e) {
            e.printStackTrace();
        }

        timer = new Timer();
        // Each message carries a byte array already cut to the received length by readThread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                byte[] buf = (byte[]) msg.obj;
                onReadData(buf);
            }
        };

        /* set button */
        mButtonClearRev.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The received-bytes label is reset to a plain "0" here, while send and receive
                // updates write it as frames/bytes.
                mReception.setText("");
                nSendBytes = 0;
                nRevBytes = 0;
                nSendFrame = 0;
                nRevFrame = 0;
                mTextViewSendBytes.setText(Integer.toString(nSendBytes));
                mTextViewRevBytes.setText(Integer.toString(nRevBytes));
            }

        });

        mButtonSend.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                CharSequence t = Emission.getText();
                char[] text = new char[t.length()];
                for (int i = 0; i < t.length(); i++) {
                    text[i] = t.charAt(i);
                }
                // In hex mode a failed write leaves the counters unchanged; a successful write
                // adds one frame and the decoded byte count.
                if (mCheckBoxHexSend.isChecked()) {
                    /* send as HEX */
                    byte[] tmp;
                    try {
                        tmp = CconverUtils.hexStr2Bytes(Emission.getText().toString());
                    } catch (NumberFormatException e) {
                        // Text that is not hex is reported and nothing is sent.
                        Toast.makeText(CH34XActivity.this, "Hex格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int retval = AtoolsApplication.ch34xdriver.WriteData(tmp, tmp.length);
                    if (retval > 0) {
                        nSendBytes += tmp.length;
                        nSendFrame += 1;

                    }
                } else {
                    /* send as text */
                    byte[] tmp = new String(text).getBytes();
                    int retval = AtoolsApplication.ch34xdriver.WriteData(tmp, tmp.length);
                    if (retval > 0) {
                        nSendBytes += tmp.length;
                        nSendFrame += 1;
                    }
                    // append CR LF
                    if (mCheckBoxLF.isChecked()) {
                        byte[] rn = {0x0D, 0x0A};
                        retval = AtoolsApplication.ch34xdriver.WriteData(rn, rn.length);
                        if (retval > 0) {
                            nSendBytes += 2;
                        }
                    }
                }
                // Shown as frames/bytes; for example one text send of "abc" with CR LF checked
                // shows "1/5".
                mTextViewSendBytes.setText(Integer.toString(nSendFrame) + "/"
                        + Integer.toString(nSendBytes));
            }
        });
        mCheckBoxAuto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (mCheckBoxAuto.isChecked()) {
                    // A cancelled TimerTask cannot be scheduled again, so any running task is
                    // cancelled and a new one is made each time.
                    if (myTask != null) {
                        myTask.cancel();
                    }
                    myTask = new MyTask();
                    long delay = 500;
                    long period = 1000;
                    try {
                        // Period is in milliseconds; text that is not a positive number falls back
                        // to 1000 and is written back to the field.
                        period = Integer.parseInt(mEditTextTmr.getText().toString());
                        if (period <= 0) throw new NumberFormatException();
                    } catch (NumberFormatException e) {
                        period = 1000;
                        mEditTextTmr.setText("1000");
                    }
                    // First send happens 500 ms after checking the box, then every period ms;
                    // "250" gives sends at 500, 750, 1000 ms and so on, while "abc" or "0" gives
                    // 1000.
                    timer.schedule(myTask, delay, period);
                } else {
                    if (myTask != null) {
                        myTask.cancel();
                    }
                }

            }
        });
    }

    /**
     * Does nothing while closed, so baud or parity picked before opening reaches the device only
     * when a spinner selection fires again after opening.
     */
    private void configPort(int baud, byte parity) {
        if (isOpen) {
            Log.i(TAG, "set parity:" + parity + "baudrate:" + baud);
            // The remaining arguments are fixed at 8, 1 and 0; a toast reports whether the driver
            // accepted the settings.
            if (AtoolsApplication.ch34xdriver.SetConfig(baud, (byte) 8, (byte) 1, parity, (byte) 0x00)) {
                Toast.makeText(this, "串口设置成功!",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "串口设置失败!",
                        Toast.LENGTH_SHORT).show();
            }
            Log.i(TAG, "set parity:" + parity + "baudrate:" + baud);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer task is cancelled and the timer stopped before saving, so no automatic send
        // runs during teardown.
        if (myTask != null) {
            myTask.cancel();
        }
        timer.cancel();
        try {
            // MODE_PRIVATE overwrites the file, so only the latest input text is kept.
            FileOutputStream fou =
                    getApplicationContext().openFileOutput(CONFIG_FILE, Context.MODE_PRIVATE);
            Properties prop = new Properties();
            prop.put("lastInput", Emission.getText().toString());
            prop.store(fou, "");
            fou.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing here also releases the device if the user never pressed the close button;
        // clearing isOpen first ends the read thread before the driver is dropped.
        isOpen = false;
        AtoolsApplication.ch34xdriver.CloseDevice();
        // Nulling the shared field leaves no driver for other code until a new screen creates one.
        AtoolsApplication.ch34xdriver = null;
    }

    /* Timer task that triggers the send button for automatic sending */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mButtonSend.performClick();
                }
            });
        }
    }

    /**
     * Called on the UI thread by handler with one chunk from readThread; builds a header line with
     * the frame number, time and byte count, then the data as hex or text.
     */
    public void onReadData(byte[] buf) {
        String str1 = new String(buf);
        Log.d(TAG, String.format("Read data: %s (len %d)", str1, buf.length));
        final int mysize = buf.length;
        // Works on a copy, so later changes to the message's array do not affect what is shown.
        byte[] mybuf = buf.clone();
        if (mReception != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm:ss ");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String strNow = formatter.format(curDate);

            // The header uses nRevFrame before it is incremented, so the first received chunk is
            // labelled 0.
            String str = Integer.toString(nRevFrame) + " >" + strNow + "接收" +
                    Integer.toString(mysize) + "字节：\r\n";
            if (mCheckBoxHexRev.isChecked()) {
                /* show as HEX */
                str += CconverUtils.bytes2HexStr(mybuf, " ") + "\r\n";
            } else {
                str += new String(mybuf, 0, mysize) + "\r\n";
            }
            // Empty chunks are dropped without changing the view or the counters.
            if (mysize > 0) {
                mReception.append(str);
                mReception.computeScroll();
                nRevBytes += mysize;
                nRevFrame += 1;
                mTextViewRevBytes.setText(Integer.toString(nRevFrame) + "/"
                        + Integer.toString(nRevBytes));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the menu key marks the event as handled; other keys return whatever
        // the Activity default gives.
        boolean bRet = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                super.openOptionsMenu();
                Toast.makeText(this, "contact@mail.example",
                        Toast.LENGTH_LONG).show();
                break;

            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_SETTINGS:
                bRet = super.onKeyDown(keyCode, event);
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }
        return bRet;
    }

    /**
     * Polls the driver while isOpen is true and hands each non-empty read to the UI thread; it
     * ends on its own once isOpen is cleared, by the close button or onDestroy.
     */
    private class readThread extends Thread {

        @Override
        public void run() {
		/*
		 * 首先判断输入流，然后读取串口数据，然后通过消息机制发送给主线程，
		 * 然后在主线程中更新UI
		 */
            byte[] usbData = new byte[256];
            while (true) {
                Message msg = Message.obtain();
                if (isOpen) {
                    // Reads at most 256 bytes; a result of zero or less sends nothing and the loop
                    // reads again.
                    int length = AtoolsApplication.ch34xdriver.ReadData(usbData, 256);
                    if (length > 0) {
                        byte[] buf = new byte[length];
                        System.arraycopy(usbData, 0, buf, 0, length);
                        msg.obj = buf;
                        handler.sendMessage(msg);

                    }
                } else {
                    return;
                }
            }
        }
    }
}
