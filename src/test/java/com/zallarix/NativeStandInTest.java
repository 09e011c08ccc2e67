package com.zallarix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native libraries' plain stand-in: loading is a no-op and native methods answer defaults. */
@RunWith(RobolectricTestRunner.class)
public class NativeStandInTest {
    @Test
    public void qrDetectorLoadsAndAnswersDefaults() {
        qrdetect detector = new qrdetect();
        assertFalse(detector.Init("model"));
        assertNull(detector.DetectNV21(new byte[4], 2, 2, 0, 0, 2, 2));
    }
}
