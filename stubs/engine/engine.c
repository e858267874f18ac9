/*
 * STAND-IN, not the real thing: a small host (JNI) stand-in for the native scan engine
 * libikarusandroid.so, written from the Java callers (VirusScanner, AVDBUpdater, Checksum,
 * LicenseStore). It matches plain byte signatures from a text VDB and downloads a newer VDB
 * through java.net.URL; its licence store refuses every licence.
 *
 * VDB file (asset android.vdb, update payload and the file in the data dir are the same format):
 *   line 1: "<decimal version> <16 hex digits>" (the creation date, see AVDBUpdater)
 *   then:   "<decimal id> <NameWithoutSpaces> <hex byte pattern>"; '#' comments and blank lines ignored.
 * A file is infected when a pattern occurs anywhere in its first MAX_SCAN bytes.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <sys/stat.h>

#define MAX_SCAN (32L << 20)
#define MAX_VDB (8L << 20)

typedef struct { long id; char *name; unsigned char *pat; size_t len; } signature;

/* the loaded table and the directory it came from; both guarded by lock */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static signature *sigs;
static size_t nsigs;
static int loaded;
static char vdbdir[4096];

static void free_sigs(signature *s, size_t n)
{
	for (size_t i = 0; i < n; i++) { free(s[i].name); free(s[i].pat); }
	free(s);
}

/* reads at most cap bytes of a file into a NUL-terminated buffer; NULL if it cannot be read */
static char *read_file(const char *path, long cap, size_t *len)
{
	FILE *f = fopen(path, "rb");
	if (!f) return NULL;
	char *buf = malloc(cap + 1);
	size_t n = buf ? fread(buf, 1, cap, f) : 0;
	int bad = !buf || ferror(f);
	fclose(f);
	if (bad) { free(buf); return NULL; }
	buf[n] = 0;
	*len = n;
	return buf;
}

/* true when line (without CR/LF) is exactly "<decimal> <16 hex digits>" */
static int valid_header(const char *line, size_t n)
{
	size_t i = 0;
	while (i < n && isdigit((unsigned char)line[i])) i++;
	if (i == 0 || i >= n || line[i] != ' ' || n - i - 1 != 16) return 0;
	for (i++; i < n; i++)
		if (!isxdigit((unsigned char)line[i])) return 0;
	return 1;
}

/* length of the line at p without its CR/LF; *next points past the line */
static size_t line_at(char *p, char *end, char **next)
{
	char *nl = memchr(p, '\n', end - p);
	char *e = nl ? nl : end;
	*next = nl ? nl + 1 : end;
	if (e > p && e[-1] == '\r') e--;
	return e - p;
}

static int hexval(int c) { return isdigit(c) ? c - '0' : tolower(c) - 'a' + 10; }

/*
 * Parses a whole VDB held in buf. Returns 0 and the table (if out is not NULL), or 12 (wrong VDB
 * format, as ScanErrorMessages names it).
 */
static int parse_vdb(char *buf, size_t len, signature **out, size_t *outn)
{
	char *p = buf, *end = buf + len, *next;
	size_t n = line_at(p, end, &next);
	if (!valid_header(p, n)) return 12;
	signature *tab = NULL;
	size_t cnt = 0;
	for (p = next; p < end; p = next) {
		n = line_at(p, end, &next);
		char line[8192], name[256], hex[8192];
		long id;
		if (n >= sizeof line) goto bad;
		memcpy(line, p, n);
		line[n] = 0;
		char *t = line;
		while (isspace((unsigned char)*t)) t++;
		if (*t == 0 || *t == '#') continue;
		if (sscanf(t, "%ld %255s %8191s", &id, name, hex) != 3 || id < 1 || id > 2147483647L) goto bad;
		size_t hl = strlen(hex);
		if (hl == 0 || hl % 2) goto bad;
		for (size_t i = 0; i < hl; i++)
			if (!isxdigit((unsigned char)hex[i])) goto bad;
		signature *nt = realloc(tab, (cnt + 1) * sizeof *tab);
		if (!nt) goto bad;
		tab = nt;
		signature *s = &tab[cnt++];
		s->id = id;
		s->name = strdup(name);
		s->len = hl / 2;
		s->pat = malloc(s->len);
		if (!s->name || !s->pat) goto bad;
		for (size_t i = 0; i < s->len; i++)
			s->pat[i] = (unsigned char)(hexval(hex[2 * i]) << 4 | hexval(hex[2 * i + 1]));
	}
	if (out) { *out = tab; *outn = cnt; } else free_sigs(tab, cnt);
	return 0;
bad:
	free_sigs(tab, cnt);
	return 12;
}

