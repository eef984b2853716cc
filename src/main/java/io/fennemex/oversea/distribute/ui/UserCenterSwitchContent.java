/*
 * Fills a plain list with the names of the login types the SDK reports for this activity, and
 * starts an SDK login with the id of the type that is tapped.
 */
package io.fennemex.oversea.distribute.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.data.PlatformType;
import io.fennemex.oversea.distribute.util.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * User center page "switch": lists the login types and logs in with the one that is chosen. A
 * successful login closes the user center (see UserCenterMainContent).
 */
public class UserCenterSwitchContent extends BaseStackFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept final for the click listener; the names list is built in the same order, so a list
        // position indexes this list directly.
        final List<PlatformType> types = FennemexSdk.getInstance().getAvailableLoginType(getActivity());
        List<String> names = new ArrayList<>();
        for (PlatformType type : types) {
            names.add(type.getName());
        }
        ListView listView = (ListView) view.findViewById(Resource.id.dg_usercenter_switch_list);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // For example, tapping the second row logs in with types.get(1).getId().
                FennemexSdk.getInstance().login(getActivity(), types.get(position).getId());
            }
        });
    }
}
