/*
 * Builds a grouped tool launcher. initializeData fills two parallel lists: group labels, and for
 * each group a list of row maps. An anonymous expandable-list adapter turns those lists into
 * header rows and tool rows with an icon, a name and optional badges. Each row map holds a display
 * name, an icon resource, a target activity class, root and new flags, a search-match flag and
 * sometimes a para string. onCreateView fills the data before attaching the adapter, wires a
 * search button that flags matching rows in those same maps, and starts the clicked row's
 * activity.
 */
package com.raldazo.atools.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.raldazo.atools.R;
import com.raldazo.atools.base.BaseFragment;
import com.raldazo.atools.ui.CommonWebActivity;
import com.raldazo.atools.ui.hardware.BTActivity;
import com.raldazo.atools.ui.hardware.GPSActivity;
import com.raldazo.atools.ui.hardware.GpioActivity;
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
import com.raldazo.atools.ui.hardware.sensor.SurfaceBallActivity;
import com.raldazo.atools.ui.hardware.sinvoice.SinvoiceActivity;
import com.raldazo.atools.ui.net.ADBActivity;
import com.raldazo.atools.ui.net.HttpClientActivity;
import com.raldazo.atools.ui.net.ShellActivity;
import com.raldazo.atools.ui.net.TrafficActivity;
import com.raldazo.atools.ui.net.WOLActivity;
import com.raldazo.atools.ui.net.WebSrvActivity;
import com.raldazo.atools.ui.net.socket.BTSerialActivity;
import com.raldazo.atools.ui.net.socket.SocketActivity;
import com.raldazo.atools.ui.other.RuleActivity;
import com.raldazo.atools.ui.other.ScreenActivity;

import dk.andsen.asqlitemanager.aSQLiteManager;

import github.bewantbe.audio_analyzer_for_android.AnalyzeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.billthefarmer.siggen.Main;
import org.connectbot.HostListActivity;

/**
 * Fragment holding the tool tree; its layout is inflated without a parent, which the lint
 * suppression acknowledges.
 */
@SuppressLint("InflateParams")
public class AllToolFragment extends BaseFragment {
	/**
	 * Root view inflated in onCreateView and returned to the fragment framework.
	 */
	View view;
	/**
	 * Set in onCreateView; find checks it for null before expanding groups.
	 */
	ExpandableListView expandableListView;
	/**
	 * Group header labels; index i here pairs with index i in child, so both lists must grow
	 * together.
	 */
	List<String> group;
	/**
	 * Per-group row lists. Each row is a map with keys such as name, img, class, needroot, new,
	 * match and optionally para. The adapter, find and the click handler all read these maps.
	 */
	List<List<HashMap<String, Object>>> child;


