package unnamed;

/**
 * The HTTP-auth api that HttpAuthCallback answers for; the calls go straight to the request's
 * android.webkit.HttpAuthHandler, so it holds nothing.
 */
public final class AuthHandlerApi {
}
