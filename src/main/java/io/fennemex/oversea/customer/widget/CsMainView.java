/*
 * Shows the chat screen, added on top of the game Activity's content and kept in the static
 * instance. open builds it once and re-shows it, close only hides it, and destroy detaches it and
 * drops the reference so the next open builds anew. Messages are not stored here: MsgAdapter reads
 * CsSdkHelper's message list on each bind, so refresh must be called after that list changes.
 * Send, emoji and picture actions hand their results to CsSdkHelper. The emoji and picture panels
 * open in the bottom sheet, which back closes before the screen.
 */
package io.fennemex.oversea.customer.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.data.CsMsgTO;
import io.fennemex.oversea.customer.fragment.skin.SkinContextThemeWrapper;
import io.fennemex.oversea.customer.uploadpic.PicturePicker;
import io.fennemex.oversea.customer.util.CsEmojiHelper;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service screen over the game Activity: the conversation with support, the input with
 * emoji, send, and pictures. One instance, hidden on close and removed on destroy.
 */
public class CsMainView extends FrameLayout implements View.OnClickListener {

    /**
     * Shared by the static methods; every one but open checks it for null, so calls before open or
     * after destroy do nothing.
     */
    public static CsMainView instance;

    private Context context;
    private RecyclerView list;
    private CsEditText input;
    private BottomSheetView sheet;
    private final MsgAdapter adapter = new MsgAdapter();
    private CopyPopupWindow copyPopup;

    public CsMainView(Context context) {
        super(context);
        // Inflation goes through a theme wrapper built from a style looked up by name in the app's
        // package, so all children take that style.
        int skinStyle = getContext().getResources().getIdentifier("dg_font_style", "style", getContext().getPackageName());
        this.context = new SkinContextThemeWrapper(getContext(), skinStyle);
        LayoutInflater.from(this.context).inflate(Resource.layout.dgcs_layout_main, this, true);
        list = findViewById(Resource.id.dgcs_main_list);
        input = findViewById(Resource.id.dgcs_main_input);
        sheet = findViewById(Resource.id.dgcs_main_sheet);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        // Stacks from the end, so a short conversation sits at the bottom next to the input.
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        findViewById(Resource.id.dgcs_main_close).setOnClickListener(this);
        findViewById(Resource.id.dgcs_main_send).setOnClickListener(this);
        findViewById(Resource.id.dgcs_main_emoji).setOnClickListener(this);
        findViewById(Resource.id.dgcs_main_pic).setOnClickListener(this);
    }

    public static void open(Activity activity) {
        if (instance == null) {
            instance = new CsMainView(activity);
            // Width comes from CsUtil and the view is centred horizontally; the view is added only
            // on the first open.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CsUtil.getContainerWidth(activity),
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
            activity.addContentView(instance, params);
        }
        instance.setVisibility(VISIBLE);
        // Padding and the list are redone on every open, since orientation and messages may have
        // changed while the screen was hidden.
        applyBangsHeight();
        refresh();
    }

    public static boolean isShowing() {
        return instance != null && instance.getVisibility() == VISIBLE;
    }

    /**
     * Back closes the open sheet first, then the screen. False when the screen is not shown.
     */
    public static boolean onBackPressed() {
        if (!isShowing()) {
            return false;
        }
        // An open sheet is closed first; a second back then closes the screen.
        if (instance.sheet.getVisibility() == VISIBLE) {
            instance.sheet.close();
        } else {
            instance.close();
        }
        return true;
    }

    public static void destroy() {
        if (instance == null) {
            return;
        }
        // Removing it from its parent detaches it from the Activity's content, and nulling
        // instance lets a later open build a fresh view.
        if (instance.getParent() != null) {
            ((ViewGroup) instance.getParent()).removeView(instance);
        }
        instance = null;
    }

    /**
     * The notch's height pads the top in portrait and the left side in landscape.
     */
    public static void applyBangsHeight() {
        if (instance == null) {
            return;
        }
        int bangs = CsSdkHelper.get().getBangsHeight();
        if (CsUtil.isPortrait(instance.context)) {
            // setPadding replaces all four sides, so switching orientation drops the other side's
            // padding.
            instance.setPadding(0, bangs, 0, 0);
        } else {
            instance.setPadding(bangs, 0, 0, 0);
        }
    }

    public static void refresh() {
        if (instance != null) {
            instance.adapter.notifyDataSetChanged();
            // Scrolls to the last message; Math.max keeps the position at 0 for an empty list,
            // where count - 1 would be -1.
            instance.list.scrollToPosition(Math.max(0, instance.adapter.getItemCount() - 1));
        }
    }

