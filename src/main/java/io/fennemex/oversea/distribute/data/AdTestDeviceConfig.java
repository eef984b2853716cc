/*
 * Maps two string lists through Gson, read from the JSON keys admob and facebook. Either list
 * stays null when its key is absent, and each getter returns the stored list itself.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdTestDeviceConfig {
    @SerializedName("admob")
    private List<String> admob;
    @SerializedName("facebook")
    private List<String> facebook;

    public List<String> getAdmob() {
        return admob;
    }

    public List<String> getFacebook() {
        return facebook;
    }

    public void setAdmob(List<String> admob) {
        this.admob = admob;
    }

    public void setFacebook(List<String> facebook) {
        this.facebook = facebook;
    }
}
