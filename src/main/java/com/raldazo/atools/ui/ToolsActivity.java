/*
 * Builds a two-level catalogue of tool names in memory, shows it in an ExpandableListView through
 * an inline adapter that builds every row in code, and highlights entries whose names contain a
 * keyword. initializeData fills the parallel lists group and child so that child.get(i) holds the
 * entries of group i, and the adapter reads both lists on every call, so their sizes must stay
 * aligned. onCreate must run initializeData before setting the adapter, then find sets each
 * entry's "match" flag, which getChildView turns into red text. Tapping a child shows a toast
 * naming the tapped entry's map.
 */
package com.raldazo.atools.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldazo.atools.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToolsActivity extends Activity {
		/**
		 * Assigned only in onCreate, which is why find checks it for null before expanding groups.
		 */
		ExpandableListView expandableListView;
		/**
		 * Group labels in display order; index i pairs with child.get(i).
		 */
		List<String> group;
		/**
		 * One list of entry maps per group, keyed "name" (String), "img" (drawable id as Integer)
		 * and "match" (Boolean), plus "needroot" for entries built by initializeData.
		 */
		List<List<HashMap<String, Object>>> child;
		
		/**
		 * Replaces both lists and fills five groups with 11, 8, 6, 2 and 2 entries, in the same
		 * order as the labels.
		 */
		private void initializeData() {
			group   = new ArrayList<String>();
			child = new ArrayList<List<HashMap<String, Object>>>();
			
			// The spaces are part of the label text, since getGroupView prints the label as it
			// stands, so they shift the text right beyond the view's 64-pixel padding.
			group.add("     硬件工具               ");
			group.add("     网络工具               ");
			group.add("     辅助工具               ");
			group.add("     常用资料               ");
			group.add("     行业资讯               ");
			
			List<HashMap<String, Object>> childitem = new ArrayList<HashMap<String, Object>> ();
			// A single template map is reused: "match" and "needroot" are set once and carried
			// into every clone, while "name" and "img" are overwritten before each clone.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("match", false);
			map.put("needroot", false);

			map.put("name", "WIFI");
			map.put("img", R.drawable.wifi);
			// Cloning is needed because adding map itself would put one shared object in every
			// slot, so all rows would show the last name written; a shallow clone is enough
			// because every value is an immutable String, Integer or Boolean.
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "蓝牙");
			map.put("img", R.drawable.bt);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "USB");
			map.put("img", R.drawable.usb);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "GPS");
			map.put("img", R.drawable.gps);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "NFC");
			map.put("img", R.drawable.nfc);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "USB串口");
			map.put("img", R.drawable.com);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "传感器");
			map.put("img", R.drawable.meter);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "声波通信");
			map.put("img", R.drawable.wave);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "扫码");
			map.put("img", R.drawable.qrcode);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "系统信息");
			map.put("img", R.drawable.setup);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "开关按键");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			// The order of child.add calls must follow the order of group.add calls, so the first
			// list added here belongs to group 0.
			child.add(childitem);
			// Each group gets a fresh list, but the template map carries on, so its previous name
			// and img stay until they are overwritten before the next clone.
			childitem = new ArrayList<HashMap<String, Object>>();
			
			map.put("name", "TCP/UDP调试");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "蓝牙2.0串口");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "蓝牙4.0串口");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "HTTP客户端");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "PING");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "网络流量");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "无线ADB");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "Shell");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			child.add(childitem);
			childitem = new ArrayList<HashMap<String, Object>>();
			
			map.put("name", "尺子");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "指南针");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "分贝计");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "水平仪");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "重力小球");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "表达式计算器");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			child.add(childitem);
			childitem = new ArrayList<HashMap<String, Object>>();
			
			map.put("name", "引脚接口资料");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "数据手册PDF");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			child.add(childitem);
			childitem = new ArrayList<HashMap<String, Object>>();
			
			map.put("name", "业界");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			map.put("name", "开源");
			map.put("img", R.drawable.user);
			childitem.add((HashMap<String, Object>) map.clone());
			child.add(childitem);
		}
		
		/**
		 * Appends one group and its entries at the end, keeping group and child the same length;
		 * each entry gets the cat drawable and match false but no "needroot" key, and an empty
		 * array yields a group with zero children.
		 */
		private void addInfo(String groupinfo, String[] childinfo) {
			group.add(groupinfo);
			
			List<HashMap<String, Object>> childitem = new ArrayList<HashMap<String, Object>> ();
			for (int index=0; index<childinfo.length; index++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", childinfo[index]);
				map.put("match", false);
				map.put("img", R.drawable.cat);
				childitem.add(map);
			}
			child.add(childitem);
		}
		
		// Marks items whose name contains the keyword and expands their groups.
		private void find(String keyword) {
			// Every entry is either set or reset, so a second call clears highlights left by an
			// earlier keyword; an empty keyword marks every entry because contains("") is true.
			for (int index=0; index<group.size(); index++) {
				for (int j=0; j<child.get(index).size(); j++) {
					HashMap<String, Object> map = child.get(index).get(j);
					// Each entry built here has a name; a map without one would leave text null
					// and make the contains call throw.
					String text = (String) map.get("name");
					if (text.contains(keyword)) {
						map.put("match", true);
						
						if (expandableListView != null) {
							// Called once for every matching entry, so a group with several
							// matches is expanded repeatedly, which leaves it expanded.
							expandableListView.expandGroup(index);
						}
					} else {
						map.put("match", false);
					}
				}
			}
		}
				
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeData();
        
        setContentView(R.layout.activity_tab_tools);
        
				// Reads group and child directly on each call and creates new views every time
				// instead of reusing convertView.
				ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
					
						// Header rows are 128 pixels tall with blue text, but getGroupView
						// overrides the colour to white.
						TextView getGroupTextView() {
		            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, 128);
		            TextView textView = new TextView(ToolsActivity.this);
		            textView.setLayoutParams(lp);
		            textView.setGravity(Gravity.CENTER_VERTICAL);
		            textView.setPadding(64, 0, 0, 0);
		            textView.setTextSize(20);
		            textView.setTextColor(Color.BLUE); 
		            return textView;
		        }
		        // Child rows are 96 pixels tall with white text; getChildView turns it red for
		        // matched entries.
		        TextView getChildTextView() {
		            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, 96);
		            TextView textView = new TextView(ToolsActivity.this);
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
		            // Ids are simply positions within the group list.
		            return groupPosition;
		        }

		        @Override
		        public int getChildrenCount(int groupPosition) {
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
		            // A new row layout is built for every call, holding only the label text view.
		            LinearLayout ll = new LinearLayout(ToolsActivity.this);
		            ll.setOrientation(LinearLayout.HORIZONTAL); 
		            
		            TextView textView = getGroupTextView();
		            textView.setTextColor(Color.WHITE);
		            textView.setText(getGroup(groupPosition).toString());
		            ll.addView(textView);
		            return ll;
		        }

		        @Override
		        public View getChildView(int groupPosition, int childPosition,
		            boolean isLastChild, View convertView, ViewGroup parent) {
		            LinearLayout ll = new LinearLayout(ToolsActivity.this);
		            ll.setOrientation(LinearLayout.HORIZONTAL);  
		            
		            ImageView generallogo = new ImageView(ToolsActivity.this);
		            ViewGroup.LayoutParams para = generallogo.getLayoutParams();
		            // a freshly created view has no layout params yet
		            if (para == null) {
		            	para = new LinearLayout.LayoutParams(80, 80);
		            }
		            // Height and width are set again so the icon is 80 by 80 pixels whether the
		            // params came from the view or were just created.
		            para.height = 80;
		            para.width  = 80;
		            generallogo.setLayoutParams(para);
		            
		            HashMap<String, Object> map = (HashMap<String, Object>) getChild(groupPosition, childPosition);  
		            // Entries without "img" get no icon, so their text starts at the left of the
		            // row; the value must be an Integer drawable id or the cast throws.
		            if (map.containsKey("img")) {
		            	generallogo.setImageResource((Integer) map.get("img"));
		            	ll.addView(generallogo);
		            }
		            
		            TextView textView = getChildTextView();
		            textView.setText((String)map.get("name"));	    
		            // The null check keeps entries that lack a "match" key in the default white.
		            Boolean ismatch  = (Boolean)map.get("match");
		            if (ismatch != null && ismatch == true) {
		            	textView.setTextColor(Color.RED);
		            }
		            ll.addView(textView);
		            return ll;
		        }

		        @Override
		        public boolean isChildSelectable(int groupPosition, int childPosition) {
		            return true;
		        }
		    };
		    
		    // R.id.list in activity_tab_tools must be an ExpandableListView, otherwise this cast
		    // throws.
		    expandableListView = (ExpandableListView) findViewById(R.id.list);
		    expandableListView.setAdapter(adapter);
		    // Runs after the data and adapter are in place: with "串口" the entries "USB串口" in group
		    // 0 and the two Bluetooth serial entries in group 1 are marked red, and those two
		    // groups are expanded.
		    find("串口");
		    
		    expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
          @Override
          public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
              // The message is "你点击了" followed by the toString of the child's HashMap; returning
              // false tells the list the click was not handled, so its default handling still
              // runs.
              Toast.makeText(ToolsActivity.this, "你点击了" + adapter.getChild(groupPosition, childPosition),
                  Toast.LENGTH_SHORT).show();
              return false;
          }});
    }
}
