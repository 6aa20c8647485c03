/*
 * Checks ImageFilter's three kinds of test on an Image's path. The first is an extension match
 * that ignores case and needs a name before the dot. The second is an inclusive first-letter range
 * with an upper-case label. The third is a custom predicate, which still rejects an empty name or
 * null.
 */
package com.dravenex.emupspxl.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFilterTest {

    @Test
    public void extensionTestIgnoresCaseAndNeedsANameBeforeTheDot() {
        ImageFilter filter = new ImageFilter("iso", "ISO images");

        // Case is ignored on the extension, but .iso alone and a name with no dot both fail.
        assertTrue(filter.match(new Image("/roms/Game.ISO")));
        assertFalse(filter.match(new Image("/roms/game.cso")));
        assertFalse(filter.match(new Image("/roms/.iso")));
        assertFalse(filter.match(new Image("/roms/iso")));
    }

    @Test
    public void letterRangeIsInclusiveAndGivesTheLabel() {
        ImageFilter range = new ImageFilter('a', 'c');
        ImageFilter single = new ImageFilter('x');

        // The range is inclusive and ignores case, so Crash, starting with c, matches.
        assertTrue(range.match(new Image("/roms/Crash.iso")));
        assertFalse(range.match(new Image("/roms/doom.iso")));
        assertTrue(single.match(new Image("/roms/xeno.iso")));
        assertFalse(single.match(new Image("/roms/yoshi.iso")));
        assertEquals("A-C", range.getLabel());
        assertEquals("X", single.toString());
    }

    @Test
    public void customFilterDecidesAloneButNeverForAnEmptyName() {
        ImageFilter filter = new ImageFilter(image -> image.getName().startsWith("z"), "z");

        assertTrue(filter.match(new Image("/roms/z.txt")));
        assertFalse(filter.match(new Image("/roms/a.iso")));
        assertFalse(filter.match(new Image("")));
        assertFalse(filter.match(null));
    }
}
