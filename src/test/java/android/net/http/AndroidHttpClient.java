package android.net.http;

/**
 * Test class path only: Volley's request-queue factory names this legacy class, which android-all 15 no longer has.
 * Volley never uses it on API 9 and up.
 */
public final class AndroidHttpClient {
}
