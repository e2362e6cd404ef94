/*
 * Stand-in for another program's screen ("SSH隧道") launched by the menu: an empty screen.
 */
package org.sshtunnel;

import android.app.Activity;

public class SSHTunnel extends Activity {
}
