/*
 * Stand-in for the carrier free-data module's helpers, which this build does not carry (see
 * FreeFlowController): no carrier service is here, so the SIM is never the carrier's free-data
 * card and the carrier entries are switched off.
 */
package com.tencent.submarine.carrier.carrierimpl;

public final class CarrierUtils {
    private CarrierUtils() {
    }

    /** Whether the SIM is the carrier's free-data card: no carrier reports one here. */
    public static boolean isKingCardCarrier() {
        return false;
    }

    /** Whether the carrier's free-data entries are switched on: they are off without the carrier service. */
    public static boolean getCarrierSwitch() {
        return false;
    }
}
