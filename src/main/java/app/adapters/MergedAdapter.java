/*
 * Shows several child adapters as one list, in the order they sit in adapters. Each position-based
 * call walks the children and subtracts each child's count until the position falls inside one.
 * For example, counts 3 and 5 send position 4 to the second child at position 1.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergedAdapter extends BaseAdapter {

    public final List<Adapter> adapters;

    public MergedAdapter() {
        adapters = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // An empty adapters list gives zero rows.
        int total = 0;
        for (Adapter adapter : adapters)
            total += adapter.getCount();
        return total;
    }

    @Override
    public Object getItem(int position) {
        for (Adapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) return adapter.getItem(position);
            position -= size;
        }
        // Reached only for positions at or past the total count.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        for (Adapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size)
                return adapter.getItemViewType(position);
            position -= size;
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is clickable, whatever the children report.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Adapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) return adapter.getView(position, convertView, parent);
            position -= size;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Largest view type count among the adapters
        int total = 0;
        // Children share one type range, with no offsets, so their view types must not clash. An
        // empty list yields 0.
        for (Adapter adapter : adapters)
            if (total < adapter.getViewTypeCount())
                total = adapter.getViewTypeCount();
        return total;
    }

}
