/*
 * A RecyclerView adapter base that keeps its items in an ArrayList, appends to or clears that list
 * and then refreshes the whole view, and gives stable ids from each item's hashCode. It also has a
 * static helper that tints a checkbox with separate unchecked and checked colours.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.adapter;

import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    protected List<T> items;

    public BaseListAdapter() {
        // Stable ids are turned on before the adapter can be attached. Because ids come from
        // hashCode, equal items share an id.
        setHasStableIds(true);
        items = new ArrayList<>();
    }

    public void addItems(Collection<? extends T> items) {
        // A null or empty collection changes nothing and sends no notification.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        if (items instanceof ArrayList) {
            // The live list is returned, so changes made through it skip notifyDataSetChanged.
            return (ArrayList<T>) items;
        } else {
            return new ArrayList<>();
        }
    }

    public T getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static void setCheckBoxTint(AppCompatCheckBox cb, int unchecked, int checked) {
        // A negated attribute matches states where the box is not checked; the first matching row
        // picks the colour, so the two colours line up with these rows in order.
        int[][] states = new int[][]{
            new int[]{-android.R.attr.state_checked},
            new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{unchecked, checked};
        cb.setSupportButtonTintList(new ColorStateList(states, colors));
    }
}
