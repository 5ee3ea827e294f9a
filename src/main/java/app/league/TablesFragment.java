/*
 * Shows three tables for the selected league in one list, in order: total, home and guest. Each is
 * built from its own table and info fields on the application object. onCreateView attaches a new
 * merged adapter; refresh takes the adapter already on the list view, clears its parts and adds
 * three new table adapters from the current application fields.
 */
package app.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapters.MergedAdapter;
import app.adapters.TableAdapter;
import app.league.model.Summary;

import net.galsavio.toralarmlibrary.MainActivity;
import net.galsavio.toralarmlibrary.MyApp;

public class TablesFragment extends MainActivity.RefreshableFragment
{
    public Summary league;

    public TablesFragment()
    {
    }

    @Override
    public void refresh() {
        MergedAdapter adapter = createTablesAdapter(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutIds.fragment_tables, container, false);

        league = ((MainActivity) this.getActivity()).selectedLeague;
        MergedAdapter adapter = createTablesAdapter(true);
        ListView listView = view.findViewById(ViewIds.listviewtable);
        listView.setAdapter(adapter);

        return view;
    }

    /**
     * When createNewAdapter is false, the list view must already hold a MergedAdapter, or the cast
     * fails.
     */
    public final MergedAdapter createTablesAdapter(boolean createNewAdapter) {
        MyApp app = (MyApp) getActivity().getApplicationContext();
        MergedAdapter adapter;
        if (createNewAdapter) {
            adapter = new MergedAdapter();
        } else {
            ListView listView = getActivity().findViewById(ViewIds.listviewtable);
            adapter = (MergedAdapter)listView.getAdapter();
            // Clearing before adding keeps the count at three adapters after every refresh.
            adapter.adapters.clear();
        }

        // Passes null where the current-round screen passes its list of teams in counted matches.
        TableAdapter totalAdapter = new TableAdapter(
                getContext(),
                app.table,
                league,
                null,
                app.tableInfos,
                getContext().getString(StringIds.tableheader_tabletotal));
        adapter.adapters.add(totalAdapter);
        TableAdapter homeAdapter = new TableAdapter(
                getContext(),
                app.homeTable,
                league,
                null,
                app.homeTableInfos,
                getContext().getString(StringIds.tableheader_tablehome));
        adapter.adapters.add(homeAdapter);
        TableAdapter guestAdapter = new TableAdapter(
                getContext(),
                app.guestTable,
                league,
                null,
                app.guestTableInfos,
                getContext().getString(StringIds.tableheader_tableguest));
        adapter.adapters.add(guestAdapter);
        return adapter;
    }
}
