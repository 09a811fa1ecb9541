package com.example.uhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import app.cancel.Cancellation;
import app.context.ContextDispatcher;
import app.contract.MultiplePermissionsContract;
import app.contract.StartActivityContract;
import app.iconlist.IconItem;
import app.iconlist.IconListAdapter;
import font.FontProviderApi;
import font.FontRequest;
import fontprovider.FontProviderStandIn;
import jobs.JobCancel;
import jobs.JobKeys;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import ranges.IntProgression;
import ranges.IntRange;
import ranges.IntRanges;
import util.anim.AnimUtils;
import util.pool.SynchronizedPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's helper packages do what their code describes. */
@RunWith(RobolectricTestRunner.class)
public class HelperPackagesTest {

    /**
     * Copies any Iterable into a List so that progressions and ranges can be compared with
     * assertEquals.
     */
    private static List<Integer> list(Iterable<Integer> values) {
        List<Integer> r = new ArrayList<>();
        values.forEach(r::add);
        return r;
    }

    @Test
    public void rangesStepCompareAndRangeTo() {
        // Starting at 1 and stepping by 4 gives 1, 5, 9; the next value, 13, is past 10, so the
        // last element is 9 and not the end bound.
        IntProgression p = new IntProgression(1, 10, 4);
        assertEquals(Arrays.asList(1, 5, 9), list(p));
        assertEquals(9, p.getLast());
        // Ranges whose start is past their end are empty; any two are expected to be equal and to
        // hash to -1.
        assertEquals(new IntRange(5, 1), new IntRange(3, 0));
        assertEquals(-1, new IntRange(5, 1).hashCode());
        assertEquals(34, new IntRange(1, 3).hashCode());
        // Non-empty ranges compare by both ends, so 1..3 and 1..4 differ.
        assertFalse(new IntRange(1, 3).equals(new IntRange(1, 4)));
        assertEquals("1..3", new IntRange(1, 3).toString());
        // An empty range yields nothing when iterated.
        assertTrue(list(new IntRange(5, 1)).isEmpty());
        assertEquals(Arrays.asList(1, 2, 3), list(IntRanges.rangeTo(1, 3)));
        assertEquals(7, IntRanges.max(7, -2));
        assertEquals(-2, IntRanges.min(7, -2));
        // A step of zero is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> IntProgression.Companion.fromClosedRange(1, 2, 0));
    }

    @Test
    public void animationCurvesAndInterpolation() {
        // At the halfway point ease-in is expected at 0.25 and ease-out at 0.75; ease-in-out is
        // 0.5 there and reaches exactly 1 at the end.
        assertEquals(0.25f, AnimUtils.easeInInterpolator.getInterpolation(0.5f), 1e-6);
        assertEquals(0.75f, AnimUtils.easeOutInterpolator.getInterpolation(0.5f), 1e-6);
        assertEquals(0.5f, AnimUtils.easeInOutInterpolator.getInterpolation(0.5f), 1e-6);
        assertEquals(1f, AnimUtils.easeInOutInterpolator.getInterpolation(1f), 1e-6);
        // Worked lerp: 10 + 0.25 × (20 − 10) = 12.5.
        assertEquals(12.5f, AnimUtils.lerp(10, 20, 0.25f), 1e-6);
        // Here 0.4 lies halfway between 0.2 and 0.6, so it maps to 50, halfway between 0 and 100.
        // The value 0.9 lies beyond 0.6 and is expected to stop at 100.
        assertEquals(50f, AnimUtils.mapRange(0, 100, 0.2f, 0.6f, 0.4f), 1e-4);
        assertEquals(100f, AnimUtils.mapRange(0, 100, 0.2f, 0.6f, 0.9f), 1e-6);
        // The exact value 1.5 is expected to come out as the int 2.
        assertEquals(2, AnimUtils.lerpInt(0, 3, 0.5f));
    }

