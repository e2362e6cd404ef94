/*
 * Builds the app's tool menu as an expandable list of grouped entries and opens the chosen tool's
 * activity when an entry is tapped. onCreateView wires the views, creates empty group and child
 * lists, hands them to a LeftMenuAdapter, fills them through initMenu and then refreshes the
 * adapter. Child taps go through the OnChangeViewListener, which looks up the tapped entry and
 * starts its activity with an optional "para" extra. After the host activity is created,
 * onActivityCreated fetches a remote JSON version record and rewrites the version label,
 * highlighting it when the remote version code is higher than the installed one.
 */
package com.raldazo.atools.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.raldazo.atools.R;
import com.raldazo.atools.ui.MainActivity;
import com.raldazo.atools.ui.CommonWebActivity;
import com.raldazo.atools.ui.RecommendActivity;
import com.raldazo.atools.ui.hardware.BTActivity;
import com.raldazo.atools.ui.hardware.CH34XActivity;
import com.raldazo.atools.ui.hardware.GPSActivity;
import com.raldazo.atools.ui.hardware.GpioActivity;
import com.raldazo.atools.ui.hardware.RecordPlayActivity;
import com.raldazo.atools.ui.hardware.SysInfoActivity;
import com.raldazo.atools.ui.hardware.USBActivity;
import com.raldazo.atools.ui.hardware.USBSerialActivity;
import com.raldazo.atools.ui.hardware.WifiActivity;
import com.raldazo.atools.ui.hardware.WifiPasswdActivity;
import com.raldazo.atools.ui.hardware.ble.BleserialActivity;
import com.raldazo.atools.ui.hardware.iBeacon.IBeaconActivity;
import com.raldazo.atools.ui.hardware.nfc.NFCActivity;
import com.raldazo.atools.ui.hardware.qrcode.QrcodeActivity;
import com.raldazo.atools.ui.hardware.sensor.AudioActivity;
import com.raldazo.atools.ui.hardware.sensor.CompassActivity;
import com.raldazo.atools.ui.hardware.sensor.GradienterActivity;
import com.raldazo.atools.ui.hardware.sensor.SensorActivity;
import com.raldazo.atools.ui.hardware.serialport.ComAssistantActivity;
import com.raldazo.atools.ui.hardware.sinvoice.SinvoiceActivity;
import com.raldazo.atools.ui.net.ADBActivity;
import com.raldazo.atools.ui.net.HttpClientActivity;
import com.raldazo.atools.ui.net.MqttActivity;
import com.raldazo.atools.ui.net.ScanActivity;
import com.raldazo.atools.ui.net.ShellActivity;
import com.raldazo.atools.ui.net.TrafficActivity;
import com.raldazo.atools.ui.net.WOLActivity;
import com.raldazo.atools.ui.net.WebSrvActivity;
import com.raldazo.atools.ui.net.ftp.FTPServerActivity;
import com.raldazo.atools.ui.net.socket.BTSerialActivity;
import com.raldazo.atools.ui.net.socket.SocketActivity;
import com.raldazo.atools.ui.net.socket.WebsocketActivity;
import com.raldazo.atools.ui.other.AboutActivity;
import com.raldazo.atools.ui.other.BookActivity;
import com.raldazo.atools.ui.other.HeartRateActivity;
import com.raldazo.atools.ui.other.QuzhengActivity;
import com.raldazo.atools.ui.other.RulerActivity;
import com.raldazo.atools.ui.other.ScreenActivity;
import com.raldazo.atools.ui.other.ShowAppActivity;
import com.raldazo.atools.ui.other.StepActivity;
import com.raldazo.atools.ui.other.huyan.HuyanActivity;
import com.raldazo.atools.ui.other.remote.PPTActivity;
import com.raldazo.atools.ui.other.robot.RobotActivity;
import com.raldazo.atools.ui.other.update.Config;
import com.raldazo.atools.ui.other.update.UpdateActivity;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.zxx.logcat.LogActivity;

import dk.andsen.asqlitemanager.aSQLiteManager;

