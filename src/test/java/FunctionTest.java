/*
 * Checks the string helpers of function against fixed inputs, including missing markers, trailing
 * separators and malformed escapes.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class FunctionTest {

    @Test
    public void replaceAllReplacesEveryOccurrence() {
        assertEquals("cat%20videos%20hd", function.replaceAll("cat videos hd", " ", "%20"));
        // The whole find string is one separator for divString, so the doubled prefix collapses
        // once and the result is not scanned again.
        assertEquals("http://v1/x", function.replaceAll("http://http://v1/x", "http://http://", "http://"));
        assertEquals("no match", function.replaceAll("no match", ";", ""));
    }

    @Test
    public void stripTagGivesTheTextBetweenTheFirstStartAndTheNextEnd() {
        assertEquals("18", function.stripTag("a?itag=18&b=1&itag=5&", "itag=", "&"));
        assertEquals("", function.stripTag("a?itag=18", "itag=", "&"));
        // The search for the end marker begins after the start marker, so the '&' that comes
        // earlier does not count and "" is returned.
        assertEquals("", function.stripTag("end& before start=", "start=", "&"));
        assertEquals("", function.stripTag("no start at all", "itag=", "&"));
    }

    @Test
    public void divStringCutsAtEachSeparator() {
        // A separator at the very end leaves an empty last part.
        assertArrayEquals(new String[] {"a", "http://b;", ""}, function.divString("a,url=http://b;,url=", ",url="));
        assertArrayEquals(new String[] {"plain"}, function.divString("plain", ",url="));
    }

    @Test
    public void decodeURLDecodesEscapesAndPlusAndLeavesTheRest() {
        assertEquals("url=http://v/x?a=1&type=video/mp4; c", function.decodeURL("url%3Dhttp%3A%2F%2Fv%2Fx%3Fa%3D1%26type%3Dvideo%2Fmp4%3B+c"));
        // Decoding is one pass: "%25" becomes '%' and the "2F" after it is copied as it stands.
        assertEquals("%2F", function.decodeURL("%252F"));
        // A '%' without two hex digits after it is kept, and so is the trailing "%4", which has
        // only one character left after it.
        assertEquals("100% sure %zz %4", function.decodeURL("100% sure %zz %4"));
    }

    @Test
    public void removeCharactersKeepsOnlyTheGivenOnes() {
        // '&' and '!' are dropped, but both spaces around '&' are kept, which gives the double
        // space.
        assertEquals("Cats  Dogs - HD", function.removeCharacters("Cats & Dogs - HD!", "abcdefghijklmnopqrstuvwxyz -ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
    }
}
