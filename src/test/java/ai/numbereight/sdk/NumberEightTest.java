/*
 * Checks the SDK's static lifecycle: starting through each start overload, failing without
 * consent, reload, stop, consent changes, deleting user data and the device ID. Every test begins
 * with Sdk.reset(), which stops the SDK and restores consent to all, so started state and consent
 * options left by one test do not change the next. Work the SDK posts to its own threads is
 * awaited with Sdk.drain() before asserting. Some effects are asserted straight after the call
 * with no drain, such as a first start or a listener added after start.
 */
package ai.numbereight.sdk;

import static org.junit.Assert.*;

import ai.numbereight.sdk.common.authorization.DefaultAuthorizationChallengeHandler;
import ai.numbereight.sdk.common.exceptions.ConsentException;
import ai.numbereight.sdk.types.ConsentOptionsProperty;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class NumberEightTest {
    /**
     * Robolectric's application context; every token must hand back this same instance, which
     * assertSame checks.
     */
    private final Context context = Sdk.context();

    @Before
    public void setUp() {
        // Without this, a running SDK or withdrawn consent from an earlier test would change how
        // the start calls below behave, since a start on a running SDK only succeeds after a
        // reload.
        Sdk.reset();
    }

    @Test
    public void everyStartOverloadStartsAndTellsItsListenerOnce() {
        ConsentOptions all = ConsentOptions.withConsentToAll();
        Sdk.Listener a = new Sdk.Listener();
        Sdk.Listener b = new Sdk.Listener();
        // Four overloads: bare, with a start listener, with an authorization challenge handler,
        // and with a null handler plus a listener; suppliers let one set of checks run for each in
        // turn.
        List<Supplier<NumberEight.APIToken>> starts = List.of(
                () -> NumberEight.start("key", context, all),
                () -> NumberEight.start("key", context, all, a),
                () -> NumberEight.start("key", context, all, new DefaultAuthorizationChallengeHandler()),
                () -> NumberEight.start("key", context, all, null, b));
        for (Supplier<NumberEight.APIToken> start : starts) {
            // The token is checked as soon as start returns, so start has already set the started
            // flag and filled every token field by then.
            NumberEight.APIToken token = start.get();
            assertTrue(NumberEight.isStarted());
            assertEquals("key", token.getKey());
            assertSame(context, token.getContext());
            assertEquals(all, token.getConsentOptions());
            assertNotNull(token.getDaemonHandler());
            assertNotNull(token.getPlatformServicesFactory().getSharedInstance());
            // Resetting between overloads makes each one a first start; a start on a running SDK
            // would not tell its listener until a reload, as stopAndReload shows.
            Sdk.reset();
        }
        // Each listener was given to one overload only, so one success each shows start told it
        // once and later starts did not tell it again.
        assertEquals(1, a.successes);
        assertEquals(1, b.successes);
        NumberEight.start("key", context, all);
        Sdk.Listener late = new Sdk.Listener();
        // A listener added while the SDK is already started is told at once, with no drain.
        NumberEight.addOnStartListener(late);
        assertEquals(1, late.successes);
    }

    @Test
    public void startWithoutConsentFails() {
        Sdk.Listener listener = new Sdk.Listener();
        NumberEight.addOnStartListener(listener);
        // Default options lack the consent start needs, so start reports a ConsentException to the
        // listener added beforehand and leaves the SDK stopped.
        NumberEight.start("key", context, ConsentOptions.withDefault());
        assertFalse(NumberEight.isStarted());
        assertEquals(0, listener.successes);
        assertTrue(listener.failures.get(0) instanceof ConsentException);
    }

    @Test
    public void stopAndReload() {
        NumberEight.start("key", context, ConsentOptions.withConsentToAll());
        Sdk.Listener waiting = new Sdk.Listener();
        // A second start while running does not succeed at once; its listener waits for the next
        // reload to finish.
        NumberEight.start("key", context, ConsentOptions.withConsentToAll(), waiting);
        assertEquals(0, waiting.successes);
        NumberEight.reload();
        // reload runs on the SDK's threads, so the waiting listener is only told after the drain.
        Sdk.drain();
        assertTrue(NumberEight.isStarted());
        assertEquals(1, waiting.successes);

        Sdk.Listener refused = new Sdk.Listener();
        NumberEight.start("key", context, ConsentOptions.withConsentToAll(), refused);
        ConsentOptions withdrawn = ConsentOptions.withConsentToAll();
        // Withdrawing ALLOW_PROCESSING while a start is waiting fails that start with a
        // ConsentException and stops the SDK.
        withdrawn.set(ConsentOptionsProperty.ALLOW_PROCESSING, false);
        NumberEight.setConsentOptions(withdrawn);
        Sdk.drain();
        assertTrue(refused.failures.get(0) instanceof ConsentException);
        assertFalse(NumberEight.isStarted());

        // stop is asynchronous too; isStarted turns false only once the posted work has run.
        NumberEight.start("key", context, ConsentOptions.withConsentToAll());
        NumberEight.stop();
        Sdk.drain();
        assertFalse(NumberEight.isStarted());
    }

    @Test
    public void consentChangesAreStoredAndToldOnce() {
        List<ConsentOptions> heard = new ArrayList<>();
        NumberEight.OnConsentChangeListener listener = heard::add;
        NumberEight.OnConsentChangeListener removed = options -> fail("a removed listener was told");
        NumberEight.addOnConsentChangeListener(listener);
        NumberEight.addOnConsentChangeListener(removed);
        // Removal takes effect at once; the removed listener calls fail, so any later notice to it
        // would abort the test.
        NumberEight.removeOnConsentChangeListener(removed);
        NumberEight.start("key", context, ConsentOptions.withConsentToAll());
        Sdk.Listener reloaded = new Sdk.Listener();
        // Second start on a running SDK, so this listener is only told after a reload and shows
        // whether a consent change caused one.
        NumberEight.start("key", context, ConsentOptions.withConsentToAll(), reloaded);

        // These options equal the current ones set by reset, so no listener is told and no reload
        // happens.
        NumberEight.setConsentOptions(ConsentOptions.withConsentToAll());
        Sdk.drain();
        assertEquals(0, heard.size());
        assertEquals(0, reloaded.successes);

        ConsentOptions changed = ConsentOptions.withConsentToAll();
        changed.set(ConsentOptionsProperty.ALLOW_USE_FOR_REPORTING, false);
        // A real change to one property is told exactly once and reloads the running SDK, which
        // also completes the waiting start.
        NumberEight.setConsentOptions(changed);
        Sdk.drain();
        assertEquals(List.of(changed), heard);
        assertEquals(1, reloaded.successes);
        assertEquals(changed, NumberEight.getConsentOptions());

        // Changing the object returned by getConsentOptions leaves the stored options unchanged,
        // so each call returns a separate object.
        NumberEight.getConsentOptions().set(ConsentOptionsProperty.ALLOW_USE_FOR_REPORTING, true);
        assertFalse(NumberEight.getConsentOptions().get(ConsentOptionsProperty.ALLOW_USE_FOR_REPORTING));
        NumberEight.removeOnConsentChangeListener(listener);
    }

    @Test
    public void deleteUserDataTellsProvidersAndClearsTheCache() {
        List<Context> told = new ArrayList<>();
        // Each deleteUserData call passes the context to every added provider; this one collects
        // them.
        NumberEight.addDataProvider(told::add);
        NumberEight.start("key", context, ConsentOptions.withConsentToAll());
        String id = NumberEight.getDeviceId(context);
        NumberEight.stop();
        Sdk.drain();
        // While stopped, deletion tells providers and clears the stored device_id at once, with no
        // drain needed.
        NumberEight.deleteUserData(context);
        assertEquals(List.of(context), told);
        // Reads the SDK's private preferences directly to show the device ID entry is gone.
        assertNull(context.getSharedPreferences("ai.numbereight.sdk", Context.MODE_PRIVATE).getString("device_id", null));

        NumberEight.start("key", context, ConsentOptions.withConsentToAll());
        // After deletion, a fresh start yields a different device ID.
        assertNotEquals(id, NumberEight.getDeviceId(context));
        // While started, deletion only shows its effects after a drain, and it leaves the SDK
        // running.
        NumberEight.deleteUserData(context);
        Sdk.drain();
        assertEquals(2, told.size());
        assertNull(context.getSharedPreferences("ai.numbereight.sdk", Context.MODE_PRIVATE).getString("device_id", null));
        assertTrue(NumberEight.isStarted());
    }

    @Test
    public void deviceIdIsKeptAndNamesTheDeviceWithConsent() {
        NumberEight.start("key", context, ConsentOptions.withConsentToAll());
        NumberEight.deleteUserData(context);
        Sdk.drain();
        // After deletion, getDeviceId makes and keeps a new ID, so repeated calls return the same
        // one.
        String id = NumberEight.getDeviceId(context);
        assertEquals(id, NumberEight.getDeviceId(context));
        // The ID has three dot-separated parts with no spaces; the last is exactly seven uppercase
        // hex digits.
        assertTrue(id, id.matches("[^ .]+\\.[^ .]+\\.[0-9A-F]{7}"));
    }
}
