package io.fennemex.oversea.distribute.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class GuestUUIDUtilTest {
    @Test
    public void keepsTheFirstIdAndRestoresOnlyIntoAnEmptySlot() {
        Context context = RuntimeEnvironment.getApplication();
        GuestUUIDUtil.restore(context, "restored-id");
        assertEquals("restored-id", GuestUUIDUtil.getGuestUUID(context));
        GuestUUIDUtil.restore(context, "other-id");
        assertEquals("restored-id", GuestUUIDUtil.getGuestUUID(context));

        context.getSharedPreferences("guest", Context.MODE_PRIVATE).edit().clear().commit();
        String made = GuestUUIDUtil.getGuestUUID(context);
        assertNotEquals("restored-id", made);
        assertEquals(made, GuestUUIDUtil.getGuestUUID(context));
    }
}
