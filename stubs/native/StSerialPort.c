/*
 * Stand-in for the device's native library libStSerialPort (not available off the device):
 * a small JNI library with the natives of SerialPort.NativeFunctions and its NativeTermios, each
 * the thin call of the host's libc that its name gives. Library version 1 (TCSANOW = 0); the
 * Java side accepts versions 0 to 1.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>
#include <sys/file.h>
#include <sys/select.h>

#define FN(name) Java_com_ralvivan_support_util_SerialPort_00024NativeFunctions_00024NativeTermios_##name

/* The int inside java.io.FileDescriptor: "fd" on the JVM, "descriptor" on Android. */
static jfieldID fd_field(JNIEnv *env) {
	jclass c = (*env)->FindClass(env, "java/io/FileDescriptor");
	jfieldID f = (*env)->GetFieldID(env, c, "fd", "I");
	if (f == NULL) {
		(*env)->ExceptionClear(env);
		f = (*env)->GetFieldID(env, c, "descriptor", "I");
	}
	return f;
}

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

static void to_c(JNIEnv *env, jobject t, struct termios *s) {
	jbyteArray cc = (*env)->GetObjectField(env, t, field(env, t, "c_cc", "[B"));
	jsize n = cc == NULL ? 0 : (*env)->GetArrayLength(env, cc);
	memset(s, 0, sizeof *s);
	s->c_iflag = (*env)->GetIntField(env, t, field(env, t, "c_iflag", "I"));
	s->c_oflag = (*env)->GetIntField(env, t, field(env, t, "c_oflag", "I"));
	s->c_cflag = (*env)->GetIntField(env, t, field(env, t, "c_cflag", "I"));
	s->c_lflag = (*env)->GetIntField(env, t, field(env, t, "c_lflag", "I"));
	s->c_line = (*env)->GetByteField(env, t, field(env, t, "c_line", "B"));
	if (n > 0)
		(*env)->GetByteArrayRegion(env, cc, 0, n < NCCS ? n : NCCS, (jbyte *) s->c_cc);
	/* the speed lives in c_cflag; keep the libc's own speed fields in step with it */
	cfsetispeed(s, cfgetospeed(s));
}

static void to_java(JNIEnv *env, const struct termios *s, jobject t) {
	jbyteArray cc = (*env)->GetObjectField(env, t, field(env, t, "c_cc", "[B"));
	jsize n = cc == NULL ? 0 : (*env)->GetArrayLength(env, cc);
	(*env)->SetIntField(env, t, field(env, t, "c_iflag", "I"), s->c_iflag);
	(*env)->SetIntField(env, t, field(env, t, "c_oflag", "I"), s->c_oflag);
	(*env)->SetIntField(env, t, field(env, t, "c_cflag", "I"), s->c_cflag);
	(*env)->SetIntField(env, t, field(env, t, "c_lflag", "I"), s->c_lflag);
	(*env)->SetByteField(env, t, field(env, t, "c_line", "B"), s->c_line);
	if (n > 0)
		(*env)->SetByteArrayRegion(env, cc, 0, n < NCCS ? n : NCCS, (const jbyte *) s->c_cc);
}

JNIEXPORT jint JNICALL FN(errno)(JNIEnv *env, jclass c) { return errno; }
JNIEXPORT jint JNICALL FN(getVersion)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jint JNICALL FN(sizeOfLong)(JNIEnv *env, jclass c) { return sizeof(long); }
JNIEXPORT jint JNICALL FN(tcflush)(JNIEnv *env, jclass c, jint fd, jint q) { return tcflush(fd, q); }
JNIEXPORT jint JNICALL FN(close)(JNIEnv *env, jclass c, jint fd) { return close(fd); }
JNIEXPORT jint JNICALL FN(tcflow)(JNIEnv *env, jclass c, jint fd, jint action) { return tcflow(fd, action); }
JNIEXPORT jint JNICALL FN(flock)(JNIEnv *env, jclass c, jint fd, jint operation) { return flock(fd, operation); }
JNIEXPORT jint JNICALL FN(fcntl__IIJ)(JNIEnv *env, jclass c, jint fd, jint cmd, jlong arg) { return fcntl(fd, cmd, (long) arg); }

