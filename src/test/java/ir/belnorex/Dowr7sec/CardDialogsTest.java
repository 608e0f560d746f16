/*
 * Drives ActivityControlPanel under Robolectric by clicking its views or calling whichCardtoApply
 * directly, then reads the dialogs back from the support fragment manager. The helpers at the end
 * share one pattern: act on the screen, call Players.idle, then find the newest fragment of a type
 * with latest and read its ListView through rows or clickRow. winTurns and the imported stopTurns
 * advance turns. Tests that seed cards call Players.withCards before Players.game() with no names,
 * and setUp calls Players.mediaPlays before each test.
 */
package ir.belnorex.Dowr7sec;

import static ir.belnorex.Dowr7sec.ActivityControlPanelTest.missions;
import static ir.belnorex.Dowr7sec.ActivityControlPanelTest.stopTurns;
import static ir.belnorex.Dowr7sec.ActivityControlPanelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.belnorex.Dowr7sec.fragment.BuyCardFragment;
import ir.belnorex.Dowr7sec.fragment.CardPlayerFragment;
import ir.belnorex.Dowr7sec.fragment.ChangeCardsFragment;
import ir.belnorex.Dowr7sec.fragment.ChooseCardFragment;
import ir.belnorex.Dowr7sec.fragment.InvestigatorFragment;
import ir.belnorex.Dowr7sec.fragment.ListPlayerFragment;
import ir.belnorex.Dowr7sec.fragment.MirrorCardsFragment;
import ir.belnorex.Dowr7sec.fragment.MyDialogFragment;
import ir.belnorex.Dowr7sec.fragment.WinPlayerFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardDialogsTest {

    /**
     * Has a leading space because it is appended straight after a number, giving row texts such as
     * "Ali: 24" + RANK.
     */
    private static final String RANK = " امتیاز";
    /**
     * The toast the mirror and change dialogs show when send is pressed with fewer than two rows
     * picked.
     */
    private static final String TWO_PICKS = "دو گزینه را انتخاب کنید";

    @Before
    public void setUp() {
        Players.mediaPlays();
    }

    @Test
    public void addCardOpensFromLevelTwoWithJokerRankAboveTwo() {
        ActivityControlPanel game = Players.game("Ali");
        game.findViewById(R.id.ll_add_card).performClick();
        // At level 1 the add-card button only shows the active_at_level_2 toast and opens no
        // dialog.
        assertEquals(game.getString(R.string.active_at_level_2), ShadowToast.getTextOfLatestToast());

        // Three stopped turns take the single player to level 2, but stopped turns score nothing,
        // so the button now reports no_rank.
        stopTurns(game, 3);
        game.findViewById(R.id.ll_add_card).performClick();
        assertEquals(game.getString(R.string.no_rank), ShadowToast.getTextOfLatestToast());

        // In these tests each won turn scores 8, so three wins give 3 × 8 = 24.
        winTurns(game, 3);
        game.findViewById(R.id.ll_add_card).performClick();
        Players.idle();
        // joker rank 24: the 10, 7, 5 and 3 tiers, each a header and three cards
        List<String> tiers = rows(latest(game, ChooseCardFragment.class));
        // Four tiers, each one header row plus three card rows: 4 × 4 = 16.
        assertEquals(16, tiers.size());
        // Row 0 is the first tier's header, so row 1 is its first card, here card 101.
        assertTrue(tiers.get(1).startsWith("101- "));
    }

    @Test
    public void pickingACardPaysItsRankAndAppendsItToThePlayersCards() {
        ActivityControlPanel game = Players.game("Ali");
        winTurns(game, 3);

        // Each pass reopens the dialog. Tapping row 0, a header, only raises the toast. Tapping
        // row 1 buys the first card of the 10 tier.
        for (int i = 0; i < 2; i++) {
            game.findViewById(R.id.ll_add_card).performClick();
            Players.idle();
            ChooseCardFragment choose = latest(game, ChooseCardFragment.class);
            clickRow(choose, 0);
            assertEquals("نام آیتم معتبر نیست.", ShadowToast.getTextOfLatestToast());
            clickRow(choose, 1);
        }

        // 24 - 10 - 10 leaves 4: only the 3 tier is offered
        game.findViewById(R.id.ll_add_card).performClick();
        Players.idle();
        // Four rows are the 3 tier's header and its three cards.
        assertEquals(4, rows(latest(game, ChooseCardFragment.class)).size());
        // The listed rank still reads 24 after both purchases, and only the card count has grown
        // to 2.
        assertEquals("Ali: 24" + RANK + " - 2 کارت", rows(playersList(game)).get(0));
    }

    @Test
    public void theBuyCardsDialogAtALevelsEndListsEveryPlayerAndOpensTheirTiers() {
        ActivityControlPanel game = Players.game("Ali", "Sara");
        // With two players, alternating one win and one stop gives the first player three wins
        // (24) and the second none. The sixth turn ends the level and brings up BuyCardFragment.
        for (int round = 0; round < 3; round++) {
            winTurns(game, 1);
            stopTurns(game, 1);
        }

        BuyCardFragment buy = latest(game, BuyCardFragment.class);
        assertEquals("Ali: 24" + RANK + " خرید", rows(buy).get(0));
        assertEquals("Sara: 0" + RANK + " خرید", rows(buy).get(1));
        // Sara's 0 rank opens a tier list with no rows. Ali's 24 opens the full 16.
        clickRow(buy, 1);
        assertEquals(0, rows(latest(game, ChooseCardFragment.class)).size());
        clickRow(buy, 0);
        assertEquals(16, rows(latest(game, ChooseCardFragment.class)).size());
    }

    @Test
    public void aCardUsedFromThePlayersListIsRemovedAndApplied() {
        // An empty card string gives Ali no cards, so tapping his row below only shows
        // havenot_card. Reza gets the two cards 57 and 1.
        Players.withCards("Ali", "");
        Players.withCards("Reza", "57, 1");
        ActivityControlPanel game = Players.game();

        ListPlayerFragment list = playersList(game);
        clickRow(list, 0);
        assertEquals(game.getString(R.string.havenot_card), ShadowToast.getTextOfLatestToast());
        clickRow(list, 1);
        CardPlayerFragment cards = latest(game, CardPlayerFragment.class);
        // Each card row joins the card number and its name.
        assertEquals("57, دزدیدن امتیاز", rows(cards).get(0));
        clickRow(cards, 0);

        // card 57: the player whose turn it is gives 2 rank to the card's holder
        list = playersList(game);
        // Reza's count drops from 2 to 1 because card 57 is used up, and Ali goes to -2.
        assertEquals("Ali: -2" + RANK + " - 0 کارت", rows(list).get(0));
        assertEquals("Reza: 2" + RANK + " - 1 کارت", rows(list).get(1));
        // The turn panel still shows 0 until the list's send button is pressed. After that it
        // shows Ali's -2.
        assertEquals("0" + RANK, text(game, R.id.rank_player));
        list.getView().findViewById(R.id.button_send).performClick();
        assertEquals("-2" + RANK, text(game, R.id.rank_player));
    }

    @Test
    public void timeCardsSetTheNextCountdown() {
        ActivityControlPanel game = Players.game("Ali");
        game.findViewById(R.id.tx_mind).performClick();

        // The second argument is the index of the player who plays the card. Card 31, applied
        // before the turn starts, makes the next countdown start at 9 seconds.
        game.whichCardtoApply(31, 0);
        game.findViewById(R.id.ll_start_game).performClick();
        Players.idle();
        assertEquals("00:09", text(game, R.id.tx_timer_main));

        // The running mission is stopped so another turn can be started, this time after card 32,
        // which gives 5 seconds.
        game.findViewById(R.id.tx_stop_misson).performClick();
        game.whichCardtoApply(32, 0);
        game.findViewById(R.id.ll_start_game).performClick();
        Players.idle();
        assertEquals("00:05", text(game, R.id.tx_timer_main));
    }

    @Test
    public void clearingCardsEmptyOnlyTheJokerCardsOf101() {
        Players.withCards("Ali", "1, 2");
        ActivityControlPanel game = Players.game();

        // Cards 35 and 102 leave Ali's two cards in place. Only 101 empties them.
        game.whichCardtoApply(35, 0);
        game.whichCardtoApply(102, 0);
        assertEquals("Ali: 0" + RANK + " - 2 کارت", rows(playersList(game)).get(0));
        game.whichCardtoApply(101, 0);
        assertEquals("Ali: 0" + RANK + " - 0 کارت", rows(playersList(game)).get(0));
    }

    @Test
    public void anExtraLevelPutsTheWinnersOffByOneLevel() {
        ActivityControlPanel game = Players.game("Ali");
        // Without this card, nine stopped turns (three levels of three for one player) would reach
        // the end. Card 103 adds a level, so the winners appear only after three more turns.
        game.whichCardtoApply(103, 0);

        stopTurns(game, 9);
        assertNull(latest(game, WinPlayerFragment.class));
        stopTurns(game, 3);
        assertTrue(latest(game, WinPlayerFragment.class) != null);
    }

    @Test
    public void lowerAndHigherCardsDrawFromTheNeighbouringLevel() {
        ActivityControlPanel game = Players.game("Ali");
        game.findViewById(R.id.tx_mind).performClick();

        // The game is at level 1, so card 9 draws the help text from level 2's mind missions.
        game.whichCardtoApply(9, 0);
        assertTrue(missions("mind", "2").contains(text(game, R.id.tx_help_dracola)));
        // level 1 is the floor
        game.whichCardtoApply(8, 0);
        assertTrue(missions("mind", "1").contains(text(game, R.id.tx_help_dracola)));
    }

    @Test
    public void categoryChallengeAndPassCards() {
        ActivityControlPanel game = Players.game("Ali", "Sara");
        game.findViewById(R.id.tx_mind).performClick();

        game.whichCardtoApply(2, 0);
        // Card 2 makes the category row visible.
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_category).getVisibility());

        // 5: the joker player sets the challenge, and the next turn keeps it
        game.whichCardtoApply(5, 0);
        String challenge = text(game, R.id.tx_help_dracola);
        game.findViewById(R.id.tx_stop_misson).performClick();
        // Stopping passes the turn to Sara, and the help text set by card 5 stays.
        assertEquals("Sara", text(game, R.id.name_player));
        assertEquals(challenge, text(game, R.id.tx_help_dracola));

        // 52 scores the turn as a success and passes it
        game.whichCardtoApply(52, 1);
        assertEquals("Ali", text(game, R.id.name_player));
        // Sara gets 8, the same score as a won turn, and the turn moves back to Ali.
        assertEquals("Sara: 8" + RANK + " - 0 کارت", rows(playersList(game)).get(1));
    }

    @Test
    public void dialogCardsOpenTheirDialogs() {
        ActivityControlPanel game = Players.game("Ali", "Sara");
        // Card 59 opens a second InvestigatorFragment. Earlier dialogs are never dismissed, so the
        // fragment list grows by one per card and card i's dialog sits at index i.
        Class<?>[] dialogs = {InvestigatorFragment.class, MirrorCardsFragment.class, ChangeCardsFragment.class, BuyCardFragment.class, InvestigatorFragment.class};
        int[] cards = {10, 30, 33, 34, 59};
        for (int i = 0; i < cards.length; i++) {
            game.whichCardtoApply(cards[i], 0);
            Players.idle();
            Fragment shown = game.getSupportFragmentManager().getFragments().get(i);
            assertEquals(dialogs[i], shown.getClass());
        }
    }

    @Test
    public void theInvestigatorRevealsTheCardsOfAtMostNPlayers() {
        Players.withCards("Ali", "1");
        Players.withCards("Sara", "2, 1");
        Players.withCards("Reza", "3");
        ActivityControlPanel game = Players.game();
        InvestigatorFragment investigator = played(game, 10, InvestigatorFragment.class);

        // Rows show each player's card count, and Sara holds two cards.
        assertEquals("Sara: 2 کارت", rows(investigator).get(1));
        // Tapping a row swaps its text for the player's card names, each followed by a comma.
        assertEquals("تغییر سوال,", clickRow(investigator, 0).getText().toString());
        assertEquals("تغییر دسته,تغییر سوال,", clickRow(investigator, 1).getText().toString());
        // The third tap leaves Reza's row at its count text, so with these players only two rows
        // are revealed.
        assertEquals("Reza: 1 کارت", clickRow(investigator, 2).getText().toString());
    }

    @Test
    public void changeCardsSwapsTwoPlayersCardsAndNeedsTwoPicks() {
        Players.withCards("Ali", "1");
        Players.withCards("Sara", "2, 3");
        ActivityControlPanel game = Players.game();
        ChangeCardsFragment change = played(game, 33, ChangeCardsFragment.class);

        // With only one row picked, send is refused with TWO_PICKS.
        clickRow(change, 0);
        change.getView().findViewById(R.id.button_send).performClick();
        assertEquals(TWO_PICKS, ShadowToast.getTextOfLatestToast());
        clickRow(change, 1);
        clickRow(change, 1);
        // After row 1 is tapped twice, the latest toast is finish and send closes the dialog.
        assertEquals(game.getString(R.string.finish), ShadowToast.getTextOfLatestToast());
        change.getView().findViewById(R.id.button_send).performClick();
        Players.idle();

        assertNull(latest(game, ChangeCardsFragment.class));
        List<String> players = rows(playersList(game));
        // The card lists are swapped: Ali now holds Sara's two cards and Sara holds Ali's one.
        assertEquals("Ali: 0" + RANK + " - 2 کارت", players.get(0));
        assertEquals("Sara: 0" + RANK + " - 1 کارت", players.get(1));
    }

    @Test
    public void mirrorCardsNeedTwoPicks() {
        ActivityControlPanel game = Players.game("Ali", "Sara");
        MirrorCardsFragment mirror = played(game, 30, MirrorCardsFragment.class);

        // A tapped row's text changes to the marker text shown here.
        assertEquals("انتخاب شده", clickRow(mirror, 0).getText().toString());
        mirror.getView().findViewById(R.id.button_send).performClick();
        assertEquals(TWO_PICKS, ShadowToast.getTextOfLatestToast());
        clickRow(mirror, 1);
        mirror.getView().findViewById(R.id.button_send).performClick();
        Players.idle();
        assertNull(latest(game, MirrorCardsFragment.class));
    }

    @Test
    public void theAlertButtonOpensACheckboxForEveryPlayer() {
        ActivityControlPanel game = Players.game("Ali", "Sara", "Reza");

        game.findViewById(R.id.img_alert).performClick();
        Players.idle();
        MyDialogFragment warnings = latest(game, MyDialogFragment.class);
        RecyclerView list = warnings.getView().findViewById(R.id.recyclerview_warning);
        // Measuring and laying out by hand makes the RecyclerView create its row views. 480 wide
        // by up to 800 tall leaves room for all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        assertEquals(3, list.getChildCount());
        CheckBox sara = (CheckBox) list.getChildAt(1);
        assertEquals("Sara", sara.getText().toString());
        sara.performClick();
        assertTrue(sara.isChecked());

        warnings.getView().findViewById(R.id.button_send).performClick();
        Players.idle();
        // Send closes the warning dialog.
        assertNull(latest(game, MyDialogFragment.class));
    }

    @Test
    public void aScrolledListShowsEachPlayersOwnCheck() {
        ActivityControlPanel game = Players.game("Ali", "Sara", "Reza", "Nima", "Mina", "Sina", "Dara", "Tara");
        game.findViewById(R.id.img_alert).performClick();
        Players.idle();
        RecyclerView list = latest(game, MyDialogFragment.class).getView().findViewById(R.id.recyclerview_warning);
        // With no view cache, rows that scroll off are recycled and rebound to other players. This
        // checks that the check state follows the player, not the reused view.
        list.setItemViewCacheSize(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // The first measure only finds one row's height. The second makes the list exactly two
        // rows tall, so six of the eight players start off screen.
        int row = list.getChildAt(0).getMeasuredHeight();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row * 2, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, row * 2);
        // Checks Ali, the first row.
        list.getChildAt(0).performClick();

        // Six one-row scrolls bring the last two players into view. At every step, only a row
        // reading Ali may be checked.
        for (int step = 0; step < 6; step++) {
            list.scrollBy(0, row);
            for (int i = 0; i < list.getChildCount(); i++) {
                CheckBox shown = (CheckBox) list.getChildAt(i);
                assertEquals(shown.getText().toString().equals("Ali"), shown.isChecked());
            }
        }
    }

    @Test
    public void dialogsShownWhenTheScreenIsRecreatedClose() {
        // Opens the panel through bt_start_game with two players, then leaves the warning dialog
        // and a mirror dialog showing.
        ActivityController<ActivityControlPanel> screen = Players.open(ActivityControlPanel.class, R.id.bt_start_game, "Ali", "Sara");
        screen.get().findViewById(R.id.img_alert).performClick();
        played(screen.get(), 30, MirrorCardsFragment.class);

        ActivityControlPanel game = screen.recreate().get();
        Players.idle();
        // After recreation no fragment is attached, and the first player's turn is still shown.
        assertTrue(game.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("Ali", text(game, R.id.name_player));
    }

    @Test
    public void theWinnersAreListedByRankAndTheirButtonEndsTheGame() {
        ActivityControlPanel game = Players.game("Ali", "Sara");
        // Ali stops and Sara wins 8. Sixteen more stops make 18 turns, nine per player, which ends
        // the game.
        stopTurns(game, 1);
        winTurns(game, 1);
        stopTurns(game, 16);

        WinPlayerFragment winners = latest(game, WinPlayerFragment.class);
        // Winners are ordered by rank, highest first.
        assertEquals("Sara: 8" + RANK, rows(winners).get(0));
        assertEquals("Ali: 0" + RANK, rows(winners).get(1));
        assertFalse(game.isFinishing());
        winners.getView().findViewById(R.id.button_send).performClick();
        assertTrue(game.isFinishing());
    }

    /** Turns that end at once by a success: 1 + 7 seconds each. */
    private static void winTurns(ActivityControlPanel game, int turns) {
        for (int i = 0; i < turns; i++) {
            // Each turn is started and then at once marked a success.
            game.findViewById(R.id.ll_start_game).performClick();
            game.findViewById(R.id.ll_success).performClick();
        }
        // Players.idle runs once after the whole batch rather than after each turn.
        Players.idle();
    }

    static ListPlayerFragment playersList(ActivityControlPanel game) {
        // Each call opens a fresh list from tx_list_menu, so the rows reflect the current state.
        // Older list dialogs can stay attached, and latest picks the newest.
        game.findViewById(R.id.tx_list_menu).performClick();
        Players.idle();
        return latest(game, ListPlayerFragment.class);
    }

    /** Plays a card for the first player and hands back the dialog it opens. */
    private static <T extends Fragment> T played(ActivityControlPanel game, int card, Class<T> dialog) {
        game.whichCardtoApply(card, 0);
        Players.idle();
        return latest(game, dialog);
    }

    /** The newest shown dialog of this type, or null. */
    private static <T extends Fragment> T latest(ActivityControlPanel game, Class<T> type) {
        T found = null;
        // found is overwritten on each match, so the last matching fragment in the manager's list
        // is returned.
        for (Fragment fragment : game.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        return found;
    }

    static List<String> rows(DialogFragment dialog) {
        // Reads the adapter's items rather than row views, so rows off screen or never laid out
        // are included.
        ListView list = dialog.getView().findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    /** Taps a row as the list shows it, and hands back that row. */
    private static TextView clickRow(DialogFragment dialog, int position) {
        ListView list = dialog.getView().findViewById(R.id.listView);
        // The row is built from the adapter with no view to reuse, so this works without the list
        // being laid out. The same view is passed to the click listener, which is why callers can
        // read the text it sets.
        TextView row = (TextView) list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        Players.idle();
        return row;
    }
}
