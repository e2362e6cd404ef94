/*
 * Shows the hardware tools menu as a set of clickable rows and turns a tap on a row into the
 * launch of that tool's activity. onCreateView inflates the layout, keeps it in the view field and
 * registers this fragment as the click listener of each of the twelve rows. onClick then gets the
 * tapped row and picks the activity from its view id. A row only reacts if it is registered in
 * onCreateView and also has a matching case in onClick, so a new tool needs both.
 */
package com.raldazo.atools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldazo.atools.R;
import com.raldazo.atools.base.BaseFragment;
import com.raldazo.atools.ui.hardware.BTActivity;
import com.raldazo.atools.ui.hardware.GPSActivity;
import com.raldazo.atools.ui.hardware.GpioActivity;
import com.raldazo.atools.ui.hardware.SysInfoActivity;
import com.raldazo.atools.ui.hardware.USBActivity;
import com.raldazo.atools.ui.hardware.USBSerialActivity;
import com.raldazo.atools.ui.hardware.WifiActivity;
import com.raldazo.atools.ui.hardware.nfc.NFCActivity;
import com.raldazo.atools.ui.hardware.qrcode.QrcodeActivity;
import com.raldazo.atools.ui.hardware.sensor.SensorActivity;
import com.raldazo.atools.ui.hardware.serialport.ComAssistantActivity;
import com.raldazo.atools.ui.hardware.sinvoice.SinvoiceActivity;

public class HardwareFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout, set in onCreateView and used there to look up every row.
	 */
	View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is what the fragment manager attaches to
		// the container.
		view = inflater.inflate(R.layout.activity_tab_home, null);

		// Each lookup must find its id in this layout, otherwise the setOnClickListener call after
		// it throws a NullPointerException and the fragment fails to create its view.
		LinearLayout llwifi = (LinearLayout) view.findViewById(R.id.llwifi);
		llwifi.setOnClickListener(this);

		LinearLayout llbt = (LinearLayout) view.findViewById(R.id.llbt);
		llbt.setOnClickListener(this);

		LinearLayout llnfc = (LinearLayout) view.findViewById(R.id.llnfc);
		llnfc.setOnClickListener(this);

		LinearLayout llusb = (LinearLayout) view.findViewById(R.id.llusb);
		llusb.setOnClickListener(this);

		LinearLayout llgps = (LinearLayout) view.findViewById(R.id.llgps);
		llgps.setOnClickListener(this);

		LinearLayout llusbserial = (LinearLayout) view
				.findViewById(R.id.llusbserial);
		llusbserial.setOnClickListener(this);

		LinearLayout llsensor = (LinearLayout) view
				.findViewById(R.id.llsensor);
		llsensor.setOnClickListener(this);

		LinearLayout llsysinfo = (LinearLayout) view
				.findViewById(R.id.llsysinfo);
		llsysinfo.setOnClickListener(this);
		
		LinearLayout llsinvoice = (LinearLayout) view
				.findViewById(R.id.llsinvoice);
		llsinvoice.setOnClickListener(this);
		
		LinearLayout llcom = (LinearLayout) view
				.findViewById(R.id.llcom);
		llcom.setOnClickListener(this);
		
		LinearLayout llgpio = (LinearLayout) view
				.findViewById(R.id.llgpio);
		llgpio.setOnClickListener(this);
		
		LinearLayout llqrcode = (LinearLayout) view
				.findViewById(R.id.llqrcode);
		llqrcode.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// Logs the raw numeric id of every tapped view, including ids that match no case.
		Log.d("HOME", "view onclick:" + v.getId());
		int id = v.getId();
		// Each registered row id has exactly one case, and each case starts a new activity from
		// the hosting activity; an unknown id reaches default and nothing starts.
		switch (id) {
		case R.id.llwifi:
			startActivity(new Intent(getActivity(), WifiActivity.class));
			break;
		case R.id.llbt:
			startActivity(new Intent(getActivity(), BTActivity.class));
			break;
		case R.id.llusb:
			startActivity(new Intent(getActivity(), USBActivity.class));
			break;
		case R.id.llgps:
			startActivity(new Intent(getActivity(), GPSActivity.class));
			break;
		case R.id.llnfc:
			startActivity(new Intent(getActivity(), NFCActivity.class));
			break;
		case R.id.llusbserial:
			startActivity(new Intent(getActivity(), USBSerialActivity.class));
			break;
		case R.id.llcom:
			startActivity(new Intent(getActivity(), ComAssistantActivity.class));
			break;
		case R.id.llsysinfo:
			startActivity(new Intent(getActivity(), SysInfoActivity.class));
			break;
		case R.id.llsensor:
			startActivity(new Intent(getActivity(), SensorActivity.class));
			break;
		case R.id.llsinvoice:
			startActivity(new Intent(getActivity(), SinvoiceActivity.class));
			break;
		case R.id.llgpio:
			startActivity(new Intent(getActivity(), GpioActivity.class));
			break;
		case R.id.llqrcode:
			startActivity(new Intent(getActivity(), QrcodeActivity.class));
			break;
		default:
			break;
		}
	}
}
