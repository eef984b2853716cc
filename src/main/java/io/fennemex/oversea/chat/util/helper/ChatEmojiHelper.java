/*
 * Turns {name} emoji tokens in chat text into images and builds the paged emoji picker.
 * initEmojiMap fills the static emojiMap from ChatResFileUtil.getEmojis. generateEmojiText,
 * getEmojiPath and replaceEmoji scan text for tokens and look each up by the whole token, braces
 * included. An instance builds a horizontal snapping pager with one page per EmojiPageInfo, plus a
 * row of tab icons kept in step with it through selectPos. selectPos and allPages are static, so
 * all instances share them; each constructor resets them, and isFirstPage and isLastPage read
 * them.
 */
package io.fennemex.oversea.chat.util.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ui.adapters.EmojiPagerAdapter;
import io.fennemex.oversea.chat.util.ChatResFileUtil;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.GlideUtil;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.data.EmojiPageInfo;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.CenterVerticalImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatEmojiHelper {

    /**
     * Maps a token, braces included, to an image file path; every static method reads it.
     */
    public static Map<String, String> emojiMap = new HashMap<>();
    /**
     * Index of the selected page and tab, shared across instances because it is static.
     */
    private static int selectPos;
    private static int allPages;
    /**
     * A single reused scaling matrix, which is why decodeSampledBitmapFromStream is synchronized.
     */
    private static Matrix matrix;

    private Context context;
    private RecyclerView emojiPager;
    private LinearLayout emojiType;
    private View emojiTypeLayout;

    private List<EmojiPageInfo> emojiPageInfoList = new ArrayList<>();
    private OnEmojiClickListener onEmojiClickListener;

    public ChatEmojiHelper(Context context, RecyclerView emojiPager, LinearLayout emojiType,
                           View emojiTypeLayout) {
        this.context = context;
        this.emojiPager = emojiPager;
        this.emojiType = emojiType;
        this.emojiTypeLayout = emojiTypeLayout;
        selectPos = 0;
        allPages = 0;
    }

    /**
     * 将文件转成bitmap
     *
     * @param filePath 文件路径
     * @param width    当前表情宽度
     * @param height   当前表情高度
     * @return bitmap
     */
    public synchronized static Bitmap decodeSampledBitmapFromStream(String filePath, float width, float height) {
        // Decodes the whole file, then scales it to exactly width by height without keeping the
        // aspect ratio: a 64x64 image asked for 32 by 48 gets scaleW 0.5 and scaleH 0.75. A null
        // decode is returned as is.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (null == bitmap) {
            return bitmap;
        }
        int oldW = bitmap.getWidth();
        int oldH = bitmap.getHeight();
        float scaleW = width / oldW;
        float scaleH = height / oldH;

        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        matrix.postScale(scaleW, scaleH); // 长和宽扩大的比例
        // 创建新的bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, oldW, oldH, matrix, true);
    }

    /**
     * emoji表情
     *
     * @param text        输出文本
     * @param drawableW   图片宽度
     * @param drawableH   图片高度
     * @return 表情
     */
    public static SpannableString generateEmojiText(Context context, SpannableString text, float drawableW, float drawableH) {
        String msg = text.toString();
        // Returns early only when neither brace is present, unlike the String overload, which
        // needs both.
        if (!(msg.contains("{") || msg.contains("}"))) {
            return text;
        }
        //循环找出该字符串里的全部表情符号
        List<Integer> listStart = new ArrayList<>();
        List<Integer> listEnd = new ArrayList<>();
        int index = 0;
        int start;
        // Finds the next '{' from index and the first '}' from index. A '}' before that '{' ends
        // the whole scan, so "a}b{smile}" yields no token. The inner loop moves the start to the
        // last '{' before the '}', so "{a{smile}" yields "{smile}". Example: "hi{smile}{sad}"
        // gives the ranges [2,9) and [9,14).
        while ((start = msg.indexOf("{", index)) != -1) {
            int indexEnd;
            if ((indexEnd = msg.indexOf("}", index)) != -1 && indexEnd >= start) {
                int indexStart = start;
                int tempIndex;
                while ((tempIndex = msg.indexOf("{", indexStart + 1)) != -1 && tempIndex < indexEnd) {
                    indexStart = tempIndex;
                }

                listStart.add(indexStart);
                // index moves past the '}', so the next search starts after this token.
                listEnd.add(index = indexEnd + 1);
            } else {
                break;
            }
        }

        int[] starts = new int[listStart.size()];
        int[] ends = new int[listEnd.size()];
        for (int i = 0; i < listStart.size(); i++) {
            starts[i] = listStart.get(i);
            ends[i] = listEnd.get(i);
        }
        for (int i = 0; i < starts.length; i++) {
			// A token with no image that decodes stays plain text. Spans are set on the caller's
			// SpannableString itself.
			String emojiName = msg.substring(starts[i], ends[i]);
			String emojiPath = emojiMap.get(emojiName);
			Bitmap bitmap = decodeSampledBitmapFromStream(emojiPath, drawableW, drawableH);
			if (bitmap != null) {
				text.setSpan(new CenterVerticalImageSpan(context, bitmap, emojiName), starts[i], ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
        }
        return text;
    }

    public static CharSequence generateEmojiText(Context context, String msg, float drawableW, float drawableH) {
        // Null gives null back, and text missing either brace comes back unchanged as a String.
        if (msg == null || !(msg.contains("{") && msg.contains("}"))) {
            return msg;
        }
        //循环找出该字符串里的全部表情符号
        List<Integer> listStart = new ArrayList<>();
        List<Integer> listEnd = new ArrayList<>();
        int index = 0;
        int start;
        while ((start = msg.indexOf("{", index)) != -1) {
            int indexEnd;
            if ((indexEnd = msg.indexOf("}", index)) != -1 && indexEnd >= start) {
                int indexStart = start;
                int tempIndex;
                while ((tempIndex = msg.indexOf("{", indexStart + 1)) != -1 && tempIndex < indexEnd) {
                    indexStart = tempIndex;
                }

                listStart.add(indexStart);
                listEnd.add(index = indexEnd + 1);
            } else {
                break;
            }
        }

        int[] starts = new int[listStart.size()];
        int[] ends = new int[listEnd.size()];
        for (int i = 0; i < listStart.size(); i++) {
            starts[i] = listStart.get(i);
            ends[i] = listEnd.get(i);
        }

        // The scan is the same as in the SpannableString overload, but the spans go on a new
        // SpannableString built from msg.
        SpannableString text = new SpannableString(msg);
		for (int i = 0; i < starts.length; i++) {
			String emojiName = msg.substring(starts[i], ends[i]);
			String emojiPath = emojiMap.get(emojiName);
			Bitmap bitmap = decodeSampledBitmapFromStream(emojiPath, drawableW, drawableH);
			if (bitmap != null) {
				text.setSpan(new CenterVerticalImageSpan(context, bitmap, emojiName), starts[i], ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

        return text;
    }

    public static String getEmojiPath(String msg) {
        if (!(msg.contains("{") || msg.contains("}"))) {
            return msg;
        }
        //循环找出该字符串里的全部表情符号
        List<Integer> listStart = new ArrayList<>();
        List<Integer> listEnd = new ArrayList<>();
        int index = 0;
        int start;
        while ((start = msg.indexOf("{", index)) != -1) {
            int indexEnd;
            if ((indexEnd = msg.indexOf("}", index)) != -1 && indexEnd >= start) {
                int indexStart = start;
                int tempIndex;
                while ((tempIndex = msg.indexOf("{", indexStart + 1)) != -1 && tempIndex < indexEnd) {
                    indexStart = tempIndex;
                }

                listStart.add(indexStart);
                listEnd.add(index = indexEnd + 1);
            } else {
                break;
            }
        }

        int[] starts = new int[listStart.size()];
        int[] ends = new int[listEnd.size()];
        for (int i = 0; i < listStart.size(); i++) {
            starts[i] = listStart.get(i);
            ends[i] = listEnd.get(i);
        }

        // Only the first token counts. The result is its mapped path, or null when it has no entry
        // or no token is found; text with no brace at all is returned unchanged.
        String result = null;
        if (starts.length > 0) {
            String emojiName = msg.substring(starts[0], ends[0]);
            String emojiPath = emojiMap.get(emojiName);
            result = emojiPath;
        }

        return result;
    }

    /**
     * When getEmojis returns null the existing map is kept; otherwise the map is rebuilt, and a
     * name seen on a later page replaces the earlier path.
     */
    public static void initEmojiMap() {
        List<EmojiPageInfo> emojis = ChatResFileUtil.getEmojis();
        if (emojis == null) {
            return;
        }
        emojiMap.clear();

        for (EmojiPageInfo pageInfo : emojis) {
            List<EmojiInfo> emojiInfoList = pageInfo.getEmojiInfoList();

            for (EmojiInfo emojiInfo : emojiInfoList) {
                emojiMap.put(emojiInfo.getName(), emojiInfo.getFilePath());
            }
        }
    }

    /**
     * 是否是第一页表情
     */
    public static boolean isFirstPage() {
        return selectPos == 0;
    }

    /**
     * 是否是最后一页表情
     */
    public static boolean isLastPage() {
        // For example, with 3 pages this is true at selectPos 2.
        return selectPos == allPages - 1;
    }

    /**
     * Appends to the cached list, and initEmojiPager calls this only while that list is empty;
     * with no pages the pager is not set up.
     */
    private void loadEmojiData() {
        List<EmojiPageInfo> emojis = ChatResFileUtil.getEmojis();
        if (emojis != null) {
            emojiPageInfoList.addAll(emojis);
        }
        if (emojiPageInfoList.size() > 0) {
            setEmojiPager();
        }
    }

    /**
     * 替换表情
     */
    public static String replaceEmoji(String msg, String replace) {
        if (!(msg.contains("{") || msg.contains("}"))) {
            return msg;
        }
        //循环找出该字符串里的全部表情符号
        Set<String> emojis = new HashSet<>();
        int index = 0;
        int start;
        while ((start = msg.indexOf("{", index)) != -1) {
            int indexEnd;
            if ((indexEnd = msg.indexOf("}", index)) != -1 && indexEnd >= start) {
                int indexStart = start;
                int tempIndex;
                while ((tempIndex = msg.indexOf("{", indexStart + 1)) != -1 && tempIndex < indexEnd) {
                    indexStart = tempIndex;
                }

                emojis.add(msg.substring(indexStart, index = indexEnd + 1));
            } else {
                break;
            }
        }

        List<String> emojiNames = new ArrayList<>(emojis);
        for (int i = emojiNames.size() - 1; i >= 0; i--) {
            String emojiName = emojiNames.get(i);
            if (emojiMap.containsKey(emojiName)) {
                msg = msg.replace(emojiName, replace);
            }
        }

        return msg;
    }

    private void setEmojiPager() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        emojiPager.setLayoutManager(linearLayoutManager);
        // After a fling, the snap target page also becomes the selected tab; a target at or past
        // the page count is returned without touching the tabs.
        final PagerSnapHelper helper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (target >= emojiPageInfoList.size()) {
                    return target;
                }

                emojiType.getChildAt(selectPos).setSelected(false);
                emojiType.getChildAt(target).setSelected(true);
                selectPos = target;
                return target;
            }
        };
        allPages = emojiPageInfoList.size();
        // attachToRecyclerView throws if a fling listener is already set, so clearing it first
        // lets initEmojiPager rebuild the pager on the same RecyclerView.
        emojiPager.setOnFlingListener(null);
        helper.attachToRecyclerView(emojiPager);
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(context, emojiPageInfoList);
        // The listener is read here, so setOnEmojiClickListener must be called before
        // initEmojiPager for the adapter to get it.
        adapter.setOnEmojiClickListener(onEmojiClickListener);
        emojiPager.setAdapter(adapter);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Tabs are rebuilt from scratch, one per page and in page order, so a tab's index matches
        // its page's index.
        emojiType.removeAllViews();
        for (int i = 0; i < emojiPageInfoList.size(); i++) {
            final EmojiPageInfo pageInfo = emojiPageInfoList.get(i);
            final View emojiLayout = inflater.inflate(ChatResource.layout.dgchat_item_emoji, null);
            emojiLayout.setBackground(ChatResFileUtil.dgchat_main_emoji_first_selected());
            // Keeps the current selection across rebuilds.
            emojiLayout.setSelected(i == selectPos);
            int padding = Util.dip2px(context, 8.0f);
            emojiLayout.setPadding(padding, 0, padding, 0);

            ImageView pageIcon = (ImageView) emojiLayout.findViewById(ChatResource.id.dgchat_img_emoji);
            List<EmojiInfo> emojiInfoList = pageInfo.getEmojiInfoList();
            // The tab icon is the page's emoji at getTabIconIndex, loaded as a local file URI.
            String emojiPath = "file://" + emojiInfoList.get(pageInfo.getTabIconIndex()).getFilePath();
            GlideUtil.loadImage(context, emojiPath, pageIcon);
            emojiType.addView(emojiLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            final int pos = i;
            emojiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tab click jumps to its page without animation and moves the selection;
                    // clicking the selected tab does nothing.
                    if (selectPos == pos) {
                        return;
                    }

                    linearLayoutManager.scrollToPosition(pos);
                    emojiType.getChildAt(selectPos).setSelected(false);
                    emojiType.getChildAt(pos).setSelected(true);
                    selectPos = pos;
                }
            });
        }
    }

    public void initEmojiPager() {
        // The first call loads from ChatResFileUtil; later calls rebuild from the cached pages.
        if (emojiPageInfoList.size() == 0) {
            loadEmojiData();
        } else {
            setEmojiPager();
        }
    }

    public void onConfigurationChanged() {
        ViewGroup.LayoutParams lp = emojiTypeLayout.getLayoutParams();
        // The tab strip is 36 dp tall in portrait and 32 dp otherwise.
        if (ChatUtil.isPortrait(context)) {
            lp.height = Util.dip2px(context, 36);
        } else {
            lp.height = Util.dip2px(context, 32);
        }
        emojiTypeLayout.setLayoutParams(lp);
    }

    public void setOnEmojiClickListener(OnEmojiClickListener onEmojiClickListener) {
        this.onEmojiClickListener = onEmojiClickListener;
    }

    public interface OnEmojiClickListener {
        void onEmojiClicked(EmojiInfo info);
    }
}
