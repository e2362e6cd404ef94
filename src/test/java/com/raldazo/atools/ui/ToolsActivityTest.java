/*
 * Checks the tools screen's expandable list. The first two rows of group 0 must have different
 * names and images. On start, every row's "match" flag must equal whether its name contains "串口",
 * as if a search had already run.
 */
package com.raldazo.atools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.raldazo.atools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {

	@Test
	public void rowsDifferAndPresetSearchMarksSerialRows() {
		ToolsActivity activity = Robolectric.setupActivity(ToolsActivity.class);
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.list)).getExpandableListAdapter();
		// The first two children of group 0 must differ in both "name" and "img".
		assertNotEquals(((Map<?, ?>) adapter.getChild(0, 0)).get("name"), ((Map<?, ?>) adapter.getChild(0, 1)).get("name"));
		assertNotEquals(((Map<?, ?>) adapter.getChild(0, 0)).get("img"), ((Map<?, ?>) adapter.getChild(0, 1)).get("img"));
		int marked = 0, rows = 0;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Map<?, ?> row = (Map<?, ?>) adapter.getChild(g, c);
				// Comparing the boolean with the raw value also requires "match" to be stored as a
				// Boolean.
				assertEquals(((String) row.get("name")).contains("串口"), row.get("match"));
				marked += Boolean.TRUE.equals(row.get("match")) ? 1 : 0;
				rows++;
			}
		}
		// Some rows are marked but not all, so the preset search neither matches everything nor
		// nothing.
		assertTrue(marked > 0 && marked < rows);
	}
}