    @Test
    public void poolHoldsAtMostItsSizeAndRefusesDoubleRelease() {
        // A pool of size one, so a second distinct release finds it full.
        SynchronizedPool pool = new SynchronizedPool(1);
        Object a = new Object();
        assertTrue(pool.release(a));
        // Releasing an instance that is already pooled throws, even though the pool is full; a new
        // instance is refused with false, and releasing null throws NullPointerException.
        assertThrows(IllegalStateException.class, () -> pool.release(a));
        assertFalse(pool.release(new Object()));
        assertThrows(NullPointerException.class, () -> pool.release(null));
        // Acquire hands back the released instance, then null once the pool is empty.
        assertSame(a, pool.acquire());
        assertNull(pool.acquire());
        assertThrows(IllegalArgumentException.class, () -> new SynchronizedPool(0));
    }

    @Test
    public void cancellationRunsItsListenerOnce() {
        // A second cancel does not run the listener again. A listener set after cancellation runs
        // at once, which is why the count reaches 2 without another cancel.
        Cancellation cancellation = new Cancellation();
        AtomicInteger calls = new AtomicInteger();
        cancellation.setOnCancelListener(calls::incrementAndGet);
        cancellation.cancel();
        cancellation.cancel();
        assertEquals(1, calls.get());
        cancellation.setOnCancelListener(calls::incrementAndGet);
        assertEquals(2, calls.get());
    }

    @Test
    public void contextDispatcherHandsTheContextToEveryListener() {
        // A listener added before dispatch is called at dispatch, and one added afterwards is
        // called at once with the stored context. After clearContext a new listener is not called,
        // so the size stays 2.
        ContextDispatcher dispatcher = new ContextDispatcher();
        List<Context> seen = new ArrayList<>();
        dispatcher.addListener(seen::add);
        Context context = RuntimeEnvironment.getApplication();
        dispatcher.dispatchContext(context);
        dispatcher.addListener(seen::add);
        assertEquals(Arrays.asList(context, context), seen);
        dispatcher.clearContext();
        dispatcher.addListener(seen::add);
        assertEquals(2, seen.size());
    }

