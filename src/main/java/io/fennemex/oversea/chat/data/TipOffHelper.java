/*
 * Records, through ChatLitePal, one MsgTipOffTO row per message and current role, written inside a
 * DbHelper job.
 */
package io.fennemex.oversea.chat.data;

import android.content.ContentValues;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.tos.MsgTipOffTO;

import java.util.List;

import org.litepal.ChatLitePal;

public class TipOffHelper {
    /**
     * Upsert keyed by msgId and the role id read when the job runs. A missing row is inserted with
     * status; an existing row has only its status column changed.
     */
    public static void saveAndUpdateMsgTipOff(final long msgId, final int status) {
        DbHelper.execute(new DbHelper.DBRunnable() {

            @Override
            public void realRun() {
                String roleId = ChatSdkHelper.get().getRoleId();
                List<MsgTipOffTO> list = ChatLitePal.where("msgId = ? and roleId = ?", "" + msgId, roleId)
                        .find(MsgTipOffTO.class);
                if (list == null || list.size() == 0) {
                    new MsgTipOffTO(msgId, roleId, status).save();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("status", status);
                    ChatLitePal.updateAll(MsgTipOffTO.class, values, "msgId = ? and roleId = ?", "" + msgId, roleId);
                }
            }
        });
    }
}
