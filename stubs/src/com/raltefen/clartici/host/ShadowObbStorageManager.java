package com.raltefen.clartici.host;

import android.os.Handler;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Play expansion host, not part of the app: a Robolectric shadow of StorageManager
 * (ShadowStorageManager's behaviour stays) that "mounts" an OBB, which Robolectric cannot. mountObb
 * makes a mount folder with placeholder growth frames, drawable/day<a>_<b>_<NN>.png (a small PNG,
 * one colour per stage), then calls the listener with MOUNTED on the main looper. Registered in
 * src/test/resources/robolectric.properties.
 */
@Implements(StorageManager.class)
public class ShadowObbStorageManager extends ShadowStorageManager {
    private final Map<String, File> mounted = new HashMap<>();

    @Implementation
    protected boolean isObbMounted(String rawPath) {
        return mounted.containsKey(rawPath);
    }

    @Implementation
    protected String getMountedObbPath(String rawPath) {
        File dir = mounted.get(rawPath);
        return dir == null ? null : dir.getPath();
    }

    @Implementation
    protected boolean mountObb(final String rawPath, String key, final OnObbStateChangeListener listener) {
        try {
            File dir = RuntimeEnvironment.getTempDirectory().create("obb").toFile();
            writeFrames(new File(dir, "drawable"));
            mounted.put(rawPath, dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onObbStateChange(rawPath, OnObbStateChangeListener.MOUNTED);
            }
        });
        return true;
    }

    /** stages 1_2 .. 27_28 and 28_28, 31 frames each (61 for 27_28) */
    private static void writeFrames(File drawable) throws IOException {
        drawable.mkdirs();
        for (int a = 1; a <= 28; a++) {
            String stage = a + "_" + Math.min(a + 1, 28);
            byte[] png = png(stageColor(a));
            int frames = stage.equals("27_28") ? 61 : 31;
            for (int n = 1; n <= frames; n++) {
                Files.write(new File(drawable, "day" + stage + "_" + (n < 10 ? "0" : "") + n + ".png").toPath(), png);
            }
        }
    }

    /** colour of the frames of stage a_(a+1) */
    public static int stageColor(int a) {
        return new Color(200, a * 9, 100).getRGB();
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
