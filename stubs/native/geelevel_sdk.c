/* Stand-in for the vendor's libgeelevel_sdk (AtKit's natives; the real library and the game
 * server it talks to can't be had): it answers each call plainly and reports the session's
 * progress back through AtKit.onSceneChange, as the Java side waits for it. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int initialized, playing, session, fullKeyboardState, mouseMode, mouseMoveRatio = 100;
static char playToken[64];
static char players[1024] = "\"players\":[]}";

static void scene(JNIEnv *env, jclass kit, const char *name, const char *extra) {
    jmethodID onSceneChange = (*env)->GetStaticMethodID(env, kit, "onSceneChange",
                                                       "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring jname = (*env)->NewStringUTF(env, name);
    jstring jextra = (*env)->NewStringUTF(env, extra);
    (*env)->CallStaticIntMethod(env, kit, onSceneChange, jname, jextra);
    (*env)->DeleteLocalRef(env, jname);
    (*env)->DeleteLocalRef(env, jextra);
}

#define KIT(ret, name) JNIEXPORT ret JNICALL Java_com_media_atkit_AtKit_##name

KIT(jint, Init)(JNIEnv *env, jclass kit, jobject context, jstring info) {
    initialized = 1;
    scene(env, kit, "init", "{}");
    return 0;
}

KIT(jstring, GetVersion)(JNIEnv *env, jclass kit) { return (*env)->NewStringUTF(env, "stand-in-1.0"); }
KIT(jstring, GetPlayerToken)(JNIEnv *env, jclass kit) { return (*env)->NewStringUTF(env, playToken); }
KIT(jstring, GetPlayToken)(JNIEnv *env, jclass kit) { return (*env)->NewStringUTF(env, playToken); }
KIT(void, Free)(JNIEnv *env, jclass kit) {
    initialized = playing = 0;
    strcpy(players, "\"players\":[]}");
}

KIT(jint, StartGame)(JNIEnv *env, jclass kit, jstring info) {
    char extra[160];
    if (!initialized) {
        return -1;
    }
    session++;
    snprintf(playToken, sizeof playToken, "play-token-%d", session);
    scene(env, kit, "queueInfo", "{\"ranking\":0,\"avgTime\":0,\"waitingPeople\":0,\"waitingTotalNum\":0}");
    snprintf(extra, sizeof extra, "{\"id\":\"%d\",\"playToken\":\"%s\"}", session, playToken);
    scene(env, kit, "sdk_queue_ok", extra);
    snprintf(extra, sizeof extra, "{\"id\":\"%d\",\"pwd\":\"pwd-%d\"}", session, session);
    scene(env, kit, "sdk_start_game", extra);
    scene(env, kit, "conn", "{\"state\":\"connecting\"}");
    scene(env, kit, "conn", "{\"state\":\"connected\"}");
    playing = 1;
    snprintf(extra, sizeof extra, "{\"playToken\":\"%s\"}", playToken);
    scene(env, kit, "play", extra);
    return 0;
}

KIT(jint, StopGame)(JNIEnv *env, jclass kit, jint code) {
    char extra[64];
    playing = 0;
    snprintf(extra, sizeof extra, "{\"reason\":%d}", code);
    scene(env, kit, "sdk_stop_game", extra);
    scene(env, kit, "stop", "{\"reason\":\"normal\"}");
    return 0;
}

KIT(jint, LeaveQueue)(JNIEnv *env, jclass kit) { return 0; }
KIT(jint, JumpQueue)(JNIEnv *env, jclass kit, jstring info) { return 0; }
KIT(jint, ResumeGameProcess)(JNIEnv *env, jclass kit) { return 0; }
KIT(jint, GameArchived)(JNIEnv *env, jclass kit) { return 0; }
KIT(jint, WhetherSaveArchive)(JNIEnv *env, jclass kit, jstring info) { return 0; }
KIT(jint, SwitchGameArchive)(JNIEnv *env, jclass kit, jstring info) { return 0; }

KIT(jint, GetUserGameInfo)(JNIEnv *env, jclass kit, jstring info) {
    char extra[160];
    if (playing) {
        snprintf(extra, sizeof extra, "{\"data\":{\"deviceID\":\"%d\",\"playToken\":\"%s\",\"status\":1}}",
                 session, playToken);
        scene(env, kit, "userLast", extra);
    } else {
        scene(env, kit, "userLast", "{}");
    }
    return 0;
}

/* The distributed {"players":[...]} is kept, and a query answers with it. */
KIT(jint, ControlPowerDistribute)(JNIEnv *env, jclass kit, jstring info) {
    const char *text = (*env)->GetStringUTFChars(env, info, NULL);
    if (text[0] == '{' && strlen(text) < sizeof players) {
        strcpy(players, text + 1);
    }
    (*env)->ReleaseStringUTFChars(env, info, text);
    scene(env, kit, "powerChange", "{\"code\":0}");
    return 0;
}

