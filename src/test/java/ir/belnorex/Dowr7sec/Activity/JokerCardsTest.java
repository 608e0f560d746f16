/*
 * Robolectric tests of three JokerCards rules: the rank of a card number, removing one card from a
 * player's comma-separated card text, and the negative-time value. The third test builds a
 * JokerCards with the application before calling the static method.
 */
package ir.belnorex.Dowr7sec.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ir.belnorex.Dowr7sec.RecyclerView.ItemListDowr;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JokerCardsTest {

    @Test
    public void aCardsRankFollowsItsNumberRange() {
        JokerCards cards = new JokerCards(RuntimeEnvironment.getApplication());
        // Pairs of number and expected rank: 1–25 give 3, 26–50 give 5, 51–75 give 7, 0 and 76–100
        // give -1, and 101 gives 10.
        int[][] numberAndRank = {{0, -1}, {1, 3}, {25, 3}, {26, 5}, {50, 5}, {51, 7}, {75, 7}, {76, -1}, {100, -1}, {101, 10}};
        for (int[] pair : numberAndRank) {
            assertEquals("card " + pair[0], pair[1], cards.getRankForNumber(pair[0]));
        }
    }

    @Test
    public void usingACardRemovesOnlyTheFirstMatch() {
        // Players with empty, null and "4, 26, 4" card text. None of them may throw.
        List<ItemListDowr> players = Arrays.asList(player(""), player(null), player("4, 26, 4"));

        assertFalse(JokerCards.UseMyJokerCard(players, 0, 4));
        assertFalse(JokerCards.UseMyJokerCard(players, 1, 4));
        // A number that is not in the text gives false and leaves the text unchanged.
        assertFalse(JokerCards.UseMyJokerCard(players, 2, 5));
        assertEquals("4, 26, 4", players.get(2).getPlayerCard());
        assertTrue(JokerCards.UseMyJokerCard(players, 2, 4));
        // Only the first 4 is removed, together with its separator: "4, 26, 4" becomes "26, 4".
        assertEquals("26, 4", players.get(2).getPlayerCard());
    }

    @Test
    public void negativeTimeTakesTheValueWithNoFloor() {
        new JokerCards(RuntimeEnvironment.getApplication());

        assertEquals(5, JokerCards.DoingNegativeTime(0, 32, 7, 2, 0));
        // Changing only the third argument from 7 to 1 moves the result from 5 to -1, so the value
        // is not held at zero.
        assertEquals(-1, JokerCards.DoingNegativeTime(0, 32, 1, 2, 0));
    }

    private static ItemListDowr player(String cards) {
        return new ItemListDowr(0, "0", "Ali", 0, cards, "", 0);
    }
}
