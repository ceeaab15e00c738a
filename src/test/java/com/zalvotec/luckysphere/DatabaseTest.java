/*
 * Runs Room through Robolectric. One test writes, updates and deletes a user through UserDao while
 * observing getLatestUser. The other has LuckyNumberViewModel store one Powerball and one
 * MegaMillions ticket and checks the history order and the frequency analytics. Suspending DAO
 * methods are called from Java through runBlocking with a lambda that passes the continuation.
 * LiveData is observed forever so that waitUntil can poll the last value it delivered.
 */
package com.zalvotec.luckysphere;

import static com.zalvotec.luckysphere.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Room through the hand-written AppDatabase_Impl and its DAOs. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @After
    public void closeDatabase() {
        AppDatabase.closeInstance();
    }

    @Test
    public void userDaoReadsBackWhatItWrote() throws Exception {
        UserDao dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).userDao();
        AtomicReference<User> latest = new AtomicReference<>();
        // observeForever needs no lifecycle owner; latest holds whatever the LiveData delivered
        // last, null included.
        dao.getLatestUser().observeForever(latest::set);

        // A fixed instant, so that the stored birth date can be compared with equals after the
        // round-trip.
        Date birthDate = new Date(631152000000L);
        // runBlocking returns the suspending method's result, here the id of the new row.
        Long id = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> dao.insertUser(new User(0, "Ann", birthDate, false, null), continuation));
        // Updates arrive asynchronously, so the test waits for the first non-null user before
        // reading fields.
        waitUntil(() -> latest.get() != null);
        assertEquals(id.intValue(), latest.get().getId());
        assertEquals("Ann", latest.get().getName());
        assertEquals(birthDate, latest.get().getBirthDate());
        assertFalse(latest.get().isPremium());

        Integer updated = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> dao.updateSubscriptionStatus(id.intValue(), true, 1234L, continuation));
        // Exactly one row, the user inserted above, is changed.
        assertEquals(1, updated.intValue());
        waitUntil(() -> latest.get().isPremium());
        assertEquals(Long.valueOf(1234L), latest.get().getSubscriptionExpiryDate());

        Integer deleted = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> dao.deleteAllUsers(continuation));
        assertEquals(1, deleted.intValue());
        // After the only user is deleted, getLatestUser delivers null.
        waitUntil(() -> latest.get() == null);
    }

    @Test
    public void generatedSetsAreStoredAndCounted() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        LuckyNumberViewModel viewModel = new LuckyNumberViewModel(application);
        AtomicReference<List<LotteryTicket>> tickets = new AtomicReference<>();
        viewModel.getAllHistoricalTickets().observeForever(tickets::set);

        viewModel.generateAndSavePowerballNumbers();
        waitUntil(() -> tickets.get() != null && tickets.get().size() == 1);
        // The two tickets get distinct timestamps, and the assertions below expect the newest
        // ticket first.
        Thread.sleep(5); // a later timestamp for the second ticket
        viewModel.generateAndSaveMegaMillionsNumbers();
        waitUntil(() -> tickets.get().size() == 2);
        assertEquals("MegaMillions", tickets.get().get(0).getGameType());
        assertEquals("Powerball", tickets.get().get(1).getGameType());
        // getNumbers is a comma-separated string; turning it into sets makes the comparisons
        // ignore order.
        Set<Integer> megaMillions = numbersOf(tickets.get().get(0));
        Set<Integer> powerball = numbersOf(tickets.get().get(1));

        viewModel.generateFrequencyAnalytics();
        waitUntil(() -> viewModel.getNumberFrequencyAnalytics().getValue() != null);
        NumberFrequencyAnalytics analytics = viewModel.getNumberFrequencyAnalytics().getValue();
        assertEquals(2, analytics.getTotalGeneratedSets());
        assertEquals(1, analytics.getPowerballSets());
        assertEquals(1, analytics.getMegaMillionsSets());
        // With one set per game, each game's hot numbers are exactly that set's numbers.
        assertEquals(powerball, firsts(analytics.getPowerballHotNumbers()));
        assertEquals(megaMillions, firsts(analytics.getMegaMillionsHotNumbers()));
        // The overall hot list must draw on both tickets and contain nothing outside them.
        Set<Integer> hot = firsts(analytics.getMostFrequentNumbers());
        assertTrue(hot.stream().anyMatch(powerball::contains));
        assertTrue(hot.stream().anyMatch(megaMillions::contains));
        hot.removeAll(powerball);
        hot.removeAll(megaMillions);
        assertTrue(hot.isEmpty());
    }

    private static Set<Integer> numbersOf(LotteryTicket ticket) {
        Set<Integer> numbers = new HashSet<>();
        for (String number : ticket.getNumbers().split(",")) {
            numbers.add(Integer.parseInt(number));
        }
        return numbers;
    }

    /**
     * Collects the first element of each pair into a set.
     */
    private static Set<Integer> firsts(List<Pair<Integer, Integer>> pairs) {
        Set<Integer> numbers = new HashSet<>();
        for (Pair<Integer, Integer> pair : pairs) {
            numbers.add(pair.getFirst());
        }
        return numbers;
    }
}
