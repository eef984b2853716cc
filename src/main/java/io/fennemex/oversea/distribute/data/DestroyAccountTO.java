/*
 * Maps a reply holding one long through Gson, read from the planDeleteTime key and left at 0 when
 * that key is absent.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

public class DestroyAccountTO {


    @SerializedName("planDeleteTime")
    private long planDeleteTime;

    public long getPlanDeleteTime() {
        return planDeleteTime;
    }

    public void setPlanDeleteTime(long planDeleteTime) {
        this.planDeleteTime = planDeleteTime;
    }
}
