package io.fennemex.oversea.customer.fragment.skin;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseResourceFileTest {

    private static class TestResourceFile extends BaseResourceFile {
        TestResourceFile(Context context) {
            super(context);
        }

        @Override
        protected String getDefaultAssetZipName() {
            return "test_res.zip";
        }

        @Override
        protected String getServerAssetZipName() {
            return "test_server_res.zip";
        }

        @Override
        protected String getDefaultResourcePath() {
            return "/test_def";
        }

        @Override
        protected String getResourcePath() {
            return "/test_res";
        }

        @Override
        protected String getPrefixName() {
            return "test";
        }

        // No skin attributes in this test.
        public int getBackGroundAttr() { return 0; }
        public String getBackGroundAttrName() { return null; }
        public int getTextAttr() { return 0; }
        public String getTextAttrName() { return null; }
        public int getTextColorAttr() { return 0; }
        public String getTextColorAttrName() { return null; }
        public int getShadowColorAttr() { return 0; }
        public String getShadowColorAttrName() { return null; }
        public int getSrcAttr() { return 0; }
        public String getSrcAttrName() { return null; }
    }

    private static void writeServerZip(Context context, int version, String hello) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(context.getFilesDir(), "test_server_res.zip")))) {
            zip.putNextEntry(new ZipEntry("test_res_vcode.txt"));
            zip.write(String.valueOf(version).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("res/values/test_strings.xml"));
            zip.write(("<resources><string name=\"hello\">" + hello + "</string></resources>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write(1);
        }
    }

    private static TestResourceFile load(Context context) throws Exception {
        TestResourceFile file = new TestResourceFile(context);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !file.isUpdateComplete(); i++) {
            Thread.sleep(50);
        }
        return file;
    }

    @Test
    public void unpacksTheServerPackageOnlyWhenItsVersionChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeServerZip(context, 2, "Hi");
        assertEquals("Hi", load(context).getString("hello"));
        assertFalse(new File(context.getFilesDir(), "escaped.txt").exists());

        // Same version: the unpacked files stay as they are.
        new File(context.getFilesDir(), "test_res/res/values/test_strings.xml").delete();
        writeServerZip(context, 2, "Hey");
        assertEquals(null, load(context).getString("hello"));

        writeServerZip(context, 3, "Hey");
        assertEquals("Hey", load(context).getString("hello"));
    }
}
