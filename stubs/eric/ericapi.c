/*
 * Stand-in for the native ERiC library, bound by eric.Eric through JNA. It keeps the settings,
 * opens PKCS#12 files as tokens, posts the XML to transfer.test.url (see stubs/annahme), decodes
 * base64 data packages and checks IBAN and BIC. Only for tests and development.
 */
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include <curl/curl.h>
#include <openssl/err.h>
#include <openssl/evp.h>
#include <openssl/pkcs12.h>

#define RC_OK 0
#define RC_REGELPRUEFUNG 610001002
#define RC_SERVER_FEHLER 610101210
#define RC_PROXY 610101276
#define RC_KEINE_VERBINDUNG 610101278
#define RC_PROXY_ANMELDUNG 610101280
#define RC_PROXY_PORT 610101284
#define RC_HTTP 610101292
#define RC_TOKEN 610201101
#define RC_PIN 610201106
#define RC_BASE64 610301001
#define RC_IBAN 610301200
#define RC_BIC 610301300

struct property {
	char *name;
	char *value;
	struct property *next;
};

struct buffer {
	char *data;
	size_t length;
};

static struct property *properties;
/* The path of the PKCS#12 file per token; the handle is the index plus one. */
static char **tokens;
static int tokenCount;
static char *logFile;

/* The value of a setting, NULL when it is not set or empty. */
static const char *property(const char *name)
{
	for (struct property *p = properties; p != NULL; p = p->next) {
		if (strcmp(p->name, name) == 0) {
			return p->value != NULL && *p->value != '\0' ? p->value : NULL;
		}
	}
	return NULL;
}

static PKCS12 *loadPkcs12(const char *path)
{
	FILE *file = fopen(path, "rb");
	if (file == NULL) {
		return NULL;
	}
	PKCS12 *p12 = d2i_PKCS12_fp(file, NULL);
	fclose(file);
	return p12;
}

/* 1 when the file opens with the pin; NULL or "" tries the empty password. */
static int opens(PKCS12 *p12, const char *pin)
{
	EVP_PKEY *key = NULL;
	X509 *cert = NULL;
	int ok = p12 != NULL && PKCS12_parse(p12, pin, &key, &cert, NULL);
	EVP_PKEY_free(key);
	X509_free(cert);
	ERR_clear_error();
	return ok;
}

static int checkPin(int token, const char *pin)
{
	if (token < 1 || token > tokenCount || tokens[token - 1] == NULL) {
		return RC_TOKEN;
	}
	PKCS12 *p12 = loadPkcs12(tokens[token - 1]);
	int ok = opens(p12, pin);
	PKCS12_free(p12);
	return ok ? RC_OK : RC_PIN;
}

static size_t collect(char *data, size_t size, size_t count, void *userdata)
{
	struct buffer *buffer = userdata;
	char *grown = realloc(buffer->data, buffer->length + size * count + 1);
	if (grown == NULL) {
		return 0;
	}
	memcpy(grown + buffer->length, data, size * count);
	buffer->length += size * count;
	grown[buffer->length] = '\0';
	buffer->data = grown;
	return size * count;
}

