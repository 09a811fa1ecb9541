/*
 * Loads a Typeface for a font request, caches each success by request identifier and style, and
 * reports every outcome to a callback as a TypefaceResult. On the async path only the first caller
 * for a key starts a fetch. Later callers for the same key join its pending reply list, and all of
 * them are answered together when the fetch ends. The sync path fetches either on the calling
 * thread or on the shared pool with a timeout. Both paths go through fetchTypefaceResult, which
 * queries the provider, folds its codes into one status and builds the Typeface.
 */
package font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import collection.LruCache;
import collection.PendingMap;
import util.pool.ResultCallback;

abstract class FontLoader {

    static final LruCache typefaceCache = new LruCache(16);

    /**
     * Shared pool used when the async caller passes no executor; the timed sync path always uses
     * it.
     */
    private static final ExecutorService fontExecutor =
            AsyncExecutors.createThreadPool("fonts-androidx", 10, 10000);

    static final Object lock = new Object();

    /**
     * Maps a cache key to the ArrayList of reply callbacks waiting on a fetch in progress; it is
     * only read or changed while holding lock.
     */
    static final PendingMap pendingRequests = new PendingMap();

    private static String createCacheKey(FontRequest request, int weight) {
        return request.getIdentifier() + "-" + weight;
    }

    /**
     * Folds a FontResult into one status. Provider status 1 gives -2 and any other nonzero status
     * gives -3. With status 0, a null or empty font list gives 1, the first font with a nonzero
     * code decides the result, and otherwise the result is 0. For example, fonts with codes [0, 2,
     * -1] return 2, because the loop stops at the first nonzero code.
     */
    private static int getResultStatus(FontProviderApi.FontResult fontResult) {
        int statusCode = fontResult.getStatusCode();
        int status;
        int result;

        if (statusCode != 0) {
            if (fontResult.getStatusCode() != 1) {
                status = -3;
            } else {
                status = -2;
            }
        } else {
            FontProviderApi.FontInfo[] fonts = fontResult.getFonts();
            if (fonts == null || fonts.length == 0) {
                status = 1;
            } else {
                for (FontProviderApi.FontInfo font : fonts) {
                    result = font.getResultCode();
                    if (result != 0) {
                        // Negative font codes collapse to -3; positive ones pass through
                        // unchanged.
                        return result < 0 ? -3 : result;
                    }
                }

                status = 0;
            }
        }

        return status;
    }

    /**
     * Checks the cache again because a fetch for the same key may already have stored the
     * typeface. Only a non-null Typeface is cached, so a failed lookup is retried on the next
     * call.
     */
    static TypefaceResult fetchTypefaceResult(String cacheKey, Context context, FontRequest request, int style) {
        Typeface cachedTypeface = (Typeface) typefaceCache.get(cacheKey);
        if (cachedTypeface != null) {
            return new TypefaceResult(cachedTypeface);
        }

        FontProviderApi.FontResult fontResult;
        try {
            // Query the Font Provider for available fonts
            fontResult = FontQueryProvider.queryFonts(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            // A PackageManager.NameNotFoundException from the query is reported as status -1.
            return new TypefaceResult(-1);
        }

        int resultStatus = getResultStatus(fontResult);
        if (resultStatus != 0) {
            return new TypefaceResult(resultStatus);
        }

        Typeface typeface = TypefaceCompat.createFromFontInfo(
                context, null, fontResult.getFonts(), style);
        if (typeface == null) {
            return new TypefaceResult(-3);
        }

        typefaceCache.put(cacheKey, typeface);
        return new TypefaceResult(typeface);
    }

    /**
     * If the typeface is cached, the callback is answered and the typeface is returned at once.
     * Otherwise this returns null and answers the callback later.
     */
    static Typeface loadTypefaceAsync(final Context context, final FontRequest request, final int style, Executor executor, final HandlerFontCallback callback) {
        final String cacheKey = createCacheKey(request, style);
        Typeface cachedTypeface = (Typeface) typefaceCache.get(cacheKey);
        if (cachedTypeface != null) {
            callback.onResult(new TypefaceResult(cachedTypeface));
            return cachedTypeface;
        }

        ResultCallback reply = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((TypefaceResult) result);
            }

            public void handleResult(TypefaceResult typefaceResult) {
                // A null result, which CallbackRunnable delivers when the callable throws, becomes
                // -3.
                TypefaceResult result = typefaceResult == null ? new TypefaceResult(-3) : typefaceResult;
                callback.onResult(result);
            }
        };

