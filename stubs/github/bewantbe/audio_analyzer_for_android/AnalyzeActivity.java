/*
 * Stand-in for another program's screen ("音频频谱") launched by the menu: an empty screen.
 */
package github.bewantbe.audio_analyzer_for_android;

import android.app.Activity;

public class AnalyzeActivity extends Activity {
}
