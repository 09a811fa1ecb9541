/*
 * Entry point for font-provider lookups. A caller can query the font records and build a Typeface
 * from them, or ask getFontTypeface to do both through FontLoader, either blocking or
 * asynchronously. FontInfo and FontResult are records with final fields describing a query's
 * output, and FontLoader folds their codes into a single status.
 */
package font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

import checks.Preconditions;

public abstract class FontProviderApi {

    public static Typeface fetchTypeface(Context context, CancellationSignal cancellationSignal, FontInfo[] fontInfos) {
        // Passes 0 as the style; the cancellation signal lets a caller abandon the build.
        return TypefaceCompat.createFromFontInfo(context, cancellationSignal, fontInfos, 0);
    }

    public static FontResult queryFonts(Context context, CancellationSignal cancellationSignal, FontRequest fontRequest) throws PackageManager.NameNotFoundException {
        return FontQueryProvider.queryFonts(context, fontRequest, cancellationSignal);
    }

    public static Typeface getFontTypeface(Context context, FontRequest fontRequest, int weight, boolean isBlocking, int timeout, Handler handler, FontCallback fontCallback) {
        HandlerFontCallback callback = new HandlerFontCallback(fontCallback, handler);
        // The weight is handed to FontLoader as its style argument and becomes part of the cache
        // key. In blocking mode a timeout of -1 fetches on the calling thread. Async mode uses
        // FontLoader's own pool and returns null unless the typeface is already cached.
        return isBlocking?FontLoader.loadTypefaceSync(context, fontRequest, callback, weight, timeout): FontLoader.loadTypefaceAsync(context, fontRequest, weight, null, callback);
    }

    public abstract static class FontCallback {
        public abstract void onRequestFailed(int resultCode);

        public abstract void onTypefaceRetrieved(Typeface typeface);
    }

    public static class FontInfo extends FontsContractCompat.FontInfo {
        private final Uri uri;
        private final int ttcIndex;
        private final int weight;
        private final boolean italic;
        private final int resultCode;

        public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            super(uri, ttcIndex, weight, italic, resultCode);
            // The uri must not be null; it goes through Preconditions.checkNotNull.
            this.uri = (Uri) Preconditions.checkNotNull(uri);
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
            this.resultCode = resultCode;
        }

        static FontInfo createFontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public Uri getUri() {
            return this.uri;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }
    }

    public static class FontResult {
        private final int statusCode;
        private final FontInfo[] fonts;

        public FontResult(int statusCode, FontInfo[] fonts) {
            this.statusCode = statusCode;
            // The array is stored as given, not copied. It may be null, which FontLoader treats
            // like an empty font list.
            this.fonts = fonts;
        }

        static FontResult createFontResult(int statusCode, FontInfo[] fonts) {
            return new FontResult(statusCode, fonts);
        }

        public FontInfo[] getFonts() {
            return this.fonts;
        }

        public int getStatusCode() {
            return this.statusCode;
        }
    }
}
