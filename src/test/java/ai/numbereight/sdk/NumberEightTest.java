package ai.numbereight.sdk;

import static org.junit.Assert.*;

import ai.numbereight.sdk.common.exceptions.ConsentException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberEightTest {
    @Before
    public void setUp() {
        Sdk.reset();
    }

    @Test
    public void startWithConsentStartsAndTellsTheListenerOnce() {
        Sdk.Listener listener = new Sdk.Listener();
        NumberEight.APIToken token = NumberEight.start("key", Sdk.context(), ConsentOptions.withConsentToAll(), listener);
        assertEquals("key", token.getKey());
        assertTrue(NumberEight.isStarted());
        assertEquals(1, listener.successes);
        Sdk.Listener later = new Sdk.Listener();
        NumberEight.addOnStartListener(later);
        assertEquals(1, later.successes);
        assertEquals(1, listener.successes);
    }

    @Test
    public void startWithoutConsentFails() {
        Sdk.Listener listener = new Sdk.Listener();
        NumberEight.start("key", Sdk.context(), ConsentOptions.withDefault(), listener);
        assertFalse(NumberEight.isStarted());
        assertEquals(0, listener.successes);
        assertTrue(listener.failures.get(0) instanceof ConsentException);
    }
}