/* Posts the xml; the answer body goes to body, the return code tells how it ended. */
static int post(const char *xml, struct buffer *body)
{
	const char *url = property("transfer.test.url");
	const char *proxy = property("http.proxy_host");
	const char *port = property("http.proxy_port");
	const char *auth = property("http.proxy_auth");
	char *end = NULL;
	long portNumber = port != NULL ? strtol(port, &end, 10) : 0;
	long status = 0, connectStatus = 0;

	if (url == NULL) {
		return RC_KEINE_VERBINDUNG;
	}
	if (proxy != NULL && port != NULL && (*end != '\0' || portNumber < 1 || portNumber > 65535)) {
		return RC_PROXY_PORT;
	}
	CURL *curl = curl_easy_init();
	struct curl_slist *headers = curl_slist_append(NULL, "Content-Type: application/xml");
	curl_easy_setopt(curl, CURLOPT_URL, url);
	curl_easy_setopt(curl, CURLOPT_HTTPHEADER, headers);
	curl_easy_setopt(curl, CURLOPT_POSTFIELDS, xml);
	curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, collect);
	curl_easy_setopt(curl, CURLOPT_WRITEDATA, body);
	curl_easy_setopt(curl, CURLOPT_CONNECTTIMEOUT, 20L);
	/* "" keeps curl from taking a proxy from the environment. */
	curl_easy_setopt(curl, CURLOPT_PROXY, proxy != NULL ? proxy : "");
	if (proxy != NULL) {
		if (port != NULL) {
			curl_easy_setopt(curl, CURLOPT_PROXYPORT, portNumber);
		}
		if (property("http.proxy_username") != NULL) {
			curl_easy_setopt(curl, CURLOPT_PROXYUSERNAME, property("http.proxy_username"));
			curl_easy_setopt(curl, CURLOPT_PROXYPASSWORD, property("http.proxy_password"));
		}
		if (auth != NULL) {
			/* The values that Einstellungen stores. */
			long method = strcmp(auth, "Any") == 0 ? CURLAUTH_ANY
					: strcmp(auth, "Digest") == 0 ? CURLAUTH_DIGEST
					: strcmp(auth, "DigestIE") == 0 ? CURLAUTH_DIGEST_IE
					: strcmp(auth, "NTLM") == 0 ? CURLAUTH_NTLM
					: strcmp(auth, "SPNEGO") == 0 ? CURLAUTH_NEGOTIATE : CURLAUTH_BASIC;
			curl_easy_setopt(curl, CURLOPT_PROXYAUTH, method);
		}
	}
	CURLcode result = curl_easy_perform(curl);
	curl_easy_getinfo(curl, CURLINFO_RESPONSE_CODE, &status);
	curl_easy_getinfo(curl, CURLINFO_HTTP_CONNECTCODE, &connectStatus);
	curl_slist_free_all(headers);
	curl_easy_cleanup(curl);

	if (proxy != NULL && (status == 407 || connectStatus == 407)) {
		return RC_PROXY_ANMELDUNG;
	}
	if (result != CURLE_OK) {
		/* With a proxy set, curl connects only to the proxy. */
		return proxy != NULL && (result == CURLE_COULDNT_CONNECT || result == CURLE_COULDNT_RESOLVE_PROXY)
				? RC_PROXY : RC_KEINE_VERBINDUNG;
	}
	switch (status) {
	case 200:
		return RC_OK;
	case 422:
		return RC_REGELPRUEFUNG;
	case 409:
		return RC_SERVER_FEHLER;
	default:
		return RC_HTTP;
	}
}

int ericapi_start(const char *logDir)
{
	curl_global_init(CURL_GLOBAL_DEFAULT);
	if (logDir != NULL) {
		logFile = malloc(strlen(logDir) + sizeof("/ericapi.log"));
		sprintf(logFile, "%s/ericapi.log", logDir);
	}
	return RC_OK;
}

int ericapi_end(void)
{
	while (properties != NULL) {
		struct property *next = properties->next;
		free(properties->name);
		free(properties->value);
		free(properties);
		properties = next;
	}
	for (int i = 0; i < tokenCount; i++) {
		free(tokens[i]);
	}
	free(tokens);
	tokens = NULL;
	tokenCount = 0;
	free(logFile);
	logFile = NULL;
	curl_global_cleanup();
	return RC_OK;
}

int ericapi_set_property(const char *name, const char *value)
{
	struct property *p = properties;
	while (p != NULL && strcmp(p->name, name) != 0) {
		p = p->next;
	}
	if (p == NULL) {
		p = calloc(1, sizeof(struct property));
		p->name = strdup(name);
		p->next = properties;
		properties = p;
	}
	free(p->value);
	p->value = value != NULL ? strdup(value) : NULL;
	return RC_OK;
}

int ericapi_token_open(const char *path, int *handle, int *needsPin)
{
	PKCS12 *p12 = loadPkcs12(path);
	if (p12 == NULL) {
		ERR_clear_error();
		return RC_TOKEN;
	}
	*needsPin = !opens(p12, NULL);
	PKCS12_free(p12);
	tokens = realloc(tokens, (tokenCount + 1) * sizeof(char *));
	tokens[tokenCount++] = strdup(path);
	*handle = tokenCount;
	return RC_OK;
}

