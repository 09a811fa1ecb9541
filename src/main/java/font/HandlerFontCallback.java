/*
 * Turns a FontLoader.TypefaceResult into a FontCallback call: onTypefaceRetrieved on success,
 * otherwise onRequestFailed with the status code. The call is posted to the given Handler, or made
 * at once on the reporting thread when there is none.
 */
package font;

import android.os.Handler;

class HandlerFontCallback {
    private final FontProviderApi.FontCallback callback;
    private final Handler handler;

    HandlerFontCallback(FontProviderApi.FontCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    void onResult(final FontLoader.TypefaceResult result) {
        Runnable delivery = new Runnable() {
            public void run() {
                if (result.isSuccess()) {
                    callback.onTypefaceRetrieved(result.typeface);
                } else {
                    callback.onRequestFailed(result.statusCode);
                }
            }
        };
        if (handler == null) {
            delivery.run();
        } else {
            handler.post(delivery);
        }
    }
}
