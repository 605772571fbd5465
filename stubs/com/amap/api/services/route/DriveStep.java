// Stand-in for the AMap search SDK's driving route step: its spoken instruction.
package com.amap.api.services.route;

public class DriveStep {
    private final String instruction;

    DriveStep(String instruction) {
        this.instruction = instruction;
    }

    public String getInstruction() {
        return instruction;
    }
}
