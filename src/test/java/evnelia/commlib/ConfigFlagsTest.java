/*
 * Checks that clearing the only set configuration bit, the heater-default-on bit, leaves the flags
 * word at zero.
 */
package evnelia.commlib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConfigFlagsTest {

    @Test
    void clearingTheLastFlagLeavesNone() {
        ADCHwInterface.ConfigFlags flags = new ADCHwInterface.ConfigFlags(1L << ADCHwInterface.ConfigFlags.CFBIT_heater_default_on);
        flags.setBitValue(ADCHwInterface.ConfigFlags.CFBIT_heater_default_on, false);
        assertEquals(0L, flags.flags);
    }
}
