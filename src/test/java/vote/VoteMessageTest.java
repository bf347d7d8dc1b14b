/*
 * Checks how a vote message decides that its cards are finished, and that copy gives a deep copy
 * which isSameAs matches until the answers, the card count or the title differ. Each test builds
 * its cards with card.
 */
package vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VoteMessageTest {

    @Test
    public void cardsFinishedRules() {
        VoteMessage vote = new VoteMessage();
        assertTrue(vote.allCardsFinished()); // no cards
        assertFalse(vote.anyCardFinished());

        // Both cards are built with nothing checked, and the text card has no answer yet, so no
        // card counts as finished.
        VoteGroup text = card("text", false);
        VoteGroup single = card("single", false);
        vote.addCards(new VoteGroup[] {text, single});
        assertFalse(vote.anyCardFinished());

        text.answer = "an answer"; // a text card is finished by its answer
        assertTrue(vote.anyCardFinished());
        assertFalse(vote.allCardsFinished());

        single.options.get(1).checked = true; // a choice card by any checked option
        assertTrue(vote.allCardsFinished());
    }

    @Test
    public void copyIsDeepAndSameAsOriginal() {
        VoteMessage vote = new VoteMessage();
        vote.id = 7;
        vote.title = "Quiz";
        vote.ids = new long[] {1, 2};
        vote.addCards(new VoteGroup[] {card("single", true), card("multi", false)});

        VoteMessage copy = vote.copy();
        assertTrue(copy.isSameAs(vote));
        // Changing the copy's ids and an option must leave the original's values alone, which
        // shows that the arrays and options are not shared.
        copy.ids[0] = 9;
        copy.cards.get(1).options.get(0).checked = true;
        assertFalse(vote.cards.get(1).isFinished());
        assertEquals(1, vote.ids[0]);
        assertFalse(copy.isSameAs(vote)); // differing answer state

        VoteMessage fewer = vote.copy();
        fewer.cards.remove(1);
        assertFalse(fewer.isSameAs(vote));
        VoteMessage retitled = vote.copy();
        retitled.title = "Other";
        assertFalse(retitled.isSameAs(vote));
    }

    /**
     * Builds a card of the given type, named after it, with options A then B; only A can start
     * checked.
     */
    private static VoteGroup card(String type, boolean firstChecked) {
        VoteGroup group = new VoteGroup();
        group.type = type;
        group.name = type + " question";
        for (String name : new String[] {"A", "B"}) {
            VoteSnapshot option = new VoteSnapshot();
            option.name = name;
            group.options.add(option);
        }
        group.options.get(0).checked = firstChecked;
        return group;
    }
}