        synchronized (lock) {
            // Add the reply callback to the reply list.
            ArrayList pendingReplies = (ArrayList) pendingRequests.get(cacheKey);
            // A fetch for this key is already running, so this caller's reply is queued and no
            // second fetch starts.
            if (pendingReplies != null) {
                pendingReplies.add(reply);
                return null;
            }

            pendingReplies = new ArrayList();
            pendingReplies.add(reply);
            // This caller owns the fetch; its own reply sits first in the list so it is answered
            // like any caller that joins later.
            pendingRequests.put(cacheKey, pendingReplies);
        }

        Callable fetchCallable = new Callable() {
            @Override
            public TypefaceResult call() {
                try {
                    return fetchTypefaceResult(cacheKey, context, request, style);
                } catch (Throwable t) {
                    // Any Throwable, Errors included, becomes -3, so the waiting replies always
                    // receive a result.
                    return new TypefaceResult(-3);
                }
            }
        };

        ResultCallback reply2 = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((TypefaceResult) result);
            }

            public void handleResult(TypefaceResult typefaceResult) {
                ArrayList replies;
                synchronized (lock) {
                    // The list is removed under lock before any reply runs, so a caller arriving
                    // after this point starts a new fetch instead of joining a finished list. The
                    // replies themselves run outside the lock.
                    replies = (ArrayList) pendingRequests.get(cacheKey);
                    if (replies == null) {
                        return;
                    }

                    pendingRequests.remove(cacheKey);
                }
                for (int i = 0; i < replies.size(); i++) {
                    ((ResultCallback) replies.get(i))
                            .onResult(typefaceResult);
                }
            }
        };

        if (executor == null) {
            executor = fontExecutor;
        }
        AsyncExecutors.executeAsync(executor, fetchCallable, reply2);
        return null;
    }

    /**
     * A timeout of -1 fetches on the calling thread; any other value waits that many milliseconds
     * for the shared pool. Returns the typeface, or null when the fetch fails.
     */
    static Typeface loadTypefaceSync(Context context, FontRequest request, HandlerFontCallback callback, int style, final int timeout) {
        final Context context2 = context;
        final FontRequest request2 = request;
        final int style2 = style;
        HandlerFontCallback handlerFontCallback = callback;
        final String cacheKey = createCacheKey(request, style);
        Typeface cachedTypeface = (Typeface) typefaceCache.get(cacheKey);
        if (cachedTypeface != null) {
            handlerFontCallback.onResult(new TypefaceResult(cachedTypeface));
            return cachedTypeface;
        } else if (timeout == -1) {
            // On this path an exception thrown by the fetch is not caught and reaches the caller.
            TypefaceResult result = fetchTypefaceResult(cacheKey, context, request, style);
            handlerFontCallback.onResult(result);
            return result.typeface;
        } else {
            Callable fetchCallable = new Callable() {
                @Override
                public TypefaceResult call() {
                    return fetchTypefaceResult(cacheKey, context2, request2, style2);
                }
            };

            try {
                TypefaceResult result2 = (TypefaceResult) AsyncExecutors.awaitResult(fontExecutor, fetchCallable, timeout);
                handlerFontCallback.onResult(result2);
                return result2.typeface;
            } catch (InterruptedException e) {
                handlerFontCallback.onResult(new TypefaceResult(-3));
                return null;
            }
        }
    }

    /**
     * Holds either a typeface with status 0 or a status code with a null typeface; isSuccess
     * checks only the code.
     */
    static final class TypefaceResult {
        final Typeface typeface;
        final int statusCode;

        TypefaceResult(Typeface typeface) {
            this.typeface = typeface;
            statusCode = 0;
        }

        TypefaceResult(int statusCode) {
            typeface = null;
            this.statusCode = statusCode;
        }

        boolean isSuccess() {
            return statusCode == 0;
        }
    }

}
