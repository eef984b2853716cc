/*
 * A dialog fragment that lists PChannel entries, each with a name and an icon, and reports the
 * user's choice. The channels travel in the fragment's arguments as a Parcelable list, while the
 * listener lives only in a field that show() sets. Picking a row dismisses the dialog and passes
 * that channel to the listener. The close button and back both pass null, so null means nothing
 * was chosen. The window is at most 320 dp wide and wraps its content in height.
 */
package io.fennemex.oversea.distribute.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.fennemex.oversea.common.volley.toolbox.NetworkImageView;
import io.fennemex.oversea.distribute.data.PChannel;
import io.fennemex.oversea.distribute.util.BitmapBinder;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;
import io.fennemex.oversea.distribute.util.Util;
import io.fennemex.oversea.distribute.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PCFragment extends BaseFragment {

    public interface OnPChannelListener {
        void onPChannelSelected(PChannel channel);
    }

    private TextView title, close;
    private ListView listView;
    private OnPChannelListener onPChannelListener;
    private static final String KEY_CHANNELS = "KEY_CHANNELS";

    /**
     * The listener is set on the fragment returned by the inherited show() and is not stored in
     * the arguments bundle.
     */
    public static PCFragment show(Activity activity, ArrayList<PChannel> channels, OnPChannelListener listener) {
        Bundle arguments = new Bundle();
        arguments.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_method_layout);
        // 这玩意要 implements Parcelable
        arguments.putParcelableArrayList(KEY_CHANNELS, channels);
        PCFragment fragment = show(activity, PCFragment.class, arguments);
        fragment.setOnPChannelListener(listener);
        return fragment;
    }

    @Override
    protected int[] getWindowSize() {
        // Without an attached activity there are no screen metrics, so the base class's size is
        // used.
        if (getActivity() == null) {
            return super.getWindowSize();
        }
        int targetWidth = Util.dip2px(getActivity(), 320);
        int width = Util.getScreenWidth(getActivity());
        // The width is the smaller of 320 dp and the screen width. At density 2, 320 dp is 640 px,
        // so a 540 px wide screen gives 540 and a 1080 px one gives 640.
        width = Math.min(width, targetWidth);
        int height = Util.getScreenHeight(getActivity());
        return new int[]{width, ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    /**
     * Adapts the argument list for the ListView; a null list shows as empty. Item ids are the row
     * positions.
     */
    private class ChannelAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<PChannel> channels;

        public ChannelAdapter(Context context, List<PChannel> channels) {
            this.context = context;
            this.channels = channels;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public PChannel getItem(int position) {
            return channels == null ? null : channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated when nothing is recycled or the recycled view has no tag.
            // Otherwise the existing view is reused and its name and icon are overwritten.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(Resource.layout.dg_method_item, null);
            }
            TextView name = ViewHolder.get(convertView, Resource.id.dg_method_name);
            NetworkImageView icon = ViewHolder.get(convertView, Resource.id.dg_method_icon);
            PChannel item = getItem(position);
            name.setText(item.getName());
            BitmapBinder.bindNetImage(context, icon, item.getIcon(), Resource.drawable.dg_pic_default, 0.5f);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back reports null, as the close button does, so leaving by back looks the same to the
        // listener as pressing close.
        if (onPChannelListener != null) {
            onPChannelListener.onPChannelSelected(null);
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        title = (TextView) view.findViewById(Resource.id.dg_method_title);
        listView = (ListView) view.findViewById(Resource.id.dg_method_list);
        close = (TextView) view.findViewById(Resource.id.dg_method_close);

        title.setText(StringResUtil.get("method_title"));
        close.setText(StringResUtil.get("method_cancel"));
        // Read back from the arguments set in show(). The same list backs both the adapter and the
        // click handler, so a clicked position maps directly to its channel.
        final List<PChannel> channels = getArguments().getParcelableArrayList(KEY_CHANNELS);

        listView.setAdapter(new ChannelAdapter(getActivity(), channels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before calling the listener, so the picker is already closing when the
                // choice is handled.
                dismiss();
                if (onPChannelListener != null) {
                    PChannel channel = channels.get(position);
                    onPChannelListener.onPChannelSelected(channel);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPChannelListener != null) {
                    onPChannelListener.onPChannelSelected(null);
                }
            }
        });
    }

    void setOnPChannelListener(OnPChannelListener listener) {
        this.onPChannelListener = listener;
    }
}