int ericapi_token_close(int handle)
{
	if (handle < 1 || handle > tokenCount) {
		return RC_TOKEN;
	}
	free(tokens[handle - 1]);
	tokens[handle - 1] = NULL;
	return RC_OK;
}

int ericapi_process(const char *xml, const char *datenart, int token, const char *pin,
		char **returnBuffer, char **serverAnswer)
{
	struct buffer body = { NULL, 0 };
	int rc = checkPin(token, pin);
	if (rc == RC_OK) {
		rc = post(xml, &body);
	}
	/* The return buffer holds the body only after a failed rule check. */
	int bodyIsReturnBuffer = rc == RC_REGELPRUEFUNG;
	int bodyIsAnswer = rc == RC_OK || rc == RC_SERVER_FEHLER || rc == RC_HTTP;
	*returnBuffer = bodyIsReturnBuffer && body.data != NULL ? body.data : strdup("");
	*serverAnswer = bodyIsAnswer && body.data != NULL ? body.data : strdup("");
	if (!bodyIsReturnBuffer && !bodyIsAnswer) {
		free(body.data);
	}

	if (logFile != NULL) {
		FILE *log = fopen(logFile, "a");
		if (log != NULL) {
			char now[32];
			time_t t = time(NULL);
			strftime(now, sizeof(now), "%Y-%m-%d %H:%M:%S", localtime(&t));
			fprintf(log, "%s %s %d\n", now, datenart, rc);
			fclose(log);
		}
	}
	return rc;
}

int ericapi_decode(int token, const char *pin, const unsigned char *input, int length,
		unsigned char **output, int *outputLength)
{
	int rc = checkPin(token, pin);
	int decoded = 0, last = 0;
	*output = NULL;
	*outputLength = 0;
	if (rc != RC_OK) {
		return rc;
	}
	/* Base64 never decodes to more bytes than it has characters. */
	unsigned char *result = malloc(length + 1);
	EVP_ENCODE_CTX *context = EVP_ENCODE_CTX_new();
	EVP_DecodeInit(context);
	if (EVP_DecodeUpdate(context, result, &decoded, input, length) < 0
			|| EVP_DecodeFinal(context, result + decoded, &last) < 0) {
		free(result);
		rc = RC_BASE64;
	} else {
		*output = result;
		*outputLength = decoded + last;
	}
	EVP_ENCODE_CTX_free(context);
	return rc;
}

/* ISO 13616: country letters, two check digits, up to 30 letters or digits; mod 97 gives 1. */
int ericapi_check_iban(const char *iban)
{
	size_t length = iban != NULL ? strlen(iban) : 0;
	int rest = 0;
	if (length < 15 || length > 34 || !isupper((unsigned char) iban[0]) || !isupper((unsigned char) iban[1])
			|| !isdigit((unsigned char) iban[2]) || !isdigit((unsigned char) iban[3])) {
		return RC_IBAN;
	}
	/* The first four characters count at the end, each letter as two digits (A = 10). */
	for (size_t i = 0; i < length; i++) {
		unsigned char c = iban[(i + 4) % length];
		if (isdigit(c)) {
			rest = (rest * 10 + c - '0') % 97;
		} else if (isupper(c)) {
			rest = (rest * 100 + c - 'A' + 10) % 97;
		} else {
			return RC_IBAN;
		}
	}
	return rest == 1 ? RC_OK : RC_IBAN;
}

/* ISO 9362: four letters bank, two letters country, two letters or digits location, optionally
 * three letters or digits branch. */
int ericapi_check_bic(const char *bic)
{
	size_t length = bic != NULL ? strlen(bic) : 0;
	if (length != 8 && length != 11) {
		return RC_BIC;
	}
	for (size_t i = 0; i < length; i++) {
		unsigned char c = bic[i];
		if (!isupper(c) && (i < 6 || !isdigit(c))) {
			return RC_BIC;
		}
	}
	return RC_OK;
}

void ericapi_free(void *p)
{
	free(p);
}
