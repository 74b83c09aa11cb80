package com.solrenor.lib.event;

import com.solrenor.lib.data.ScanResult;

/**
 * The server's reading of a QR code link: result 0 and its content.
 */
public class ScanEvent {
    public ScanResult scanResult;
    /**
     * 0 when the server read the link; scanResult then holds its content.
     */
    public int result;

    private ScanEvent(ScanResult scanResult, int result) {
        this.scanResult = scanResult;
        this.result = result;
    }

    public static ScanEvent getInstance(ScanResult scanResult, int result) {
        return new ScanEvent(scanResult, result);
    }
}
