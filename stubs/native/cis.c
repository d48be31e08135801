/*
 * Stand-in for the native "cis" SSL library (libcis), which the SSL channel
 * classes load with System.loadLibrary("cis").  Each JNI entry point that the
 * Java code calls hands the call to the stand-in Java class cis.NativeSSL,
 * which does the SSL work with the JVM's own SSL (javax.net.ssl); this side
 * then sets the fields that the Java code reads, as a native layer does: the
 * channel's socket, handshakeCompleted and updatedPort.
 *
 * SSL2 and the listed SSL3 suites are retired in the JVM's SSL, so the SSL
 * version, the cipher ids and the TLS rollback flag are taken and not used:
 * it negotiates with the JVM's enabled protocols and suites.
 * (acceptNative is declared by SSLBlockingServerChannel but never called.)
 */
#include <jni.h>

#define STAND_IN "cis/NativeSSL"

/* Calls a static method of the stand-in class; NULL with an exception pending on failure. */
static jobject call(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass c = (*env)->FindClass(env, STAND_IN);
    jmethodID m;
    jobject result;
    va_list args;

    if (c == NULL) {
        return NULL;
    }
    m = (*env)->GetStaticMethodID(env, c, name, sig);
    if (m == NULL) {
        return NULL;
    }
    va_start(args, sig);
    result = (*env)->CallStaticObjectMethodV(env, c, m, args);
    va_end(args);
    return (*env)->ExceptionCheck(env) ? NULL : result;
}

/* Gives a channel its handshaken socket. */
static void setSocket(JNIEnv *env, jobject channel, jobject socket)
{
    jclass c = (*env)->GetObjectClass(env, channel);

    (*env)->SetObjectField(env, channel,
                           (*env)->GetFieldID(env, c, "socket", "Ljava/net/Socket;"), socket);
    (*env)->SetBooleanField(env, channel,
                            (*env)->GetFieldID(env, c, "handshakeCompleted", "Z"), JNI_TRUE);
}

JNIEXPORT void JNICALL
Java_com_meltatra_ias_cis_channel_ssl_SSLBlockingChannel_initNative(JNIEnv *env, jclass cls)
{
    /* nothing to set up: each call looks up what it uses */
}

JNIEXPORT void JNICALL
Java_com_meltatra_ias_cis_channel_ssl_SSLBlockingServerChannel_initNative(JNIEnv *env, jclass cls)
{
    /* nothing to set up: each call looks up what it uses */
}

JNIEXPORT void JNICALL
Java_com_meltatra_ias_cis_channel_ssl_SSLManager_initializeNative(JNIEnv *env, jclass cls,
        jstring certDbPath, jstring passwordFile)
{
    jclass c = (*env)->FindClass(env, STAND_IN);
    jmethodID m;

    if (c == NULL) {
        return;
    }
    m = (*env)->GetStaticMethodID(env, c, "initialize", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, c, m, certDbPath, passwordFile);
    }
}

JNIEXPORT void JNICALL
Java_com_meltatra_ias_cis_channel_ssl_SSLBlockingChannel_connectNative(JNIEnv *env, jobject self,
        jstring localHostIP, jint localPort, jboolean localIPv6,
        jstring peerHostIP, jint peerPort, jboolean peerIPv6,
        jstring certname, jint sslVersion, jintArray ssl2CipherIDs, jintArray ssl3CipherIDs,
        jboolean tlsRollback)
{
    jobject socket = call(env, "connect",
                          "(Ljava/lang/String;ILjava/lang/String;ILjava/lang/String;)Ljava/net/Socket;",
                          localHostIP, localPort, peerHostIP, peerPort, certname);
    jint port;

    if (socket == NULL) {
        return;
    }
    setSocket(env, self, socket);
    port = (*env)->CallIntMethod(env, socket,
                                 (*env)->GetMethodID(env, (*env)->GetObjectClass(env, socket),
                                                     "getLocalPort", "()I"));
    (*env)->SetIntField(env, self,
                        (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "updatedPort", "I"),
                        port);
}

JNIEXPORT jobject JNICALL
Java_com_meltatra_ias_cis_channel_ssl_SSLBlockingChannel_getSSLSessionNative(JNIEnv *env, jobject self)
{
    jobject socket = (*env)->GetObjectField(env, self,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "socket", "Ljava/net/Socket;"));

    return call(env, "session",
                "(Ljava/net/Socket;)Lcom/meltatra/ias/cis/channel/ssl/CISSSLSession;", socket);
}

JNIEXPORT void JNICALL
Java_com_meltatra_ias_cis_channel_ssl_SSLBlockingChannel_closeNative(JNIEnv *env, jobject self)
{
    /* the socket is closed by the Java side; only the SSL state is left */
    (*env)->SetBooleanField(env, self,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "handshakeCompleted", "Z"),
            JNI_FALSE);
}

JNIEXPORT void JNICALL
Java_com_meltatra_ias_cis_channel_ssl_SSLBlockingServerChannel_acceptNativeAll(JNIEnv *env,
        jobject self, jobject clientChannel, jstring certname, jboolean clientAuth, jint timeout,
        jint sslVersion, jintArray ssl2Ciphers, jintArray ssl3Ciphers, jboolean tlsRollback)
{
    jobject server = (*env)->GetObjectField(env, self,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "serverSocket",
                               "Ljava/net/ServerSocket;"));
    jobject socket = call(env, "accept",
                          "(Ljava/net/ServerSocket;Ljava/lang/String;ZI)Ljava/net/Socket;",
                          server, certname, clientAuth, timeout);

    if (socket != NULL) {
        setSocket(env, clientChannel, socket);
    }
}
