/*
 * Checks how QueryUtils joins two SQL selection strings and concatenates their argument arrays.
 */
package app.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryUtilsTest {

    @Test
    public void combinesSelectionsAndArgs() {
        // When both sides have text, each is wrapped in parentheses and they are joined with AND,
        // so an OR on one side cannot bind across.
        assertEquals("(a=? OR b=?) AND (c=?)", QueryUtils.combineSelection("a=? OR b=?", "c=?"));
        // An empty or null side leaves the other selection as it is, with no parentheses.
        assertEquals("c=?", QueryUtils.combineSelection("", "c=?"));
        assertEquals("a=?", QueryUtils.combineSelection("a=?", null));

        assertArrayEquals(new String[] {"1", "2", "3"},
                QueryUtils.combineArgs(new String[] {"1", "2"}, new String[] {"3"}));
        assertArrayEquals(new String[] {"3"}, QueryUtils.combineArgs(new String[0], new String[] {"3"}));
    }
}