	/**
	 * Adapter over group and child. Every view method builds a new view and ignores convertView,
	 * so no row carries state from an earlier one. All reads index the two lists directly, so both
	 * must be filled before the list asks for views.
	 */
	final ExpandableListAdapter adapter=new BaseExpandableListAdapter() {
		// Header text view: fixed 128 pixel row height, 64 pixel left indent and size 20 text;
		// getGroupView replaces the blue color set here with white.
		TextView getGroupTextView(){
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 128);
			TextView textView= new TextView(getActivity().getApplicationContext());
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(64, 0, 0, 0);
			textView.setTextSize(20);
			textView.setTextColor(Color.BLUE);
			return textView;
		}
		// Row text view: 96 pixel height, 32 pixel indent and white size 18 text; getChildView may
		// recolor it red for search hits.
		TextView getChildTextView(){
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 96);
			TextView textView= new TextView(getActivity().getApplicationContext());
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(32, 0, 0, 0);
			textView.setTextSize(18);
			textView.setTextColor(Color.WHITE);
			return textView;
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}
		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}
		@Override
		public long getGroupId(int groupPosition) {
			// Ids are the positions themselves; the lists are never reordered after
			// initializeData, which is what lets hasStableIds below report true.
			return groupPosition;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			// Indexes child with the group position, so a group label added without its row list
			// would make this lookup throw.
			return child.get(groupPosition).size();
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			LinearLayout ll = new LinearLayout(getActivity().getApplicationContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			TextView textView = getGroupTextView();
			textView.setTextColor(Color.WHITE);
			// The label is followed by its group's row count, e.g. the hardware group, built with
			// 15 rows, shows its padded name then "(15)".
			textView.setText(getGroup(groupPosition).toString()+"          ("+child.get(groupPosition).size()+")");
			ll.addView(textView);
			return ll;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			LinearLayout ll = new LinearLayout(getActivity().getApplicationContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ImageView generallogo = new ImageView(getActivity().getApplicationContext());
			@SuppressWarnings("unchecked")
			HashMap<String, Object > map= (HashMap<String, Object>) getChild(groupPosition, childPosition);
			// The icon is optional: a row without an img key shows only text, while a row with one
			// gets the icon in its own wrapper before the text.
			if(map.containsKey("img")){
				generallogo.setImageResource((Integer) map.get("img"));
				LinearLayout layout = new LinearLayout(getActivity().getApplicationContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Width and height overwrite the WRAP_CONTENT values just passed, giving a fixed
				// 80 by 80 raw-pixel icon.
				params.width=80;
				params.height=80;
				layout.addView(generallogo, params);
				ll.addView(layout);
			}
			
			TextView textView = getChildTextView();
			textView.setText((String) map.get("name"));
			// match may be absent, and null keeps the white text. Literal booleans stored by find
			// and the add methods autobox to the shared Boolean.TRUE and Boolean.FALSE instances,
			// so the identity test below recognizes a hit.
			Boolean ismatch=(Boolean) map.get("match");
			if(ismatch != null)
				if(ismatch== Boolean.TRUE)
					textView.setTextColor(Color.RED);
			ll.addView(textView);
			
			// Unlike match, needroot and new are unboxed with no null check, so every row that
			// reaches this view needs both keys set to a Boolean.
			Boolean needroot=(Boolean) map.get("needroot");
			if(needroot){
				// The root badge is tied to the name text by setTargetView and placed at the
				// vertical center on the right, with an 8 pixel right margin.
				BadgeView badge = new BadgeView(getActivity().getApplicationContext());
				badge.setText("root");
				badge.setTargetView(textView);
				badge.setBadgeGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				badge.setBadgeMargin(0, 0, 8, 0);
			}
			Boolean isnew=(Boolean) map.get("new");
			// A row can carry both badges; the new badge is centered on the same text view with a
			// 2 pixel margin.
			if(isnew){
				BadgeView badge = new BadgeView(getActivity().getApplicationContext());
				badge.setText("new");
				badge.setTargetView(textView);
				badge.setBadgeGravity(Gravity.CENTER);
				badge.setBadgeMargin(0, 0, 2, 0);
			}
			
			return ll;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	};
	
	/**
	 * Builds the hardware group. One scratch map is edited and then cloned for each row.
	 * HashMap.clone is shallow, which is enough here because every value is a Boolean, Integer,
	 * String or Class. Keys carry over from the previous row, so each row resets name, img, class,
	 * needroot and new, while match keeps the false set once at the top.
	 */
	private void addHwGroup() {
		group.add("     硬件工具               ");
		List<HashMap<String, Object>> childitem=new ArrayList<HashMap<String, Object>>();
		
		// The first needroot and new puts only seed the keys; each row's own values below replace
		// them before the first clone.
		HashMap<String, Object> map= new HashMap<String, Object>();
		map.put("match", false);
		map.put("needroot", false);
		map.put("new", false);
		map.put("name", "音频频谱");
		map.put("img", R.drawable.voice);
		map.put("class", AnalyzeActivity.class);
		map.put("needroot", false);
		map.put("new", true);
		// Clone before the next edits; adding map itself would leave every slot pointing at one
		// map that shows only the last row's values.
		childitem.add((HashMap<String, Object>) map.clone());
	
		map.put("name", "信号发生器");
		map.put("img", R.drawable.fungen);
		map.put("class", Main.class);
		map.put("needroot", false);
		map.put("new", true);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "WIFI");
		map.put("img", R.drawable.wifi);
		map.put("class", WifiActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "WIFI密码查看");
		map.put("img", R.drawable.passwd);
		map.put("class", WifiPasswdActivity.class);
		map.put("needroot", true);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "蓝牙");
		map.put("img", R.drawable.bt);
		map.put("class", BTActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "USB");
		map.put("img", R.drawable.usb);
		map.put("class", USBActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "GPS");
		map.put("img", R.drawable.gps);
		map.put("class", GPSActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());

		map.put("name", "NFC");
		map.put("img", R.drawable.nfc);
		map.put("class", NFCActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "串口");
		map.put("img", R.drawable.com);
		map.put("class", USBSerialActivity.class);
		map.put("needroot", true);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "USB串口");
		map.put("img", R.drawable.com);
		map.put("class", USBSerialActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "传感器");
		map.put("img", R.drawable.meter);
		map.put("class", SensorActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "声波通信");
		map.put("img", R.drawable.wavecomm);
		map.put("class", SinvoiceActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());

		map.put("name", "扫码");
		map.put("img", R.drawable.qrcode);
		map.put("class", QrcodeActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());

		map.put("name", "系统信息");
		map.put("img", R.drawable.setup);
		map.put("class", SysInfoActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "开关按键");
		map.put("img", R.drawable.user);
		map.put("class", GpioActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		// The row list is appended right after this method added its label, keeping group and
		// child aligned by index.
		child.add(childitem);
	}


	
	/**
	 * Builds the communication group with the same clone-per-row pattern. Only the last row sets
	 * para, so no earlier clone has that key and only that row passes an extra to
	 * CommonWebActivity. A row added after it would inherit that para unless the key were removed.
	 */
	private void addNetGroup() {
		group.add("     通信工具               ");
		List<HashMap<String, Object>> childitem=new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> map= new HashMap<String, Object>();
		map.put("match", false);
		map.put("needroot", false);
		map.put("new", false);
		map.put("name", "局域网唤醒WOL");
		map.put("img", R.drawable.wol);
		map.put("class", WOLActivity.class);
		map.put("needroot", false);
		map.put("new", true);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "SSH/Telnet/终端");
		map.put("img", R.drawable.ssh);
		map.put("class", HostListActivity.class);
		map.put("needroot", false);
		map.put("new", true);
		childitem.add((HashMap<String, Object>) map.clone());
	
		map.put("name", "TCP/UDP调试");
		map.put("img", R.drawable.socket);
		map.put("class", SocketActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "蓝牙2.0串口");
		map.put("img", R.drawable.bt);
		map.put("class", BTSerialActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "蓝牙4.0串口");
		map.put("img", R.drawable.ble);
		map.put("class", BleserialActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "蓝牙IBeacon");
		map.put("img", R.drawable.ibeacon);
		map.put("class", IBeaconActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());

		map.put("name", "HTTP客户端");
		map.put("img", R.drawable.httpclient);
		map.put("class", HttpClientActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());

		map.put("name", "HTTP服务端");
		map.put("img", R.drawable.websrv);
		map.put("class", WebSrvActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());

		map.put("name", "PING");
		map.put("img", R.drawable.ping);
		map.put("class", ShellActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());

		map.put("name", "网络流量");
		map.put("img", R.drawable.conn);
		map.put("class", TrafficActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "无线ADB");
		map.put("img", R.drawable.adb);
		map.put("class", ADBActivity.class);
		map.put("needroot", true);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "Shell");
		map.put("img", R.drawable.shell);
		map.put("class", ShellActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "谷哥搜索");
		map.put("img", R.drawable.gg);
		map.put("class", CommonWebActivity.class);
		map.put("needroot", false);
		map.put("new", true);
		map.put("para", "http://portal.example/app.php?secret=YOUR_APP_SECRET&app=atools&action=rd&id=google");
		childitem.add((HashMap<String, Object>) map.clone());

		
		child.add(childitem);
	}
	/**
	 * Builds the miscellaneous group; none of its rows set para, so their activities start with no
	 * extra.
	 */
	private void addOtherGroup() {
		group.add("     其他工具               ");
		List<HashMap<String, Object>> childitem=new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> map= new HashMap<String, Object>();
		map.put("match", false);
		map.put("needroot", false);
		map.put("new", false);
		map.put("name", "sqlite数据库管理");
		map.put("img", R.drawable.sqlite_icon);
		map.put("class", aSQLiteManager.class);
		map.put("needroot", false);
		map.put("new", true);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "屏幕坏点测试");
		map.put("img", R.drawable.screen);
		map.put("class", ScreenActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "尺子");
		map.put("img", R.drawable.rule);
		map.put("class", RuleActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "指南针");
		map.put("img", R.drawable.compass);
		map.put("class", CompassActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "分贝计");
		map.put("img", R.drawable.meter);
		map.put("class", AudioActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "水平仪");
		map.put("img", R.drawable.user);
		map.put("class", GradienterActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "重力小球");
		map.put("img", R.drawable.user);
		map.put("class", SurfaceBallActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		childitem.add((HashMap<String, Object>) map.clone());
		
		child.add(childitem);
	}
	/**
	 * Builds the reference group; every row opens CommonWebActivity and sets its own para, so no
	 * row keeps the previous row's value.
	 */
	private void addInterfaceGroup() {
		group.add("     常用资料               ");
		List<HashMap<String, Object>> childitem=new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> map= new HashMap<String, Object>();
		map.put("match", false);
		map.put("needroot", false);
		map.put("new", false);
		map.put("name", "引脚接口资料");
		map.put("img", R.drawable.user);
		map.put("class", CommonWebActivity.class);
		map.put("needroot", false);
		map.put("new", true);	
		map.put("para", "http://portal.example/app/atools/interface/");
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "编程手册");
		map.put("img", R.drawable.api);
		map.put("class", CommonWebActivity.class);
		map.put("needroot", false);
		map.put("new", true);	
		map.put("para", "http://portal.example/app.php?secret=YOUR_APP_SECRET&app=atools&action=rd&id=apidoc");
		childitem.add((HashMap<String, Object>) map.clone());
		
		
		map.put("name", "数据手册PDF");
		map.put("img", R.drawable.pdf);
		map.put("class", CommonWebActivity.class);
		map.put("needroot", false);
		map.put("new", false);	
		map.put("para", "http://portal.example/app.php?secret=YOUR_APP_SECRET&app=atools&action=rd&id=pdf");
		childitem.add((HashMap<String, Object>) map.clone());
		
		child.add(childitem);
	}
	/**
	 * Builds the news group: two CommonWebActivity rows, each setting its own para, in the same
	 * clone pattern.
	 */
	private void addNewsGroup() {
		group.add("     行业资讯               ");
		List<HashMap<String, Object>> childitem=new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> map= new HashMap<String, Object>();
		map.put("match", false);
		map.put("needroot", false);
		map.put("new", false);
		map.put("name", "业界");
		map.put("img", R.drawable.news);
		map.put("needroot", false);
		map.put("new", false);
		map.put("class", CommonWebActivity.class);
		map.put("para", "http://portal.example/app.php?secret=YOUR_APP_SECRET&app=atools&action=rd&id=yejie");
		childitem.add((HashMap<String, Object>) map.clone());
		
		map.put("name", "开源");
		map.put("img", R.drawable.user);
		map.put("class", CommonWebActivity.class);
		map.put("needroot", false);
		map.put("new", false);
		map.put("para", "http://portal.example/app.php?secret=YOUR_APP_SECRET&app=atools&action=rd&id=os");
		childitem.add((HashMap<String, Object>) map.clone());
		
		
		child.add(childitem);
		
	}
	
	/**
	 * Replaces both lists with new ones, so calling it again drops match flags from any earlier
	 * search. The call order below fixes the on-screen group order, with hardware first.
	 */
	private void initializeData() {
		group=new ArrayList<String>();
		child =new ArrayList<List<HashMap<String,Object>>>();
		addHwGroup();
		
		addNetGroup();
		addOtherGroup();
		addInterfaceGroup();
		addNewsGroup();
	}

	/**
	 * Adds a group from plain names, building a fresh map for each name with a false match flag
	 * and a generic icon.
	 */
	@SuppressWarnings("unused")
	private void addInfo(String group, String[] childs){
		
		this.group.add(group);
		List<HashMap<String, Object>> childitem=new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < childs.length; i++) {
			HashMap<String, Object> map= new HashMap<String, Object>();
			map.put("name", childs[i]);
			map.put("match", false);
			map.put("img", R.drawable.cat);
			childitem.add((HashMap<String, Object>) map.clone());
		}
		
		this.child.add(childitem);
	}

	/**
	 * Checks every row of every group for the text as a plain, case-sensitive substring of the
	 * name. Hits are flagged in place and each group holding a hit is expanded; then the list is
	 * refreshed and the count is shown. Groups without hits are not collapsed, so a group opened
	 * by an earlier search stays open.
	 */
	private void find(String s) {
		// Null or blank input returns before any flag changes and shows no toast. Only this test
		// trims; the search itself uses the text as typed, so leading or trailing spaces must also
		// match.
		if(s==null||s.trim().length()==0)
			return;
		int cnt=0;
		// Rows that miss are reset to false, so red highlights from an earlier search clear when a
		// new term is searched.
		for(int i=0; i<group.size(); i++){
			for(int j=0; j<child.get(i).size(); j++){
				HashMap<String, Object> map=child.get(i).get(j);
				String name=(String) map.get("name");
				// e.g. "USB" hits both "USB" and "USB串口" in the hardware group and no other row.
				if(name.contains(s)){
					cnt++;
					// The flag lives in the same maps the adapter reads; the list redraws from them
					// after the loop.
					map.put("match", true);
					// For a group with several hits, expandGroup runs once per hit; the repeats
					// leave it expanded.
					if(expandableListView != null)
						expandableListView.expandGroup(i);
				}else
					map.put("match", false);
			}
		}
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		// The count covers all groups, e.g. a term found in two rows reports 2.
		Toast.makeText(getActivity().getApplicationContext(), "共找到"+cnt+"项结果", Toast.LENGTH_SHORT).show();
	}


	
	/**
	 * Inflates the tab layout, hooks the search button, fills the data, attaches the adapter and
	 * routes row clicks to activities. Each new inflation rebuilds the data, so search highlights
	 * do not survive view recreation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// With a null parent, the layout_ attributes of the layout's root are not applied from any
		// container.
		view = inflater.inflate(R.layout.activity_tab_tools, null);

		final EditText etSearch=(EditText) view.findViewById(R.id.etSearch);
		Button btn=(Button) view.findViewById(R.id.btnSearch);
		btn.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				// The raw field text goes to find, which handles null and blank input itself.
				find(etSearch.getText().toString());
			}
		});

			// Data must exist before setAdapter below, because the adapter reads group and child
			// as soon as the list lays out.
			initializeData();
		// 得到对ExpandableListView的引用
		expandableListView = (ExpandableListView)view.findViewById(R.id.list);
		// 设置用来显示ExpandableListView的Adapter
		expandableListView.setAdapter(adapter);
		
		// Fetches the row map through the adapter, so the positions the list reports map straight
		// to child.get(group).get(child).
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int group, int child, long arg4) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map  =(HashMap<String, Object>) adapter.getChild(group, child);
				String s=(String) map.get("name");
				
				// The stored Class is the activity to start; every row built by the add methods
				// sets one.
				Class<?>cls=(Class<?>) map.get("class");
				Intent i=new Intent(getActivity(), cls);
				// para is passed as a string extra named para only when the row has that key, as
				// the CommonWebActivity rows do for their web page.
				if(map.containsKey("para")){
					String para =(String)map.get("para");
					i.putExtra("para", para);
				}
				startActivity(i);
				// Returning false reports the click as not consumed by this listener.
				return false;
			}
		});
		return view;
	}

}