JNIEXPORT jint JNICALL Java_com_ralvivan_support_util_SerialPort_00024NativeFunctions_getMinVersion(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL Java_com_ralvivan_support_util_SerialPort_00024NativeFunctions_getMaxVersion(JNIEnv *env, jclass c) { return 1; }

JNIEXPORT jint JNICALL FN(read)(JNIEnv *env, jclass c, jint fd, jbyteArray bytes) {
	jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
	int n = read(fd, b, (*env)->GetArrayLength(env, bytes));
	int err = errno;
	(*env)->ReleaseByteArrayElements(env, bytes, b, 0);
	errno = err;
	return n;
}

JNIEXPORT jint JNICALL FN(write)(JNIEnv *env, jclass c, jint fd, jbyteArray bytes) {
	jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
	int n = write(fd, b, (*env)->GetArrayLength(env, bytes));
	int err = errno;
	(*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
	errno = err;
	return n;
}

/* fcntl's lock commands on a Flock; what the call fills in (F_GETLK) goes back to it */
JNIEXPORT jint JNICALL FN(fcntl__IILcom_ralvivan_support_util_SerialPort_00024NativeFunctions_00024NativeTermios_00024Flock_2)(
		JNIEnv *env, jclass c, jint fd, jint cmd, jobject l) {
	struct flock s = {
		.l_type = (*env)->GetShortField(env, l, field(env, l, "l_type", "S")),
		.l_whence = (*env)->GetShortField(env, l, field(env, l, "l_whence", "S")),
		.l_start = (*env)->GetLongField(env, l, field(env, l, "l_start", "J")),
		.l_len = (*env)->GetLongField(env, l, field(env, l, "l_len", "J")),
		.l_pid = (*env)->GetIntField(env, l, field(env, l, "l_pid", "I")),
	};
	int r = fcntl(fd, cmd, &s);
	int err = errno;
	(*env)->SetShortField(env, l, field(env, l, "l_type", "S"), s.l_type);
	(*env)->SetShortField(env, l, field(env, l, "l_whence", "S"), s.l_whence);
	(*env)->SetLongField(env, l, field(env, l, "l_start", "J"), s.l_start);
	(*env)->SetLongField(env, l, field(env, l, "l_len", "J"), s.l_len);
	(*env)->SetIntField(env, l, field(env, l, "l_pid", "I"), s.l_pid);
	errno = err;
	return r;
}

JNIEXPORT jint JNICALL FN(open)(JNIEnv *env, jclass c, jstring path, jint flags) {
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	int fd = open(p, flags);
	int err = errno;
	(*env)->ReleaseStringUTFChars(env, path, p);
	errno = err;
	return fd;
}

JNIEXPORT jobject JNICALL FN(xCreateCorrespondingFileDescriptorByFd)(JNIEnv *env, jclass c, jint fd) {
	jclass k = (*env)->FindClass(env, "java/io/FileDescriptor");
	jobject o = (*env)->NewObject(env, k, (*env)->GetMethodID(env, k, "<init>", "()V"));
	(*env)->SetIntField(env, o, fd_field(env), fd);
	return o;
}

JNIEXPORT jint JNICALL FN(xPeekFdFromCorrespondingFileDescriptor)(JNIEnv *env, jclass c, jobject o) {
	return (*env)->GetIntField(env, o, fd_field(env));
}

static const struct { int rate; speed_t flag; } speeds[] = {
	{ 1200, B1200 }, { 2400, B2400 }, { 4800, B4800 }, { 9600, B9600 }, { 19200, B19200 },
	{ 38400, B38400 }, { 57600, B57600 }, { 115200, B115200 }, { 230400, B230400 },
	{ 460800, B460800 }, { 921600, B921600 },
};

JNIEXPORT jint JNICALL FN(xGetSpeedFlag)(JNIEnv *env, jclass c, jint rate) {
	for (unsigned i = 0; i < sizeof speeds / sizeof speeds[0]; i++)
		if (speeds[i].rate == rate)
			return speeds[i].flag;
	return -1;
}

JNIEXPORT jint JNICALL FN(xGetSpeedRate)(JNIEnv *env, jclass c, jint flag) {
	for (unsigned i = 0; i < sizeof speeds / sizeof speeds[0]; i++)
		if (speeds[i].flag == (speed_t) flag)
			return speeds[i].rate;
	return -1;
}

JNIEXPORT jint JNICALL FN(cfmakeraw)(JNIEnv *env, jclass c, jobject t) {
	struct termios s;
	to_c(env, t, &s);
	cfmakeraw(&s);
	to_java(env, &s, t);
	return 0;
}

static jint set_speed(JNIEnv *env, jobject t, jint speed, int (*set)(struct termios *, speed_t)) {
	struct termios s;
	to_c(env, t, &s);
	int r = set(&s, speed);
	to_java(env, &s, t);
	return r;
}

JNIEXPORT jint JNICALL FN(cfgetispeed)(JNIEnv *env, jclass c, jobject t) {
	struct termios s;
	to_c(env, t, &s);
	return cfgetispeed(&s);
}

JNIEXPORT jint JNICALL FN(cfgetospeed)(JNIEnv *env, jclass c, jobject t) {
	struct termios s;
	to_c(env, t, &s);
	return cfgetospeed(&s);
}

JNIEXPORT jint JNICALL FN(cfsetispeed)(JNIEnv *env, jclass c, jobject t, jint speed) {
	return set_speed(env, t, speed, cfsetispeed);
}

JNIEXPORT jint JNICALL FN(cfsetospeed)(JNIEnv *env, jclass c, jobject t, jint speed) {
	return set_speed(env, t, speed, cfsetospeed);
}

JNIEXPORT jint JNICALL FN(tcgetattr)(JNIEnv *env, jclass c, jint fd, jobject t) {
	struct termios s;
	int r = tcgetattr(fd, &s);
	if (r == 0)
		to_java(env, &s, t);
	return r;
}

JNIEXPORT jint JNICALL FN(tcsetattr)(JNIEnv *env, jclass c, jint fd, jint action, jobject t) {
	struct termios s;
	to_c(env, t, &s);
	return tcsetattr(fd, action, &s);
}

static int fill(JNIEnv *env, jintArray fds, fd_set *set, int max) {
	FD_ZERO(set);
	jsize n = fds == NULL ? 0 : (*env)->GetArrayLength(env, fds);
	jint buf[n > 0 ? n : 1];
	if (n > 0)
		(*env)->GetIntArrayRegion(env, fds, 0, n, buf);
	for (jsize i = 0; i < n; i++) {
		FD_SET(buf[i], set);
		if (buf[i] > max)
			max = buf[i];
	}
	return max;
}

/* ret[k] gets the fds of the k-th array that select left set */
static void ready(JNIEnv *env, jintArray fds, fd_set *set, jobjectArray ret, int k) {
	jsize n = fds == NULL ? 0 : (*env)->GetArrayLength(env, fds), m = 0;
	jint buf[n > 0 ? n : 1];
	if (n > 0)
		(*env)->GetIntArrayRegion(env, fds, 0, n, buf);
	for (jsize i = 0; i < n; i++)
		if (FD_ISSET(buf[i], set))
			buf[m++] = buf[i];
	jintArray out = (*env)->NewIntArray(env, m);
	(*env)->SetIntArrayRegion(env, out, 0, m, buf);
	(*env)->SetObjectArrayElement(env, ret, k, out);
}

JNIEXPORT jint JNICALL FN(select)(JNIEnv *env, jclass c, jintArray r, jintArray w, jintArray e, jlong sec,
		jlong usec, jobjectArray ret) {
	fd_set rs, ws, es;
	int max = fill(env, e, &es, fill(env, w, &ws, fill(env, r, &rs, -1)));
	struct timeval tv = { sec, usec };
	int n = select(max + 1, &rs, &ws, &es, &tv);
	int err = errno;
	if (n > 0 && ret != NULL) {
		ready(env, r, &rs, ret, 0);
		ready(env, w, &ws, ret, 1);
		ready(env, e, &es, ret, 2);
	}
	errno = err;
	return n;
}
