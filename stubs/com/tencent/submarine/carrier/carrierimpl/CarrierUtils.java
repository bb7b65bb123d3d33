/*
 * Stand-in for the carrier free-data (free flow) service's helpers, which this build does not carry:
 * no carrier service, so its switch is off and the SIM is never the carrier's free-data card.
 */
package com.tencent.submarine.carrier.carrierimpl;

public class CarrierUtils {
    public static boolean getCarrierSwitch() {
        return false;
    }

    public static boolean isKingCardCarrier() {
        return false;
    }
}