    @Test
    public void contractsParseActivityResults() {
        // Four names but only three results. Only names that have a result appear, so "c" is
        // absent. The repeated "a" yields one entry that is false, even though its first result
        // (0, granted) allowed it.
        Intent data = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[]{"a", "b", "a", "c"})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[]{0, -1, -1});
        Map<String, Boolean> granted = new MultiplePermissionsContract().parseResult(Activity.RESULT_OK, data);
        assertEquals(2, granted.size());
        assertFalse(granted.get("a"));
        assertFalse(granted.get("b"));
        // A cancelled result gives an empty map that rejects changes.
        Map<String, Boolean> cancelled = new MultiplePermissionsContract().parseResult(Activity.RESULT_CANCELED, data);
        assertTrue(cancelled.isEmpty());
        assertThrows(UnsupportedOperationException.class, () -> cancelled.put("a", true));
        // The result code and the very same Intent are passed through.
        ActivityResult result = new StartActivityContract().parseResult(Activity.RESULT_OK, data);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertSame(data, result.getData());
    }

    @Test
    public void iconListReusesARowForAnotherItem() {
        Context context = RuntimeEnvironment.getApplication();
        IconListAdapter adapter = new IconListAdapter(context);
        adapter.setItems(Arrays.asList(new IconItem("scan", new ColorDrawable()), new IconItem("kill", new ColorDrawable())));
        // Passing an existing row back in reuses that row rebound to the new item; its label is
        // the row's second child.
        LinearLayout first = (LinearLayout) adapter.getView(0, null, null);
        assertSame(first, adapter.getView(1, first, null));
        assertEquals("kill", ((TextView) first.getChildAt(1)).getText().toString());
    }

    @Test
    public void jobCancelHandsTheCauseToTheJobInTheContext() {
        List<CancellationException> causes = new ArrayList<>();
        // The fake job registers itself under JobKeys.KEY and leaves the other Element methods to
        // Kotlin's default implementations, so it acts as a context holding only itself.
        JobKeys job = new JobKeys() {
            @Override
            public void cancel(CancellationException cause) {
                causes.add(cause);
            }

            @Override
            public CoroutineContext.Key<?> getKey() {
                return JobKeys.KEY;
            }

            @Override
            public <E extends Element> E get(CoroutineContext.Key<E> key) {
                return Element.DefaultImpls.get(this, key);
            }

            @Override
            public <R> R fold(R initial, kotlin.jvm.functions.Function2<? super R, ? super Element, ? extends R> operation) {
                return Element.DefaultImpls.fold(this, initial, operation);
            }

            @Override
            public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
                return Element.DefaultImpls.minusKey(this, key);
            }

            @Override
            public CoroutineContext plus(CoroutineContext other) {
                return Element.DefaultImpls.plus(this, other);
            }
        };
        CancellationException cause = new CancellationException("stop");
        // The recorded causes are expected to be the given cause from the two-argument call and
        // null from the four-argument overload. Cancelling an empty context reaches no job, so it
        // adds nothing.
        JobCancel.cancel(job, cause);
        JobCancel.cancel(job, cause, 1, null);
        JobCancel.cancel(EmptyCoroutineContext.INSTANCE, cause);
        assertEquals(Arrays.asList(cause, null), causes);
    }

    /** Installs the font-provider stand-in as a provider app would be installed. */
    private static void installFontProvider() {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = FontProviderStandIn.AUTHORITY;
        provider.packageName = FontProviderStandIn.PACKAGE;
        provider.name = FontProviderStandIn.class.getName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = FontProviderStandIn.PACKAGE;
        pkg.providers = new ProviderInfo[]{provider};
        shadowOf(context.getPackageManager()).installPackage(pkg);
        Robolectric.setupContentProvider(FontProviderStandIn.class, FontProviderStandIn.AUTHORITY);
    }

    private static final class Result extends FontProviderApi.FontCallback {
        /**
         * Integer.MIN_VALUE marks that no failure was reported, since the codes this test expects
         * are 1 and -1.
         */
        int failure = Integer.MIN_VALUE;
        Typeface typeface;

        @Override
        public void onRequestFailed(int resultCode) {
            failure = resultCode;
        }

        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            this.typeface = typeface;
        }
    }

    @Test
    public void fontsAreFetchedCachedAndFailuresReported() throws Exception {
        installFontProvider();
        Context context = RuntimeEnvironment.getApplication();
        FontRequest request = new FontRequest(FontProviderStandIn.AUTHORITY, FontProviderStandIn.PACKAGE, FontProviderStandIn.QUERY);
        Result first = new Result();
        // The first fetch returns a typeface and hands that same object to the callback. A second
        // request for the same query returns the identical instance, so it comes from a cache.
        Typeface typeface = FontProviderApi.getFontTypeface(context, request, 400, true, -1, null, first);
        assertNotNull(typeface);
        assertSame(typeface, first.typeface);
        assertSame(typeface, FontProviderApi.getFontTypeface(context, request, 400, true, -1, null, new Result()));

        Result none = new Result();
        FontProviderApi.getFontTypeface(context, new FontRequest(FontProviderStandIn.AUTHORITY,
                FontProviderStandIn.PACKAGE, "name=Nothing"), 400, true, -1, null, none);
        assertEquals(1, none.failure);

        Result missing = new Result();
        // For an unknown authority, failure -1 arrives only later, so the test polls for up to
        // three seconds.
        FontProviderApi.getFontTypeface(context, new FontRequest("no.such.provider", "no.such", "q"),
                400, false, -1, null, missing);
        assertTrue(Harness.waitFor(() -> missing.failure == -1, 3000));
    }
}
