/*
 * Shows the network tools menu and starts the chosen tool. onCreateView inflates the layout,
 * caches a list view through findView and registers this fragment as click listener on eleven
 * rows. onClick maps the tapped row's id to the activity to start. findView and onCreateView share
 * the inflated view field, so findView may only run after the inflate. An id with no case starts
 * nothing, and the ping and shell rows both open the same shell activity.
 */
package com.raldazo.atools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldazo.atools.R;
import com.raldazo.atools.base.BaseFragment;
import com.raldazo.atools.bean.ServiceModel;
import com.raldazo.atools.ui.hardware.iBeacon.IBeaconActivity;
import com.raldazo.atools.ui.net.ADBActivity;
import com.raldazo.atools.ui.net.HttpClientActivity;
import com.raldazo.atools.ui.net.ShellActivity;
import com.raldazo.atools.ui.net.TrafficActivity;
import com.raldazo.atools.ui.net.WOLActivity;
import com.raldazo.atools.ui.net.WebSrvActivity;
import com.raldazo.atools.ui.net.socket.BTSerialActivity;
import com.raldazo.atools.ui.net.socket.SocketActivity;
import com.raldazo.atools.widght.MyListView;

import java.util.List;

import org.connectbot.HostListActivity;

public class NetworkFragment extends BaseFragment implements View.OnClickListener {
	View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be assigned before findView and the row lookups below, since they all search inside
		// this view.
		view = inflater.inflate(R.layout.activity_tab_net, null);
		// Stores the list view found in the layout in service_listview; onCreateView makes no
		// other use of it.
		findView();

		LinearLayout lltcpsrv = (LinearLayout) view.findViewById(R.id.lltcpsrv);
		lltcpsrv.setOnClickListener(this);

		LinearLayout llbtserial = (LinearLayout) view.findViewById(R.id.llbtserial);
		llbtserial.setOnClickListener(this);

		LinearLayout llshell = (LinearLayout) view.findViewById(R.id.llshell);
		llshell.setOnClickListener(this);

		LinearLayout llhttpclient = (LinearLayout) view
				.findViewById(R.id.llhttpclient);
		llhttpclient.setOnClickListener(this);

		LinearLayout llhttpsrv = (LinearLayout) view
				.findViewById(R.id.llhttpsrv);
		llhttpsrv.setOnClickListener(this);

		LinearLayout llssh = (LinearLayout) view.findViewById(R.id.llssh);
		llssh.setOnClickListener(this);

		LinearLayout llnetcon = (LinearLayout) view
				.findViewById(R.id.llnetcon);
		llnetcon.setOnClickListener(this);

		LinearLayout lladb = (LinearLayout) view.findViewById(R.id.lladb);
		lladb.setOnClickListener(this);

		LinearLayout llping = (LinearLayout) view.findViewById(R.id.llping);
		llping.setOnClickListener(this);
		
		LinearLayout llibeacon = (LinearLayout) view.findViewById(R.id.llibeacon);
		llibeacon.setOnClickListener(this);

		LinearLayout llwol = (LinearLayout) view.findViewById(R.id.llwol);
		llwol.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.lltcpsrv:
			startActivity(new Intent(getActivity(), SocketActivity.class));
			break;
			
		case R.id.llbtserial:
			startActivity(new Intent(getActivity(), BTSerialActivity.class));
			break;

		case R.id.llhttpclient:
			startActivity(new Intent(getActivity(), HttpClientActivity.class));
			break;
		case R.id.llhttpsrv:
			startActivity(new Intent(getActivity(), WebSrvActivity.class));
			break;
		case R.id.llssh:
			// The SSH row opens the host list activity from the org.connectbot package instead of
			// an activity in this app's packages.
			startActivity(new Intent(getActivity(), HostListActivity.class));
			break;
			
		// Ping and shell share one target, and no intent extra tells the two rows apart, so both
		// land in ShellActivity in the same state.
		case R.id.llping:
			startActivity(new Intent(getActivity(), ShellActivity.class));
			break;
		case R.id.lladb:
			startActivity(new Intent(getActivity(), ADBActivity.class));
			break;
		case R.id.llnetcon:
			startActivity(new Intent(getActivity(), TrafficActivity.class));
			break;
		case R.id.llibeacon:
			startActivity(new Intent(getActivity(), IBeaconActivity.class));
			break;
		case R.id.llshell:
			startActivity(new Intent(getActivity(), ShellActivity.class));
			break;
		case R.id.llwol:
			startActivity(new Intent(getActivity(), WOLActivity.class));
			break;

		default:
			break;
		}

	}

	private MyListView service_listview;
	private List<ServiceModel> list = null;
	private ServiceModel serviceModel;

	/**
	 * Needs view to be inflated already; onCreateView calls it right after the inflate.
	 */
	private void findView() {
		service_listview = (MyListView) view.findViewById(R.id.service_listview);
	}

}
