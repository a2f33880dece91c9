/*
 * Checks that the first launch fills the main list with every site name from the bundled source
 * JSON, in the same order, with an icon on the first row. After the first source is deleted, a
 * second launch shows only the rest, so the saved list is kept rather than imported again.
 */
package com.talvito.news.russia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.talvito.news.russia.cache.FeedDatabase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunImportsTheSourceListAndLaterRunsKeepTheSavedOne() throws Exception {
		MainActivity main = Jobs.startApp();
		List<String> expected = new ArrayList<>();
		try (InputStream in = main.getResources().openRawResource(R.raw.source)) {
			JSONArray sites = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getJSONArray("sites");
			for (int idx = 0; idx < sites.length(); ++idx) {
				expected.add(sites.getJSONObject(idx).getString("name"));
			}
		}
		assertEquals(expected, Jobs.rows(main, R.id.main_text));
		assertNotNull(((ImageView) Jobs.row(main, 0).findViewById(R.id.main_icon)).getDrawable());

		// The row's adapter id is used as the feed id to delete.
		FeedDatabase.deleteFeed(main.getListAdapter().getItemId(0));
		MainActivity again = Jobs.startApp();
		assertEquals(expected.subList(1, expected.size()), Jobs.rows(again, R.id.main_text));
	}
}
