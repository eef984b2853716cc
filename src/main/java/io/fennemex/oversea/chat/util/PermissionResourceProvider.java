/*
 * Supplies the chat module's texts to PermissionUtil's dialogs by forwarding each request to a
 * ChatResource string.
 */
package io.fennemex.oversea.chat.util;

import io.fennemex.oversea.customer.util.permission.PermissionUtil;

public class PermissionResourceProvider implements PermissionUtil.ExtraResourceProvider {
    @Override
    public String getCancelBtnText() {
        return ChatResource.string.dgchat_permission_cancel();
    }

    @Override
    public String getEnsureBtnText() {
        return ChatResource.string.dgchat_permission_ensure();
    }

    @Override
    public String getInstallAppMsg() {
        return ChatResource.string.dgchat_permission_allow_install();
    }

    /**
     * The settings dialog reuses the same cancel text as the permission dialog.
     */
    @Override
    public String getSettingCancelText() {
        return ChatResource.string.dgchat_permission_cancel();
    }

    @Override
    public String getSettingEnsureText() {
        return ChatResource.string.dgchat_permission_setting();
    }

    @Override
    public String getSettingMsg() {
        return ChatResource.string.dgchat_permission_open_setting();
    }
}
