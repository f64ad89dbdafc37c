/*
 * Checks the list adapter's item bookkeeping through a minimal subclass whose holders are blank
 * views and whose binding does nothing, so only the base class's behaviour is exercised. A data
 * observer counts how many full change notifications each call sends.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    static class Adapter extends BaseListAdapter<RecyclerView.ViewHolder, String> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void addsAndClearsItemsWithHashIds() {
        Adapter adapter = new Adapter();
        // A one-element array lets the anonymous observer increment a count that the test method
        // still reads afterwards.
        int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        // Null and empty input must neither add items nor notify, which is why only one change is
        // counted after these three calls.
        adapter.addItems(null);
        adapter.addItems(Collections.<String>emptyList());
        adapter.addItems(Arrays.asList("a", "b"));

        assertTrue(adapter.hasStableIds());
        assertEquals(1, changes[0]);
        assertEquals(2, adapter.getItemCount());
        // Item ids are the items' hash codes, so position 1, holding "b", reports "b".hashCode().
        assertEquals("b".hashCode(), adapter.getItemId(1));

        // Clearing sends one more notification, taking the count from 1 to 2.
        adapter.clear();
        assertEquals(0, adapter.getItemCount());
        assertEquals(2, changes[0]);
    }
}
