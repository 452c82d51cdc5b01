/*
 * Checks how TipDataBo maps source types to display labels, and that counting a tip's show writes
 * an Aiolos event only when the host package is the "number" app.
 */
package com.jalnoren.plugin.installtip.logic;

import static org.junit.Assert.assertEquals;

import com.jalnoren.TestSupport;
import com.jalnoren.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class TipDataBoTest extends TestSupport {

    /**
     * Calls the private handleSourceType on the singleton through reflection.
     */
    private static String label(String sourcetype) throws Exception {
        Method handle = TipDataBo.class.getDeclaredMethod("handleSourceType", String.class);
        handle.setAccessible(true);
        return (String) handle.invoke(TipDataBo.get(), sourcetype);
    }

    /**
     * Counts the Aiolos rows under the event id that the tip-show count writes.
     */
    private static int aiolosRows() {
        return TestSupport.aiolosRows("086ADEE5-AF73-EE68-76C1-E18D78523706");
    }

    @Test
    public void sourceTypesGetTheirLabels() throws Exception {
        assertEquals("插屏", label("3|abc"));
        assertEquals("游戏内互推", label("5_selfad|xyz"));
        assertEquals("福利界面", label("12"));
        // An unknown or empty type gives the string "null", not a null reference.
        assertEquals("null", label("13"));
        assertEquals("null", label(""));
    }

    @Test
    public void onlyTheNumberHostRecordsAiolosEvents() {
        TipDataBo.get().collectEggTipShowTime("3|x");
        assertEquals(0, aiolosRows());
        // Only under this host package name does the same call store a row.
        App.get().packName = "com.ralbetec.jalnoren.number";
        TipDataBo.get().collectEggTipShowTime("3|x");
        assertEquals(1, aiolosRows());
    }
}