    public static void showTips(String msg) {
        if (isShowing()) {
            Toast.makeText(instance.context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Support has closed the conversation: the user may close the screen; writing again reopens it.
     */
    public static void showCloseServerTips() {
        if (!isShowing()) {
            return;
        }
        CloseServerTipsDialog dialog = new CloseServerTipsDialog(instance.context);
        dialog.setCallback(new CloseServerTipsDialog.ICloseServerCallback() {
            @Override
            public void serverClosed() {
                // Checked again because the screen may be destroyed while the dialog is open.
                if (instance != null) {
                    instance.close();
                }
            }
        });
        dialog.show();
    }

    private void close() {
        // Only hidden, so the typed text and the list survive until open shows it again.
        setVisibility(GONE);
        CsSdkHelper.get().onScreenClosed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.id.dgcs_main_close) {
            close();
        } else if (id == Resource.id.dgcs_main_send) {
            // Trimmed, so text made only of whitespace is not sent; the box is cleared only after
            // a send.
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                CsSdkHelper.get().sendText(text);
                input.setText("");
            }
        } else if (id == Resource.id.dgcs_main_emoji) {
            sheet.show(context.getString(Resource.string.dgcs_emoji_title), createEmojiPanel(), null);
        } else if (id == Resource.id.dgcs_main_pic) {
            sheet.show(context.getString(Resource.string.dgcs_pic_title), createPicturePanel(), null);
        }
    }

    private View createEmojiPanel() {
        // Keys are copied once into a list, so adapter positions stay stable while the panel
        // lives; the order is that of emojiMap's key set.
        final List<String> keys = new ArrayList<>(CsEmojiHelper.emojiMap.keySet());
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 7));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(context);
                // Each cell is 40 dp square; at density 2.0 that is 80 pixels.
                int size = (int) (40 * context.getResources().getDisplayMetrics().density);
                image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Each bind decodes the emoji's file again from the path in emojiMap, and tapping
                // the cell appends its key to the input.
                final String key = keys.get(position);
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(CsEmojiHelper.emojiMap.get(key)));
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        input.appendEmoji(key);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return keys.size();
            }
        });
        return grid;
    }

    private View createPicturePanel() {
        View panel = LayoutInflater.from(context).inflate(Resource.layout.dgcs_layout_pic_choose, null);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.close();
                // The camera button asks for PicturePicker.ACTION_TAKE_PICTURE; the album button
                // passes 0.
                int action = v.getId() == Resource.id.dgcs_pic_camera ? PicturePicker.ACTION_TAKE_PICTURE : 0;
                // Picking runs on the game Activity, and a null bitmap sends nothing.
                PicturePicker.pick(CsSdkHelper.getGameActivity(), action, new PicturePicker.Callback() {
                    @Override
                    public void onPicked(Bitmap bitmap) {
                        if (bitmap != null) {
                            CsSdkHelper.get().sendPicture(bitmap);
                        }
                    }
                });
            }
        };
        panel.findViewById(Resource.id.dgcs_pic_album).setOnClickListener(listener);
        panel.findViewById(Resource.id.dgcs_pic_camera).setOnClickListener(listener);
        return panel;
    }

    private void showCopy(View anchor, final String text) {
        // One popup is made lazily and reused; its copy listener is replaced on each call, so it
        // copies the current text.
        if (copyPopup == null) {
            copyPopup = new CopyPopupWindow(context);
        }
        copyPopup.setCopyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets the raw message content, not the emoji-rendered text.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                copyPopup.dismiss();
                Toast.makeText(context, Resource.string.dgcs_copied, Toast.LENGTH_SHORT).show();
            }
        });
        copyPopup.show(anchor);
    }

    private class MsgAdapter extends RecyclerView.Adapter<MsgHolder> {
        @Override
        public MsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MsgHolder(LayoutInflater.from(context).inflate(Resource.layout.dgcs_item_msg, parent, false));
        }

        @Override
        public void onBindViewHolder(MsgHolder holder, int position) {
            // Reads the live list on each bind, so positions match only after refresh has notified
            // the adapter of changes.
            holder.bind(CsSdkHelper.get().getMessages().get(position));
        }

        @Override
        public int getItemCount() {
            return CsSdkHelper.get().getMessages().size();
        }
    }

    private class MsgHolder extends RecyclerView.ViewHolder {
        private final TextView text;
        private final ImageView pic;
        private final CakeProgressView progress;

        MsgHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(Resource.id.dgcs_item_text);
            pic = itemView.findViewById(Resource.id.dgcs_item_pic);
            progress = itemView.findViewById(Resource.id.dgcs_item_progress);
        }

        /**
         * Holders are recycled, so every bind resets gravity, background, visibility and progress
         * from this message.
         */
        void bind(final CsMsgTO msg) {
            ((LinearLayout) itemView).setGravity(msg.isFromUser() ? Gravity.END : Gravity.START);
            // User messages sit at the end with the user bubble; support messages sit at the
            // start.
            text.setBackgroundResource(msg.isFromUser() ? Resource.drawable.dgcs_bubble_user : Resource.drawable.dgcs_bubble_support);
            ((View) pic.getParent()).setVisibility(msg.isPic() ? VISIBLE : GONE);
            text.setVisibility(msg.isPic() ? GONE : VISIBLE);
            // A negative progress hides the indicator; zero and above show it.
            progress.setVisibility(msg.getProgress() >= 0 ? VISIBLE : GONE);
            progress.setProgress(msg.getProgress());
            if (msg.isPic()) {
                if (msg.getContent() != null) {
                    Glide.with(pic).load(msg.getContent()).into(pic);
                } else {
                    // With no content, the holder's pending Glide load is cleared and the image
                    // emptied, so a recycled holder does not show the previous picture.
                    Glide.with(pic).clear(pic);
                    pic.setImageDrawable(null);
                }
                return;
            }
            text.setText(CsEmojiHelper.generateEmojiText(context, msg.getContent()));
            text.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCopy(v, msg.getContent());
                    return true;
                }
            });
        }
    }
}
