/*
 * Stand-in for another program's screen ("Sqlite数据库管理") launched by the menu: an empty screen.
 */
package dk.andsen.asqlitemanager;

import android.app.Activity;

public class aSQLiteManager extends Activity {
}