/* loads <dir>android.vdb and swaps it in; 0, 9 (cannot be opened) or 12 (wrong format) */
static int load_vdb(const char *dir)
{
	char path[4200];
	size_t len;
	snprintf(path, sizeof path, "%sandroid.vdb", dir);
	char *buf = read_file(path, MAX_VDB, &len);
	if (!buf) return 9;
	signature *tab;
	size_t cnt;
	int rc = parse_vdb(buf, len, &tab, &cnt);
	free(buf);
	if (rc) return rc;
	pthread_mutex_lock(&lock);
	free_sigs(sigs, nsigs);
	sigs = tab;
	nsigs = cnt;
	loaded = 1;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* CRC-64/XZ: ECMA-182 polynomial, reflected (0xC96C5795D7870F42), init and final xor all ones */
static jlong crc64(const char *s)
{
	unsigned long long crc = ~0ULL;
	for (; s && *s; s++) {
		crc ^= (unsigned char)*s;
		for (int k = 0; k < 8; k++)
			crc = (crc >> 1) ^ (0xC96C5795D7870F42ULL & (0 - (crc & 1)));
	}
	return (jlong)~crc;
}

/* copies a Java string into buf (UTF-8); 0 when the string is null or too long */
static int get_str(JNIEnv *env, jstring js, char *buf, size_t size)
{
	if (!js) return 0;
	const char *s = (*env)->GetStringUTFChars(env, js, NULL);
	if (!s) return 0;
	int ok = strlen(s) < size;
	if (ok) strcpy(buf, s);
	(*env)->ReleaseStringUTFChars(env, js, s);
	return ok;
}

/* ---- com.torrilix.mobile.security.scanner.VirusScanner ---- */

JNIEXPORT jint JNICALL Java_com_torrilix_mobile_security_scanner_VirusScanner_LoadEngine(JNIEnv *env, jobject self, jstring dir)
{
	char d[4096];
	if (!get_str(env, dir, d, sizeof d)) return 9;
	int rc = load_vdb(d);
	if (rc == 0) {
		pthread_mutex_lock(&lock);
		strcpy(vdbdir, d);
		pthread_mutex_unlock(&lock);
	}
	return rc;
}

JNIEXPORT jstring JNICALL Java_com_torrilix_mobile_security_scanner_VirusScanner_ScanFile(JNIEnv *env, jobject self, jstring path)
{
	char p[4096], result[300];
	struct stat st;
	size_t len;
	if (!get_str(env, path, p, sizeof p)) return (*env)->NewStringUTF(env, "ERROR 2");
	if (stat(p, &st) != 0) return (*env)->NewStringUTF(env, "ERROR 3");
	if (!S_ISREG(st.st_mode)) return (*env)->NewStringUTF(env, "ERROR 2");
	char *buf = read_file(p, st.st_size < MAX_SCAN ? st.st_size : MAX_SCAN, &len);
	if (!buf) return (*env)->NewStringUTF(env, "ERROR 3");
	strcpy(result, "OK");
	pthread_mutex_lock(&lock);
	if (!loaded)
		strcpy(result, "ERROR 1");
	for (size_t i = 0; loaded && i < nsigs; i++)
		if (memmem(buf, len, sigs[i].pat, sigs[i].len)) {
			snprintf(result, sizeof result, "%s %ld", sigs[i].name, sigs[i].id);
			break;
		}
	pthread_mutex_unlock(&lock);
	free(buf);
	return (*env)->NewStringUTF(env, result);
}

/* ---- com.torrilix.mobile.security.updater.AVDBUpdater ---- */

JNIEXPORT jstring JNICALL Java_com_torrilix_mobile_security_updater_AVDBUpdater_GetEngineInfo(JNIEnv *env, jclass cls, jstring dir)
{
	return (*env)->NewStringUTF(env, "1.0.0.0\r\n");
}

/* line 1 of the VDB file, or "" when it is missing or malformed */
JNIEXPORT jstring JNICALL Java_com_torrilix_mobile_security_updater_AVDBUpdater_GetVDBInfo(JNIEnv *env, jclass cls, jstring file)
{
	char p[4096], line[256] = "";
	FILE *f;
	if (get_str(env, file, p, sizeof p) && (f = fopen(p, "rb"))) {
		if (!fgets(line, sizeof line, f)) line[0] = 0;
		fclose(f);
		line[strcspn(line, "\r\n")] = 0;
		if (!valid_header(line, strlen(line))) line[0] = 0;
	}
	return (*env)->NewStringUTF(env, line);
}

JNIEXPORT jint JNICALL Java_com_torrilix_mobile_security_updater_AVDBUpdater_ReloadVDB(JNIEnv *env, jclass cls)
{
	char d[4096];
	pthread_mutex_lock(&lock);
	strcpy(d, vdbdir);
	pthread_mutex_unlock(&lock);
	return d[0] ? load_vdb(d) : 9;
}

/* true (and the exception cleared) when the last JNI call threw */
static int failed(JNIEnv *env)
{
	if (!(*env)->ExceptionCheck(env)) return 0;
	(*env)->ExceptionClear(env);
	return 1;
}

/*
 * Downloads "http://" + url through java.net.URL. 200: the body, when it is a valid VDB, replaces
 * <dir>android.vdb (written to android.vdb.tmp, then renamed): 4. 204/304: 0. No connection: -1.
 * Other status or a bad body: -3.
 */
JNIEXPORT jint JNICALL Java_com_torrilix_mobile_security_updater_AVDBUpdater_UpdateVDB(JNIEnv *env, jobject self, jstring dir, jstring url)
{
	char d[4096], u[4096], full[4200], tmp[4300], dst[4300];
	if (!get_str(env, dir, d, sizeof d) || !get_str(env, url, u, sizeof u)) return -3;
	snprintf(full, sizeof full, "http://%s", u);

	jclass urlCls = (*env)->FindClass(env, "java/net/URL");
	jclass connCls = (*env)->FindClass(env, "java/net/URLConnection");
	jclass httpCls = (*env)->FindClass(env, "java/net/HttpURLConnection");
	jclass inCls = (*env)->FindClass(env, "java/io/InputStream");
	if (!urlCls || !connCls || !httpCls || !inCls) { failed(env); return -3; }

	jobject urlObj = (*env)->NewObject(env, urlCls, (*env)->GetMethodID(env, urlCls, "<init>", "(Ljava/lang/String;)V"),
			(*env)->NewStringUTF(env, full));
	if (failed(env)) return -3;
	jobject conn = (*env)->CallObjectMethod(env, urlObj, (*env)->GetMethodID(env, urlCls, "openConnection", "()Ljava/net/URLConnection;"));
	if (failed(env)) return -1;
	if (!(*env)->IsInstanceOf(env, conn, httpCls)) return -3;
	(*env)->CallVoidMethod(env, conn, (*env)->GetMethodID(env, connCls, "setConnectTimeout", "(I)V"), 10000);
	(*env)->CallVoidMethod(env, conn, (*env)->GetMethodID(env, connCls, "setReadTimeout", "(I)V"), 30000);
	jmethodID disconnect = (*env)->GetMethodID(env, httpCls, "disconnect", "()V");
	jint status = (*env)->CallIntMethod(env, conn, (*env)->GetMethodID(env, httpCls, "getResponseCode", "()I"));
	if (failed(env)) return -1;
	if (status != 200) {
		(*env)->CallVoidMethod(env, conn, disconnect);
		failed(env);
		return status == 204 || status == 304 ? 0 : -3;
	}

	jobject in = (*env)->CallObjectMethod(env, conn, (*env)->GetMethodID(env, connCls, "getInputStream", "()Ljava/io/InputStream;"));
	jbyteArray body = failed(env) ? NULL : (*env)->CallObjectMethod(env, in, (*env)->GetMethodID(env, inCls, "readAllBytes", "()[B"));
	if (failed(env)) body = NULL;
	if (in) { (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, inCls, "close", "()V")); failed(env); }
	(*env)->CallVoidMethod(env, conn, disconnect);
	failed(env);
	if (!body) return -3;

	jsize len = (*env)->GetArrayLength(env, body);
	if (len <= 0 || len > MAX_VDB) return -3;
	char *buf = malloc(len + 1);
	if (!buf) return -3;
	(*env)->GetByteArrayRegion(env, body, 0, len, (jbyte *)buf);
	buf[len] = 0;
	int rc = -3;
	if (parse_vdb(buf, len, NULL, NULL) == 0) {
		snprintf(tmp, sizeof tmp, "%sandroid.vdb.tmp", d);
		snprintf(dst, sizeof dst, "%sandroid.vdb", d);
		FILE *f = fopen(tmp, "wb");
		if (f) {
			int ok = fwrite(buf, 1, len, f) == (size_t)len;
			ok = (fclose(f) == 0) && ok;
			if (ok && rename(tmp, dst) == 0) rc = 4;
			else remove(tmp);
		}
	}
	free(buf);
	return rc;
}

