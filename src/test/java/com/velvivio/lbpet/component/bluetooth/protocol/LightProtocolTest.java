/*
 * Feeds hand-built reply frames to LightProtocol.parse and collects what its listener reports. A
 * frame with a correct checksum yields one step result carrying three day counts. A frame whose
 * checksum is off by one yields nothing.
 */
package com.velvivio.lbpet.component.bluetooth.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvivio.lbpet.component.bluetooth.bean.StepBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LightProtocolTest {

    /** a step reply: header, device type, command 2, 12 data bytes (three little-endian ints), checksum, tail */
    private static byte[] stepReply(int checksumOffset) {
        byte[] frame = {66, 1, 1, 2, 0, 12,
                (byte) 0xE8, 3, 0, 0,   // 1000 today
                (byte) 0xF4, 1, 0, 0,   // 500 yesterday
                10, 0, 0, 0,            // 10 the day before
                0, 76};
        // The checksum byte is the low eight bits of the sum of bytes 0 to 17, each read unsigned:
        // here 82 + 235 + 245 + 10 = 572, stored as 60, or as 61 with offset 1.
        int sum = 0;
        for (int i = 0; i < 18; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[18] = (byte) (sum + checksumOffset);
        return frame;
    }

    @Test
    public void aStepReplyIsReportedAsTheStepsOfThreeDays() {
        List<ResultBean> results = new ArrayList<>();
        // The listener is set through a static call, so each test installs its own fresh list
        // before parsing.
        LightProtocol.setListener(results::add);

        LightProtocol.parse(stepReply(0));

        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getCmdCode());
        StepBean steps = (StepBean) results.get(0).getData();
        assertEquals(1000, steps.getTodayStepCount());
        assertEquals(500, steps.getYesterdayStepCount());
        assertEquals(10, steps.getBeforeStepCount());
    }

    @Test
    public void aReplyWithAWrongChecksumIsDropped() {
        List<ResultBean> results = new ArrayList<>();
        LightProtocol.setListener(results::add);

        LightProtocol.parse(stepReply(1));

        assertTrue(results.isEmpty());
    }
}
