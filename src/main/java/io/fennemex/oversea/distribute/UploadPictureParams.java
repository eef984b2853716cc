/*
 * Plain holder for a picture upload request. It carries an action type, crop width, height and
 * radius, and ext, role id and server id strings, all written and read through simple accessors
 * with no validation.
 */
package io.fennemex.oversea.distribute;

/**
 * upload picture params
 */
public class UploadPictureParams {
    /**
     * Choose picture from gallery
     */
    private static final int ACTION_CHOOSE_PHOTO = 0;
    /**
     * take a picture
     */
    private static final int ACTION_TAKE_PICTURE = 1;

    /**
     * Accepts any int. Nothing here restricts it to the ACTION_ values, and it defaults to 0,
     * which equals ACTION_CHOOSE_PHOTO.
     */
    private int actionType;
    /**
     * The crop values default to 0 when unset, and any int, including negatives, is stored as
     * given.
     */
    private int cropHeight;
    private int cropRadius;
    private int cropWidth;

    private String ext;
    private String roleId;
    private String serverId;

    public int getActionType() {
        return actionType;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public int getCropRadius() {
        return cropRadius;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public String getExt() {
        return ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setCropRadius(int cropRadius) {
        this.cropRadius = cropRadius;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
