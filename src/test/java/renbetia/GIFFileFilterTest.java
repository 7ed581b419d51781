/*
 * Checks that the logo chooser's filter accepts names ending in gif in any letter case, a bare
 * name gif, and a folder, and rejects another extension.
 */
package renbetia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class GIFFileFilterTest {

    @Test
    public void acceptsGifExtensionInAnyCaseAndBareGifName() {
        GIFFileFilter filter = new GIFFileFilter();
        assertTrue(filter.accept(new File("logo.gif")));
        assertTrue(filter.accept(new File("LOGO.GIF")));
        // The name passes even without a dot.
        assertTrue(filter.accept(new File("gif")));
        assertFalse(filter.accept(new File("logo.png")));
        // A folder is accepted so that the chooser can move into it.
        assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
    }
}