import github.bewantbe.audio_analyzer_for_android.AnalyzeActivity;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.sample.activity.ActivityMain;

import org.billthefarmer.siggen.Main;
import org.broeuschmeul.android.gps.bluetooth.provider.BluetoothGpsActivity;
import org.connectbot.HostListActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sshtunnel.SSHTunnel;

public class MainMenuFragment extends Fragment {
    /**
     * Host activity, cast in onCreateView; the cast throws ClassCastException if the fragment is
     * placed in any other activity type.
     */
    private MainActivity mActivity = null;
    // 分组list
    private ArrayList<String> mGroupName = null;
    /**
     * One child list per group, in the same order as mGroupName; index i of both lists describes
     * group i, which the adapter lookup and the click path rely on.
     */
    private ArrayList<ArrayList<ExtAbMenuItem>> mChilds = null;
    /**
     * Per-group entry lists; initMenu fills each one and appends it to mChilds right after adding
     * the matching group name.
     */
    private ArrayList<ExtAbMenuItem>           mChildHW = null;
    private ArrayList<ExtAbMenuItem>           mChildNet = null;
    private ArrayList<ExtAbMenuItem>           mChildMedia = null;
    private ArrayList<ExtAbMenuItem>           mChildOther = null;
    private ArrayList<ExtAbMenuItem>           mChildDoc = null;
    private ArrayList<ExtAbMenuItem>           mChildNews = null;
    private ArrayList<ExtAbMenuItem>           mChildAbout = null;
    /**
     * Built once in onCreateView over mGroupName and mChilds; the click handler asks it for the
     * child at the tapped position.
     */
    private LeftMenuAdapter adapter = null;
    //标题引用ID
    private TextView appver = null;
    //列表对象
    private ExpandableListView mMenuListView = null;
    /**
     * Callback for a tapped child, given the group and child positions; onCreateView installs the
     * handler that launches the entry's activity.
     */
    public static interface OnChangeViewListener{
        public void onChangeView(int groupPosition, int childPosition);
    }
    /**
     * Stays null until setOnChangeViewListener is called; the child click handler checks for null
     * and then ignores the tap.
     */
    private OnChangeViewListener mOnChangeViewListener = null;
    /**
     * HTTP helper obtained in onActivityCreated and used only for the version check.
     */
    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Runs before onActivityCreated, so appver is already bound when the version request's
     * callback writes to it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        mActivity = (MainActivity) this.getActivity();

        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view; returning it lets the fragment framework attach it.
        View view = inflater.inflate(R.layout.main_menu, null);

        mMenuListView = (ExpandableListView) view.findViewById(R.id.menu_list);

