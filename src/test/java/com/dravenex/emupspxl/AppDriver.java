package com.dravenex.emupspxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.dravenex.emulator.EmuCore;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Does the host's part for tests and the start: launches MainActivity, answers the system file
 * picker and drives frames through the GL view's renderer.
 */
public class AppDriver {

    /**
     * Runs the main looper until the condition holds, for 20 s at most.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForProgress(MainActivity activity) throws InterruptedException {
        idleUntil(() -> activity.progressDialog == null || !activity.progressDialog.isAdded());
    }

    /**
     * Launches the activity and waits until the first-run assets are unpacked.
     */
    public static MainActivity start() throws InterruptedException {
        // The core outlives each test, as it outlives activities: start as a new process would
        EmuCore.instance().setInvalid(true);
        EmuCore.instance().resetKeys();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForProgress(activity);
        return activity;
    }

    /**
     * Runs a small image directly, as CopyRom does once a plain image is copied.
     */
    public static void runDisk(MainActivity activity) throws IOException {
        File image = new File(activity.getFilesDir(), "game.iso");
        Files.write(image.toPath(), new byte[16]);
        activity.RunDisk(image.getPath(), image.getPath(), "game.iso");
    }

    /**
     * Taps the load (or change) disk control and answers the picker with the file as a content://
     * document, then waits until the copy and extraction are done.
     */
    public static void pick(MainActivity activity, File file, boolean change) throws InterruptedException {
        pick(activity, file, file.getName(), change);
    }

    /**
     * As above, with the name the document provider reports for the file.
     */
    public static void pick(MainActivity activity, File file, String name, boolean change) throws InterruptedException {
        activity.findViewById(change ? R.id.change_disk : R.id.load_disk).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/" + Uri.encode(file.getName()));
        ContentResolver resolver = activity.getContentResolver();
        shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(OpenableColumns.DISPLAY_NAME));
        cursor.setResults(new Object[][] {{name}});
        shadowOf(resolver).setCursor(uri, cursor);

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        waitForProgress(activity);
    }

    /**
     * A GL that draws nothing and hands out texture names.
     */
    public static GL10 gl() {
        int[] names = {0};
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glGenTextures")) {
                ((IntBuffer) args[1]).put(0, ++names[0]);
            }
            Class<?> type = method.getReturnType();
            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        });
    }

    /**
     * Reads a private field that the program keeps to itself.
     */
    public static Object field(Object target, Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Creates the surface at the given size and draws that many frames.
     */
    public static void drawFrames(MainActivity activity, int width, int height, int frames) throws ReflectiveOperationException {
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(activity.findViewById(R.id.emuViewGLES_1), GLSurfaceView.class, "mRenderer");
        GL10 gl = gl();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(gl);
        }
    }
}