KIT(jint, ControlPowerQuery)(JNIEnv *env, jclass kit, jstring info) {
    char extra[sizeof players + 16];
    snprintf(extra, sizeof extra, "{\"code\":0,%s", players);
    scene(env, kit, "powerQuery", extra);
    return 0;
}

KIT(jint, GetPinCode)(JNIEnv *env, jclass kit) {
    char extra[160];
    snprintf(extra, sizeof extra, "{\"code\":0,\"playToken\":\"%s\",\"pinCode\":\"%06d\",\"validityRemaining\":300}",
             playToken, session);
    scene(env, kit, "powerCode", extra);
    return 0;
}

KIT(jint, CaptureGameImage)(JNIEnv *env, jclass kit, jstring info) { return playing ? 0 : -1; }
KIT(jint, CmdToCloud)(JNIEnv *env, jclass kit, jstring info) { return playing ? 0 : -1; }
KIT(jint, NotifyNetworkChange)(JNIEnv *env, jclass kit, jint type) { return 0; }
KIT(jint, EnableAudio)(JNIEnv *env, jclass kit, jint enable) { return 0; }
KIT(jint, SetFullKeyboardState)(JNIEnv *env, jclass kit, jint state) { fullKeyboardState = state; return 0; }
KIT(jint, GetFullKeyboardState)(JNIEnv *env, jclass kit) { return fullKeyboardState; }
KIT(jint, SetMouseMode)(JNIEnv *env, jclass kit, jint mode) { mouseMode = mode; return 0; }
KIT(jint, GetMouseMode)(JNIEnv *env, jclass kit) { return mouseMode; }
KIT(jint, SetMouseMoveRatio)(JNIEnv *env, jclass kit, jint ratio) { mouseMoveRatio = ratio; return 0; }
KIT(jint, GetMouseMoveRatio)(JNIEnv *env, jclass kit) { return mouseMoveRatio; }
KIT(jint, GetMouseCoordinate)(JNIEnv *env, jclass kit) { return 0; }
KIT(jint, SendKeyboardData)(JNIEnv *env, jclass kit, jint state, jint value, jint modifier, jint ts) {
    return playing ? 0 : -1;
}
KIT(jint, SendMouseData)(JNIEnv *env, jclass kit, jint a1, jint a2, jint a3, jint a4, jint a5, jint ts) {
    return playing ? 0 : -1;
}
KIT(jint, SendGamePadData)(JNIEnv *env, jclass kit, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6) {
    return playing ? 0 : -1;
}
KIT(jint, SetVideoResolution)(JNIEnv *env, jclass kit, jint width, jint height) { return 0; }
KIT(jint, SetVideoFps)(JNIEnv *env, jclass kit, jint fps) { return fps == 30 || fps == 60 ? 0 : -1; }
KIT(jint, SetVideoBitrate)(JNIEnv *env, jclass kit, jint bitrate) { return 0; }
KIT(jint, SetVideoStreamDimensions)(JNIEnv *env, jclass kit, jint dimensions) { return 0; }
KIT(jint, SetVirtualKeys)(JNIEnv *env, jclass kit, jstring keys) { return 0; }