        //标题
        appver = (TextView)view.findViewById(R.id.user_point);
        // Opens the update screen; setting a click listener also makes the label clickable, and
        // the version check later turns clickability on or off depending on whether a newer
        // version exists.
        appver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent saveIntent = new Intent(getActivity().getApplicationContext(), UpdateActivity.class);
                startActivity(saveIntent);
            }
        });

        // Tapping this button calls System.exit(0), which terminates the app's process at once
        // rather than finishing activities one by one.
        Button cacheClearBtn = (Button)view.findViewById(R.id.cacheClearBtn);
        cacheClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.exit(0);
            }
        });

        
        // All lists start empty; they must exist before the adapter is built and before initMenu,
        // which clears and appends to them.
        mChilds = new ArrayList<ArrayList<ExtAbMenuItem>>();
        mGroupName = new ArrayList<String>();
        mChildHW = new ArrayList<ExtAbMenuItem>();
        mChildNet = new ArrayList<ExtAbMenuItem>();
        mChildMedia = new ArrayList<ExtAbMenuItem>();
        mChildOther = new ArrayList<ExtAbMenuItem>();
        mChildDoc = new ArrayList<ExtAbMenuItem>();
        mChildNews = new ArrayList<>();
        mChildAbout = new ArrayList<>();
        
        // The adapter is given mGroupName and mChilds while they are still empty; initMenu fills
        // those same objects next, and notifyDataSetChanged below tells the list to redraw from
        // them.
        adapter = new LeftMenuAdapter(mActivity,mGroupName,mChilds);
        mMenuListView.setAdapter(adapter);
        
        initMenu();
        
        // The installed handler resolves the tapped entry through the adapter and starts its
        // activity. Example: group 2, child 0 is the first entry of the network group, so
        // PPTActivity is launched.
        setOnChangeViewListener(new OnChangeViewListener() {
            public void onChangeView(int groupPosition, int childPosition) {
                
                
                ExtAbMenuItem module = (ExtAbMenuItem) adapter.getChild(groupPosition,childPosition);
                Intent intent = new Intent(mActivity,module.getActivity());
                // The extra is only added for entries whose para is non-null; other entries start
                // their activity with a plain intent.
                if(module.getPara() != null ) {
                    intent.putExtra("para",module.getPara());
                }
                startActivity(intent);
            }
        });

        // Refreshes the list once initMenu has filled the data; the first group, the news group,
        // is then opened by default.
        adapter.notifyDataSetChanged();
        
        //第一个分组默认展开
        mMenuListView.expandGroup(0);
        // Returning false leaves group taps to the list's default handling, which expands or
        // collapses the group.
        mMenuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                return false;
            }
        });
        // Returning true marks every child tap as handled, whether or not a listener was set.
        mMenuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {              
                if(mOnChangeViewListener != null ){
                    mOnChangeViewListener.onChangeView(groupPosition, childPosition);
                }
                return true;
            }
        });

        return view;
    }
    
    /**
     * Replaces the handler installed in onCreateView; passing null makes child taps do nothing.
     */
    public void setOnChangeViewListener(OnChangeViewListener onChangeViewListener){
        mOnChangeViewListener = onChangeViewListener;
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The version request is sent every time onActivityCreated runs; the empty onStart,
        // onFinish and onFailure callbacks mean a failed request leaves the label with its layout
        // text.
        mAbHttpUtil = AbHttpUtil.getInstance(this.getContext());

        //check ver
        String onceinfourl = "http://app.atools.example/app/atools/atools.json.php";
        mAbHttpUtil.get(onceinfourl, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                JSONArray appInfo = null;
                int     newVerCode;
                String  newVerName;
                try {
                    // The body must be a JSON array; anything else prints the stack trace and
                    // leaves the label untouched.
                    appInfo = new JSONArray(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Only the first array element is read; an empty array leaves the label as it is.
                if (appInfo != null && appInfo.length() > 0) {
                    try {
                        JSONObject obj = appInfo.getJSONObject(0);
                        // verCode arrives as a string and is parsed to int; a missing key or
                        // non-numeric text throws, the catch below swallows it, and the label
                        // keeps its previous text.
                        newVerCode = Integer.parseInt(obj.getString("verCode"));
                        newVerName = obj.getString("verName");
                        Log.i("info", "newVerCode=" + newVerCode);
                        Log.i("info", "newVerName=" + newVerName);

                        // getActivity() returns null once the fragment is detached; the resulting
                        // exception is also caught, so a late response changes nothing.
                        int verCode = Config.getVerCode(getActivity().getApplicationContext());
                        // Example: a remote verCode of "12" against an installed code of 11 shows
                        // the red, underlined, clickable notice with the new name; a remote 11 or
                        // lower takes the else branch.
                        if (newVerCode > verCode) {
                            appver.setText("atools.example 新版本:" + newVerName);
                            appver.setTextColor(Color.RED);
                            appver.setClickable(true);
                            appver.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );  // 下划线
                            appver.getPaint().setAntiAlias(true);
                        } else {
                            // Shows the installed version name and turns clickability off, so taps
                            // on the label stop reaching the listener that opens the update
                            // screen.
                            appver.setText("atools.example 版本:"+Config.getVerName(getActivity().getApplicationContext()));
                            appver.setClickable(false);
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });

    }

    /**
     * Fills the group names and per-group entries in display order. Each group name is added
     * immediately before its child list is appended to mChilds, keeping both at the same index:
     * news 0, hardware 1, network 2, media 3, other 4, documents 5, about 6.
     */
    public void initMenu() {
        // The name list and every child list are emptied before anything is added, so entries are
        // not doubled inside a group.
        mGroupName.clear();
        mChildHW.clear();
        mChildNet.clear();
        mChildMedia.clear();
        mChildOther.clear();
        mChildDoc.clear();
        mChildNews.clear();
        mChildAbout.clear();

        // Group 0, the one expanded by default in onCreateView; its first entry is always present.
        mGroupName.add("业界资讯");
        mChildNews.add(new ExtAbMenuItem("业界",R.drawable.news,RecommendActivity.class));
        // 在线参数未配置或为"true"时显示
        String oschina = OnlineConfigAgent.getInstance().getConfigParams(getActivity(), "yj_oschina");
        // A null or empty value, or "true", keeps the entry; any other value, such as "false",
        // drops it.
        if(oschina == null || oschina.length() ==0 || oschina.equals("true")) {
            mChildNews.add(new ExtAbMenuItem("开源中国", R.drawable.user, CommonWebActivity.class, false, "http://app.atools.example/app.php?secret=SECRET_PLACEHOLDER&app=atools&action=rd&id=os"));
        }
        // Same rule for the yj_amobbs parameter; when both parameters hide their entries, the news
        // group holds only its first item.
        String amobbs = OnlineConfigAgent.getInstance().getConfigParams(getActivity(), "yj_amobbs");
        if(amobbs == null || amobbs.length() ==0 || amobbs.equals("true")) {
            mChildNews.add(new ExtAbMenuItem("amoBBS", R.drawable.user, CommonWebActivity.class, false, "http://app.atools.example/app.php?secret=SECRET_PLACEHOLDER&app=atools&action=rd&id=amobbs"));
        }
        // Appended right after its name so index 0 in both lists refers to the news group.
        mChilds.add(mChildNews);

        // Group 1. Entries use three ExtAbMenuItem constructor forms: name, icon and target class,
        // optionally followed by two booleans or by a boolean and a string.
        mGroupName.add("硬件工具");
        mChildHW.add(new ExtAbMenuItem("USB免驱摄像头",R.drawable.usbcamera,com.serenegiant.usb.MainActivity.class,true,false));
        mChildHW.add(new ExtAbMenuItem("CH34xUSB串口",R.drawable.com,CH34XActivity.class,true,false));
        mChildHW.add(new ExtAbMenuItem("扫码",R.drawable.qrcode,QrcodeActivity.class));
        mChildHW.add(new ExtAbMenuItem("蓝牙外置GPS",R.drawable.ic_launcher_bluegps,BluetoothGpsActivity.class,true,false));
        mChildHW.add(new ExtAbMenuItem("音频频谱",R.drawable.voice,AnalyzeActivity.class));
        mChildHW.add(new ExtAbMenuItem("信号发生器",R.drawable.fungen,Main.class));


        mChildHW.add(new ExtAbMenuItem("WIFI",R.drawable.wifi,WifiActivity.class));
        mChildHW.add(new ExtAbMenuItem("WIFI密码查看器",R.drawable.wifi,WifiPasswdActivity.class));
        mChildHW.add(new ExtAbMenuItem("蓝牙BT",R.drawable.bt,BTActivity.class));
        mChildHW.add(new ExtAbMenuItem("USB",R.drawable.usb,USBActivity.class));
        mChildHW.add(new ExtAbMenuItem("GPS",R.drawable.gps,GPSActivity.class));
        mChildHW.add(new ExtAbMenuItem("NFC",R.drawable.nfc,NFCActivity.class));
        mChildHW.add(new ExtAbMenuItem("串口",R.drawable.com,ComAssistantActivity.class));
        mChildHW.add(new ExtAbMenuItem("USB串口",R.drawable.com,USBSerialActivity.class));

        mChildHW.add(new ExtAbMenuItem("传感器",R.drawable.meter,SensorActivity.class));

        mChildHW.add(new ExtAbMenuItem("系统信息",R.drawable.setup,SysInfoActivity.class));
        mChildHW.add(new ExtAbMenuItem("开关按键",R.drawable.user,GpioActivity.class));
        // Index 1 in mChilds now matches the hardware group name added above.
        mChilds.add(mChildHW);

        // Group 2; its child 0 is the entry used in the click example in onCreateView.
        mGroupName.add("网络通信");
        mChildNet.add(new ExtAbMenuItem("电脑控制",R.drawable.ppt,PPTActivity.class,true,false));
        mChildNet.add(new ExtAbMenuItem("Mqtt客户端",R.drawable.sshtun,MqttActivity.class));
        mChildNet.add(new ExtAbMenuItem("SSH隧道",R.drawable.sshtun,SSHTunnel.class,true,true));
        mChildNet.add(new ExtAbMenuItem("局域网扫描",R.drawable.scan,ScanActivity.class,true,false));
        mChildNet.add(new ExtAbMenuItem("WIFI数据线",R.drawable.ftp,FTPServerActivity.class));
        mChildNet.add(new ExtAbMenuItem("局域网唤醒WOL",R.drawable.wol,WOLActivity.class));
        mChildNet.add(new ExtAbMenuItem("SSH/Telnet/终端",R.drawable.ssh,HostListActivity.class));
        mChildNet.add(new ExtAbMenuItem("TCP/UDP调试",R.drawable.socket,SocketActivity.class));
        mChildNet.add(new ExtAbMenuItem("蓝牙2.0串口",R.drawable.bt,BTSerialActivity.class));
        mChildNet.add(new ExtAbMenuItem("蓝牙4.0串口",R.drawable.ble,BleserialActivity.class));
        mChildNet.add(new ExtAbMenuItem("蓝牙IBeacon",R.drawable.ibeacon,IBeaconActivity.class));

        mChildNet.add(new ExtAbMenuItem("HTTP客户端",R.drawable.httpclient,HttpClientActivity.class));
        mChildNet.add(new ExtAbMenuItem("Websocket客户端",R.drawable.httpclient,WebsocketActivity.class,true,false));
        mChildNet.add(new ExtAbMenuItem("HTTP服务端",R.drawable.websrv,WebSrvActivity.class));

        mChildNet.add(new ExtAbMenuItem("PING",R.drawable.ping,ShellActivity.class));
        mChildNet.add(new ExtAbMenuItem("网络流量",R.drawable.conn,TrafficActivity.class));
        mChildNet.add(new ExtAbMenuItem("无线ADB",R.drawable.adb,ADBActivity.class,false,true));
        mChildNet.add(new ExtAbMenuItem("Shell",R.drawable.shell,ShellActivity.class));
        mChildNet.add(new ExtAbMenuItem("谷哥搜索",R.drawable.gg,CommonWebActivity.class, true,"http://app.atools.example/app.php?secret=SECRET_PLACEHOLDER&app=atools&action=rd&id=google"));
        // Appended third, matching the network group name at index 2.
        mChilds.add(mChildNet);

        // Group 3; several entries here launch activities from other packages, named by their
        // fully qualified class.
        mGroupName.add("多媒体工具");
        mChildMedia.add(new ExtAbMenuItem("局域网对讲机",R.drawable.duijiangji,cn.bluetel.interphone.MainActivity.class,true,false));
        mChildMedia.add(new ExtAbMenuItem("视频直播",R.drawable.zhibo,net.ossrs.yasea.MainActivity.class,true,false));
        mChildMedia.add(new ExtAbMenuItem("图片处理",R.drawable.gpuimage,ActivityMain.class,true,false));
        mChildMedia.add(new ExtAbMenuItem("声波通信",R.drawable.wavecomm,SinvoiceActivity.class));
        mChildMedia.add(new ExtAbMenuItem("录音扩音",R.drawable.record,RecordPlayActivity.class));
        mChilds.add(mChildMedia);

        // Group 4; entries mix local activities, library activities and one CommonWebActivity page
        // with a string argument.
        mGroupName.add("其他工具");
        mChildOther.add(new ExtAbMenuItem("心率测量",R.drawable.heartrate,HeartRateActivity.class,true,false));
        mChildOther.add(new ExtAbMenuItem("计步器",R.drawable.jibu,StepActivity.class,true,false));
        mChildOther.add(new ExtAbMenuItem("取证相机",R.drawable.jibu,QuzhengActivity.class,true,false));

        mChildOther.add(new ExtAbMenuItem("应用市场",R.drawable.appman,CommonWebActivity.class, false,"http://app.atools.example/app.php?secret=SECRET_PLACEHOLDER&app=atools&action=rd&id=apptuijian"));
        mChildOther.add(new ExtAbMenuItem("应用管理器",R.drawable.appman,ShowAppActivity.class));
        mChildOther.add(new ExtAbMenuItem("便签",R.drawable.notepad,com.xnote.activity.MainActivity.class));
        mChildOther.add(new ExtAbMenuItem("智能机器人",R.drawable.ic_launcher,RobotActivity.class));
        mChildOther.add(new ExtAbMenuItem("护眼神器",R.drawable.huyan,HuyanActivity.class));
        mChildOther.add(new ExtAbMenuItem("Logcat系统日志",R.drawable.rule,LogActivity.class,false,true));

        mChildOther.add(new ExtAbMenuItem("多语言在线编程",R.drawable.programming,CommonWebActivity.class,true, "http://tool.lu/coderunner/"));
        mChildOther.add(new ExtAbMenuItem("Sqlite数据库管理",R.drawable.sqlite_icon,aSQLiteManager.class));
        mChildOther.add(new ExtAbMenuItem("屏幕坏点测试",R.drawable.screen,ScreenActivity.class));
        mChildOther.add(new ExtAbMenuItem("尺子",R.drawable.rule,RulerActivity.class));
        mChildOther.add(new ExtAbMenuItem("指南针",R.drawable.compass,CompassActivity.class));
        mChildOther.add(new ExtAbMenuItem("分贝计",R.drawable.meter,AudioActivity.class));

        mChildOther.add(new ExtAbMenuItem("水平仪",R.drawable.user,GradienterActivity.class));

        // Appended fifth, matching the other-tools group name at index 4.
        mChilds.add(mChildOther);

        // Group 5; three of its four entries open CommonWebActivity with a string argument.
        mGroupName.add("资料");

        mChildDoc.add(new ExtAbMenuItem("IT电子书",R.drawable.pdf,BookActivity.class,true,false));
        mChildDoc.add(new ExtAbMenuItem("引脚接口资料",R.drawable.user,CommonWebActivity.class,false,"http://app.atools.example/app/atools/interface/"));
        mChildDoc.add(new ExtAbMenuItem("编程手册",R.drawable.api,CommonWebActivity.class,false,"http://app.atools.example/app.php?secret=SECRET_PLACEHOLDER&app=atools&action=rd&id=apidoc"));
        mChildDoc.add(new ExtAbMenuItem("数据手册PDF",R.drawable.pdf,CommonWebActivity.class,false,"http://app.atools.example/app.php?secret=SECRET_PLACEHOLDER&app=atools&action=rd&id=pdf"));
        mChilds.add(mChildDoc);

        // Group 6, the last; with seven groups, valid group positions run from 0 to 6.
        mGroupName.add("关于");
        mChildAbout.add(new ExtAbMenuItem("关于",R.drawable.user,AboutActivity.class));
        mChildAbout.add(new ExtAbMenuItem("小版本更新",R.drawable.user,UpdateActivity.class));
        mChildAbout.add(new ExtAbMenuItem("更新记录",R.drawable.user,CommonWebActivity.class,false,"http://app.atools.example/app/atools/history.php"));
        // mChilds receives its seventh child list, matching the seventh group name.
        mChilds.add(mChildAbout);
    }

}
