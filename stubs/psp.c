/*
 * Stand-in for libpsp, the emulator engine, which can't be had here. It emulates nothing: it keeps
 * what the bridge tells it, counts frames, makes a tone and a plain picture from the pressed keys,
 * and tells archives apart by their first bytes. Built into libpsp.so by the Maven build.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define VIEWPORT_WIDTH  480
#define VIEWPORT_HEIGHT 272
#define SAMPLES_PER_FRAME (44100 / 60)
#define CELL 30

static int controller_type[2];
static int pak[2];
static int zapper[2];
static int video_fx, gl_version, hi_quality_audio;
static int keys, analog[4], joystick_swap;
static long frames;
static int mouse_x, mouse_y, zapper_x, zapper_y;
static char disk[4096], save_path[4096];

#define BRIDGE(ret, name) JNIEXPORT ret JNICALL Java_com_dravenex_emulator_JniEmuBridge_##name

static void copy_string(JNIEnv *env, jstring from, char *to, size_t size)
{
    const char *chars;

    to[0] = 0;
    if (from == NULL)
        return;
    chars = (*env)->GetStringUTFChars(env, from, NULL);
    snprintf(to, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, from, chars);
}

BRIDGE(void, init)(JNIEnv *env, jobject self, jint width, jint height)
{
    frames = 0;
    keys = 0;
    disk[0] = 0;
    save_path[0] = 0;
}

BRIDGE(void, start)(JNIEnv *env, jobject self)
{
}

BRIDGE(void, emulate)(JNIEnv *env, jobject self, jint key_bits, jintArray analog_axes, jint swap, jint ff)
{
    (*env)->GetIntArrayRegion(env, analog_axes, 0, 4, analog);
    keys = key_bits;
    joystick_swap = swap;
    frames += ff ? 2 : 1;
}

BRIDGE(jint, readSfxBuffer)(JNIEnv *env, jobject self, jshortArray buffer)
{
    static jshort samples[SAMPLES_PER_FRAME * 2];
    jsize count = (*env)->GetArrayLength(env, buffer);
    int i;

    if (disk[0] == 0)
        return 0;
    if (count > SAMPLES_PER_FRAME * 2)
        count = SAMPLES_PER_FRAME * 2;
    /* A quiet square wave while any key is held, silence otherwise. */
    for (i = 0; i < count; i++)
        samples[i] = keys ? (((i / 2) / 50) % 2 ? 2000 : -2000) : 0;
    (*env)->SetShortArrayRegion(env, buffer, 0, count, samples);
    return count;
}

BRIDGE(void, setController)(JNIEnv *env, jobject self, jint controller, jint port, jint type)
{
    if (controller >= 0 && controller < 2)
        controller_type[controller] = type;
}

BRIDGE(jint, checkFileType)(JNIEnv *env, jobject self, jstring path)
{
    char name[4096];
    unsigned char head[6] = {0};
    FILE *file;

    copy_string(env, path, name, sizeof(name));
    file = fopen(name, "rb");
    if (file == NULL)
        return 0;
    fread(head, 1, sizeof(head), file);
    fclose(file);
    if (memcmp(head, "7z\xBC\xAF\x27\x1C", 6) == 0)
        return 1;
    if (memcmp(head, "PK\x03\x04", 4) == 0)
        return 2;
    if (memcmp(head, "Rar!\x1A\x07", 6) == 0)
        return 3;
    return 0;
}

BRIDGE(void, moveMouse)(JNIEnv *env, jobject self, jint port, jint dx, jint dy)
{
    mouse_x += dx;
    mouse_y += dy;
}

BRIDGE(void, fireZapper)(JNIEnv *env, jobject self, jint port, jint x, jint y)
{
    zapper_x = x;
    zapper_y = y;
}

BRIDGE(void, plugZapper)(JNIEnv *env, jobject self, jint port)
{
    zapper[port & 1] = 1;
}

BRIDGE(void, plugJoypad)(JNIEnv *env, jobject self, jint port)
{
    zapper[port & 1] = 0;
}

BRIDGE(void, setHiQualityAudio)(JNIEnv *env, jobject self, jboolean enabled)
{
    hi_quality_audio = enabled;
}

BRIDGE(void, setPak)(JNIEnv *env, jobject self, jint port, jint type)
{
    pak[port & 1] = type;
}

BRIDGE(jint, getControllerType)(JNIEnv *env, jobject self, jint port)
{
    return controller_type[port & 1];
}

BRIDGE(void, setVideoFx)(JNIEnv *env, jobject self, jint fx)
{
    video_fx = fx;
}

BRIDGE(jint, getViewportWidth)(JNIEnv *env, jobject self)
{
    return VIEWPORT_WIDTH;
}

BRIDGE(jint, getViewportHeight)(JNIEnv *env, jobject self)
{
    return VIEWPORT_HEIGHT;
}

/* A dark background with one light cell for each pressed key bit. */
BRIDGE(void, renderVP)(JNIEnv *env, jobject self, jobject bitmap, jint width, jint height)
{
    jclass bitmap_class = (*env)->GetObjectClass(env, bitmap);
    jmethodID erase = (*env)->GetMethodID(env, bitmap_class, "eraseColor", "(I)V");
    jmethodID set_pixels = (*env)->GetMethodID(env, bitmap_class, "setPixels", "([IIIIIII)V");
    jintArray cell = (*env)->NewIntArray(env, CELL * CELL);
    jint pixels[CELL * CELL];
    int bit;

    (*env)->CallVoidMethod(env, bitmap, erase, (jint) (0xFF102040 + (frames % 64)));
    for (bit = 0; bit < CELL * CELL; bit++)
        pixels[bit] = 0xFFF0F0F0;
    (*env)->SetIntArrayRegion(env, cell, 0, CELL * CELL, pixels);
    for (bit = 0; bit < 16; bit++) {
        if ((keys & (1 << bit)) && (bit + 1) * CELL <= width && CELL * 2 <= height)
            (*env)->CallVoidMethod(env, bitmap, set_pixels, cell, 0, CELL, bit * CELL, height / 2 - CELL / 2, CELL, CELL);
    }
    (*env)->DeleteLocalRef(env, cell);
}

BRIDGE(void, initGL)(JNIEnv *env, jobject self, jint version)
{
    gl_version = version;
}

BRIDGE(void, loadDisk)(JNIEnv *env, jobject self, jstring path, jstring save)
{
    copy_string(env, path, disk, sizeof(disk));
    copy_string(env, save, save_path, sizeof(save_path));
    frames = 0;
}

BRIDGE(void, changeDisk)(JNIEnv *env, jobject self, jstring path)
{
    copy_string(env, path, disk, sizeof(disk));
}