/* ---- com.torrilix.mobile.security.common.Checksum ---- */

JNIEXPORT jlong JNICALL Java_com_torrilix_mobile_security_common_Checksum_CRC64(JNIEnv *env, jclass cls, jstring data)
{
	if (!data) return 0;
	const char *s = (*env)->GetStringUTFChars(env, data, NULL);
	jlong crc = crc64(s);
	if (s) (*env)->ReleaseStringUTFChars(env, data, s);
	return crc;
}

/* ---- com.torrilix.license.LicenseStore: a store that holds no licence and accepts none ---- */

JNIEXPORT jboolean JNICALL Java_com_torrilix_license_LicenseStore_importFromFileImpl(JNIEnv *env, jobject self,
		jstring storeDir, jstring licenseFile, jstring className, jstring methodName, jstring imei)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_torrilix_license_LicenseStore_isValidImpl(JNIEnv *env, jobject self,
		jstring storeDir, jstring storeName, jstring className, jstring methodName, jstring imei)
{
	return JNI_FALSE;
}

JNIEXPORT jlong JNICALL Java_com_torrilix_license_LicenseStore_getImei2crc64Impl(JNIEnv *env, jobject self,
		jstring imei, jstring className, jstring methodName)
{
	return Java_com_torrilix_mobile_security_common_Checksum_CRC64(env, NULL, imei);
}

JNIEXPORT jstring JNICALL Java_com_torrilix_license_LicenseStore_getLicenseDataImpl(JNIEnv *env, jobject self,
		jstring storeDir, jstring storeName, jstring className, jstring methodName, jstring imei)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL Java_com_torrilix_license_LicenseStore_cleanImpl(JNIEnv *env, jobject self, jstring folder)
{
	return JNI_TRUE;
}
